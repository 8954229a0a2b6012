package com.quadaria.nfctemp.feature.home.search

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.label.core.LabelDriver
import app.label.session.LabelManagerImpl
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.SplashActivity
import com.quadaria.nfctemp.feature.home.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** Shared steps of the local-label job tests: the app's start, its Local tab and its rows. */
object LocalJobs {

    /** Idles the main looper until [done] holds (or fails after [seconds]). */
    fun waitUntil(seconds: Int = 15, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * Waits for CurApp's driver start (its own thread), then removes the labels earlier tests
     * left with their files: the driver's singletons (database, file store) outlive a Robolectric
     * test.
     */
    fun awaitDriver() {
        waitUntil { (LabelDriver.labelManager as LabelManagerImpl).dataSource != null }
        val manager = LabelDriver.labelManager
        val stale = manager.getLabels()
        stale.forEach { manager.removeLabel(it.id) }
        waitUntil { manager.getLabels().isEmpty() && stale.none { it.setting?.file?.exists() == true } }
    }

    /**
     * Starts the app as the launcher does (the splash, which also indexes the stored labels for
     * the search, then the home screen it opens) and opens the second tab, the local labels.
     */
    fun openLocalTab(): Pair<MainActivity, FragmentLocalLabels> {
        // FileProvider keeps its roots in a static cache; each test's app has new cache dirs.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        val searches = ShadowWorkerFilter.published
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<FragmentLocalLabels>().first()
        // the search field's first (empty) search lists the labels again once typing pauses: wait
        // for it, or it lands over what a test does next
        waitUntil { ShadowWorkerFilter.published > searches }
        return main to fragment
    }

    fun list(fragment: FragmentLocalLabels): RecyclerView = fragment.requireView().findViewById(R.id.rvLabelCached)

    /** The label ids the rows show, top to bottom (the row text is "<label id> <id>"). */
    fun shownIds(fragment: FragmentLocalLabels): List<String> {
        val rv = list(fragment)
        // Lets the list's item animations end, so only the rows it holds are its children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map {
            rv.getChildAt(it).findViewById<TextView>(R.id.tvLabelId).text.toString().substringAfterLast(' ')
        }
    }
}
