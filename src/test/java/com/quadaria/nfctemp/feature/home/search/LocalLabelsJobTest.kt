/*
 * Covers the Local tab end to end by storing three labels in StoredLabels, opening the tab with
 * the LocalJobs helpers, and then sorting, searching, opening a row and adding a fourth label
 * while the list is open. The class runs under ShadowWorkerFilter, which filters on a worker
 * thread and publishes on the main thread. The shown list therefore changes some time after each
 * click or keystroke, and every check waits on it with waitUntil.
 */
package com.quadaria.nfctemp.feature.home.search

import android.widget.EditText
import app.ble.LabelIdHolder
import app.util.Navigator
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.search.LocalJobs.awaitDriver
import com.quadaria.nfctemp.feature.home.search.LocalJobs.openLocalTab
import com.quadaria.nfctemp.feature.home.search.LocalJobs.shownIds
import com.quadaria.nfctemp.feature.home.search.LocalJobs.waitUntil
import com.quadaria.nfctemp.feature.statistics.StatisticsActivity
import com.quadaria.nfctemp.widget.floatingactionbutton.FloatingActionButton
import home.local.StoredLabels
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Local tab as a user meets it: the stored labels listed, sorted by id both ways, searched,
 * a row opening its statistics, and a label read while the list is open showing up in it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWorkerFilter::class])
class LocalLabelsJobTest {

    @Test
    fun listsSortsSearchesOpensAndAddsLabels() {
        awaitDriver()
        // Each store call returns a record whose id is what the list shows, so a, b and c are
        // compared against shown ids rather than the names passed in.
        val a = StoredLabels.store("QL0101", 0x21, floatArrayOf(4f, 5f), floatArrayOf(40f, 41f)).id
        val b = StoredLabels.store("QL0102", 0x22, floatArrayOf(6f, 7f), floatArrayOf(42f, 43f)).id
        val c = StoredLabels.store("QL0103", 0x23, floatArrayOf(8f, 9f), floatArrayOf(44f, 45f)).id
        val (main, fragment) = openLocalTab()
        // The wait ends only once all three stored labels are listed, so any sort or search
        // checked after it starts from the full list.
        waitUntil { shownIds(fragment).size == 3 }

        val byId = fragment.requireView().findViewById<FloatingActionButton>(R.id.fabLabelId)
        byId.performClick()
        // The first click on the id button must give c, b, a, which is the reverse of the order
        // they were stored in.
        waitUntil { shownIds(fragment) == listOf(c, b, a) }
        byId.performClick()
        // A second click on the same button flips the order back to a, b, c.
        waitUntil { shownIds(fragment) == listOf(a, b, c) }

        // Typing the first four characters of b's id must leave b as the only row.
        fragment.requireView().findViewById<EditText>(R.id.etSearch).setText(b.take(4))
        waitUntil { shownIds(fragment) == listOf(b) }

        LocalJobs.list(fragment).getChildAt(0).performClick()
        // The row click starts its activity from main, so the intent is read from main's shadow.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(StatisticsActivity::class.java.name, opened.component!!.className)
        assertEquals(b, opened.getStringExtra("KEY_CURRENT_LABEL_ID"))

        val d = StoredLabels.store("QL0104", 0x24, floatArrayOf(1f), floatArrayOf(50f)).id
        Navigator.postLabelEventAsync(LabelIdHolder(d))
        // Only the first row is checked: d must reach the top while the earlier sort and search
        // text are still set.
        waitUntil { shownIds(fragment).first() == d }
    }
}
