/*
 * Hosts three injected fragments in a ViewPager and keeps a BottomNavigationView in step with it.
 * onCreate sets the layout, then setupViewPager fills the pager and wires both listeners. A tab
 * tap is mapped to a page index and passed to selectTab, which moves the pager. A swipe fires
 * onPageSelected, which checks the menu item at that position and also calls selectTab. Views are
 * looked up through getCachedView, which keeps findViewById results in the views map.
 */
package com.quadaria.nfctemp.feature.statistics.cloud

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.pager.FragmentListPagerAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity
import dagger.Lazy
import javax.inject.Inject

class CloudStatisticsActivity : NfcBaseActivity(),
    BottomNavigationView.OnNavigationItemSelectedListener {
    @Inject
    lateinit var fragmentStatistics: Lazy<Fragment>

    @Inject
    lateinit var fragmentChart: Lazy<Fragment>
    /**
     * Keyed by view id. Ids that findViewById cannot resolve are not stored, so they are searched
     * for again on each call.
     */
    val views: MutableMap<Int, View> = LinkedHashMap()

    @Inject
    lateinit var fragmentReport: Lazy<Fragment>

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            (getCachedView(R.id.bottomNavigation) as BottomNavigationView?)!!.menu.getItem(position)
                .isChecked = true
            selectTab(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    private fun setupViewPager() {
        // The order fixes the page indexes: 0 is statistics, 1 is chart and 2 is report, which
        // both selectTab and onNavigationItemSelected rely on.
        val fragments: MutableList<Fragment> =
            ArrayList<Fragment>()
        fragments.add(fragmentStatistics.get())
        fragments.add(fragmentChart.get())
        fragments.add(fragmentReport.get())
        (getCachedView(R.id.viewPager) as ViewPager?)!!.setAdapter(
            FragmentListPagerAdapter(
                supportFragmentManager,
                fragments
            )
        )
        (getCachedView(R.id.viewPager) as ViewPager?)!!.addOnPageChangeListener(PageChangeListener())
        (getCachedView(R.id.bottomNavigation) as BottomNavigationView?)!!.setOnNavigationItemSelectedListener(
            this
        )
        selectTab(0)
    }

    // Looks up a view of this activity by id, caching the result.
    fun getCachedView(id: Int): View? {
        var view = views[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                views[id] = view
            }
        }
        return view
    }

    /**
     * Only positions 0 to 2 move the pager; any other value does nothing.
     */
    fun selectTab(position: Int) {
        when (position) {
            0 -> {
                (getCachedView(R.id.viewPager) as ViewPager?)!!.setCurrentItem(0)
                return
            }

            1 -> {
                (getCachedView(R.id.viewPager) as ViewPager?)!!.setCurrentItem(1)
                return
            }

            2 -> {
                (getCachedView(R.id.viewPager) as ViewPager?)!!.setCurrentItem(2)
                return
            }

            else -> return
        }
    }

    /**
     * The detail tab maps to page 0 and the chart tab to page 1. Returning true lets the
     * navigation view mark the item as selected, and unknown ids return false.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.tabStatisticsChart -> {
                selectTab(1)
                return true
            }

            R.id.tabStatisticsDetail -> {
                selectTab(0)
                return true
            }

            R.id.tabStatisticsReport -> {
                selectTab(2)
                return true
            }

            else -> return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)
        // This must come after setContentView, because setupViewPager looks up the pager and
        // navigation views by id.
        setupViewPager()
    }
}
