/*
 * Hosts the statistics, chart and report fragments in a pager with swiping turned off, so the
 * bottom navigation bar is the way to change pages. A tap on a menu item maps its id to a page
 * index through selectTab. A page change marks the menu item with the same index as checked, which
 * keeps both in step. Page order in setupViewPager must therefore match the menu's item order.
 */
package com.quadaria.nfctemp.feature.statistics

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity
import com.quadaria.nfctemp.widget.NoScrollViewPager
import dagger.Lazy
import app.pager.FragmentListPagerAdapter
import javax.inject.Inject

class StatisticsActivity : NfcBaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener {
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(i: Int, f: Float, i1: Int) {}
        /**
         * Setting currentItem to the page that is already shown fires no new selection in
         * ViewPager, so this call back into selectTab does not loop.
         */
        override fun onPageSelected(i: Int) {
            findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.getItem(i).isChecked = true
            selectTab(i)
        }

        override fun onPageScrollStateChanged(i: Int) {}
    }

    /**
     * Lazy delays creating each fragment until setupViewPager calls get().
     */
    @Inject
    lateinit var fragmentStatistics: Lazy<Fragment>
    @Inject
    lateinit var fragmentChart: Lazy<Fragment>
    @Inject
    lateinit var fragmentReport: Lazy<Fragment>

    private fun setupViewPager() {
        val fragments: MutableList<Fragment> = ArrayList()
        fragments.add(fragmentStatistics.get())
        fragments.add(fragmentChart.get())
        fragments.add(fragmentReport.get())
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = FragmentListPagerAdapter(supportFragmentManager, fragments)
        findViewById<NoScrollViewPager>(R.id.viewPager).addOnPageChangeListener(PageChangeListener())
        findViewById<NoScrollViewPager>(R.id.viewPager).setScrollEnabled(false)
        findViewById<BottomNavigationView>(R.id.bottomNavigation).setOnNavigationItemSelectedListener(this)
        selectTab(0)
    }

    /**
     * Any index outside 0 to 2 is ignored and the current page stays.
     */
    fun selectTab(tabId: Int) {
        when (tabId) {
            0 -> findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = 0
            1 -> findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = 1
            2 -> findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = 2
        }
    }

    /**
     * Returning true marks the tapped item as selected; unknown ids return false and leave the
     * page unchanged.
     */
    override fun onNavigationItemSelected(paramMenuItem: MenuItem): Boolean {
        return when (paramMenuItem.itemId) {
            R.id.tabStatisticsDetail -> {
                selectTab(0)
                true
            }

            R.id.tabStatisticsChart -> {
                selectTab(1)
                true
            }

            R.id.tabStatisticsReport -> {
                selectTab(2)
                true
            }

            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)
        setupViewPager()
    }
}
