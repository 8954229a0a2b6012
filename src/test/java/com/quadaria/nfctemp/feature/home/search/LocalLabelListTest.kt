package com.quadaria.nfctemp.feature.home.search

import com.quadaria.label.driver.label.Label
import home.local.StoredLabels
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.model.dao.LabelInfoDatabase
import com.quadaria.nfctemp.model.dao.filtrate.LabelInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

/**
 * The local list's id sorts and its search box filter, through the list's own adapter and the
 * label info table the filter reads.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = CurApp::class)
class LocalLabelListTest {

    private val adapter = LabelCacheAdapter()

    private fun label(id: String): Label = StoredLabels.withId(id)

    /** The ids in list order (the selection flag marks every row, then is cleared again). */
    private fun ids(): List<String> {
        adapter.setAllChecked(true)
        return adapter.getSelectedItems().map { it.labelId }.also { adapter.setAllChecked(false) }
    }

    /** Filters as the search box does; Robolectric runs the whole filter on the calling thread. */
    private fun search(text: String) = thread { adapter.filter.filter(text) }.join()

    @Test
    fun idSortsOrderByIdBothWays() {
        adapter.updateLabels(listOf(label("A300"), label("A100"), label("B200")))
        adapter.sortItemsByIdAscending()
        assertEquals(listOf("A100", "A300", "B200"), ids())
        adapter.sortItemsByIdDescending()
        assertEquals(listOf("B200", "A300", "A100"), ids())
    }

    @Test
    fun searchKeepsListedLabelsWhoseInfoHoldsTheText() {
        adapter.updateLabels(listOf(label("A100"), label("B200"), label("C300")))
        val dao = LabelInfoDatabase.getDatabase(CurApp.context).labelInfoDao()
        thread {
            dao.insert(LabelInfo("A100", "", "", "", "", "", "", "", ""))
            dao.insert(LabelInfo("B200", "WB-A1", "", "", "", "", "", "", ""))
            dao.insert(LabelInfo("C300", "", "", "", "", "", "", "", ""))
            dao.insert(LabelInfo("A199", "", "", "", "", "", "", "", ""))
        }.join()

        // A100 by its id, B200 by its waybill; A199 matches but is not in the list.
        search("A1")
        assertEquals(setOf("A100", "B200"), ids().toSet())

        search("")
        assertEquals(setOf("A100", "B200", "C300"), ids().toSet())
    }
}
