/*
 * Stores three labels, opens the Local tab and deletes the first and third rows through manage
 * mode and the confirm dialog. The middle row's label must then be the only one left in the
 * visible list, in LabelDriver's manager, among the data files and in the label info table. Each
 * check polls with waitUntil, since the removals land after the confirm click returns.
 */
package com.quadaria.nfctemp.feature.home.search

import android.widget.TextView
import app.label.core.LabelDriver
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.search.LocalJobs.awaitDriver
import com.quadaria.nfctemp.feature.home.search.LocalJobs.list
import com.quadaria.nfctemp.feature.home.search.LocalJobs.openLocalTab
import com.quadaria.nfctemp.feature.home.search.LocalJobs.shownIds
import com.quadaria.nfctemp.feature.home.search.LocalJobs.waitUntil
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.model.dao.LabelInfoDatabase
import home.local.StoredLabels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/**
 * Deleting from the Local tab: a long press enters manage mode, the tapped rows are selected, and
 * after the delete dialog's confirm exactly those labels leave the list, the driver database,
 * their data files and the search's label table.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWorkerFilter::class])
class LocalLabelsDeleteJobTest {

    @Test
    fun deletesTheSelectedLabelsEverywhere() {
        awaitDriver()
        val labels = listOf(0x21, 0x22, 0x23).map {
            // The id takes the number's decimal value, so 0x21 gives QL0133.
            StoredLabels.store("QL01$it", it, floatArrayOf(4f, 5f), floatArrayOf(40f, 41f))
        }
        // The files are collected here so their removal can be checked on disk after the delete.
        val files = labels.map { it.setting!!.file!! }
        val (_, fragment) = openLocalTab()
        waitUntil { shownIds(fragment).size == 3 }
        // Rows 0 and 2 are selected below, so the middle one is the label that must survive.
        val kept = shownIds(fragment)[1]

        list(fragment).getChildAt(0).performLongClick()
        waitUntil { fragment.requireView().findViewById<TextView>(R.id.tvManageCancel).text == fragment.getString(R.string.cancel) }
        // Called for its side effect: it idles and lays the list out, so the rows in manage mode
        // are its children before they are tapped.
        shownIds(fragment)
        list(fragment).getChildAt(0).performClick()
        list(fragment).getChildAt(2).performClick()
        fragment.requireView().findViewById<TextView>(R.id.tvDeleteLabel).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_delete_sure).performClick()

        waitUntil { shownIds(fragment) == listOf(kept) }
        val dao = LabelInfoDatabase.getDatabase(CurApp.context).labelInfoDao()
        waitUntil { labels.count { LabelDriver.labelManager.findLabel(it.id) != null } == 1 && files.count { it.exists() } == 1 }
        assertNotNull(LabelDriver.labelManager.findLabel(kept))
        var indexed = emptyList<String>()
        // The dao is called on a joined worker thread, and the call is repeated until the table
        // holds one row.
        waitUntil { thread { indexed = dao.getAll().map { it.labelId } }.join(); indexed.size == 1 }
        assertEquals(listOf(kept), indexed)
    }
}
