/*
 * Launches the splash activity under Robolectric and moves the paused main looper's clock in two
 * steps to pin down when the home screen is started. The home screen is then built from the very
 * intent the splash sent. On it, the pager adapter's pages and the bottom bar's menu items are
 * each checked in order, and selecting the last bar item must move the pager to its third page.
 */
package com.quadaria.nfctemp.feature

import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.MainActivity
import com.quadaria.nfctemp.feature.home.connect.FragmentConnect
import com.quadaria.nfctemp.feature.home.search.FragmentLocalLabels
import com.quadaria.nfctemp.feature.home.us.FragmentUs
import com.quadaria.nfctemp.main.CurApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start as Android runs it: the manifest's application (CurApp), the launcher SplashActivity,
 * which opens the home screen only once its 2 s have passed; the home screen holds the Connect,
 * Local labels and Me pages, and the bottom bar switches them.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashOpensTheHomeScreenWithItsThreeTabsAfterTwoSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() is CurApp)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Robolectric's main looper runs delayed work only when its clock is moved; at 1900 ms the
        // 2 s start must not have happened yet.
        looper.idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        // 200 ms more brings the clock to 2100 ms, past the delay, so the home screen's start
        // should now be queued.
        looper.idleFor(Duration.ofMillis(200))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // getItem makes new fragments; only their classes are compared, in adapter order.
        val pages = (0 until pager.adapter!!.count).map { (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(it).javaClass }
        assertEquals(listOf(FragmentConnect::class.java, FragmentLocalLabels::class.java, FragmentUs::class.java), pages)
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        assertEquals(listOf(R.id.tabHome, R.id.tabSearch, R.id.tabUs), (0 until bar.menu.size()).map { bar.menu.getItem(it).itemId })
        // Setting the selected id runs the bar's listener; the Me item is third, so the pager
        // should land on index 2.
        bar.selectedItemId = R.id.tabUs
        assertEquals(2, pager.currentItem)
    }
}
