/*
 * Drives LocalLabelPresenter's delete through a hand-made LocalContract.View over a real
 * LabelCacheAdapter. Three labels are listed and inserted into the label info table, and two of
 * them are selected. After the delete, both the adapter and the table must hold only the
 * unselected label. Waiting takes two steps: the main looper is idled until the view hears
 * onLabelsDeleted, then a latch task is queued on the disk executor.
 */
package home.local

import android.net.Uri
import android.os.Looper
import app.executor.AppExecutors
import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.feature.home.search.LabelCacheAdapter
import com.quadaria.nfctemp.feature.home.search.LocalContract
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.model.dao.LabelInfoDatabase
import com.quadaria.nfctemp.model.dao.filtrate.LabelInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/**
 * A delete in the local list removes exactly the selected labels: from the list (the adapter) and
 * from the label info table the search reads, through the list's presenter.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = CurApp::class)
class LocalLabelDeleteTest {

    private fun label(id: String): Label = StoredLabels.withId(id)

    /**
     * Only getSelectedLabels and onLabelsDeleted do any work; the deleted flag is what the test
     * polls.
     */
    private class ListView(val adapter: LabelCacheAdapter) : LocalContract.View {
        var deleted = false
        override fun getSelectedLabels(): List<Label> = adapter.getSelectedLabels()
        override fun onLabelsDeleted() {
            // Removes the selected rows from the adapter, which the final check reads.
            adapter.removeSelectedItems()
            deleted = true
        }
        override fun onExportFinished(uriList: ArrayList<Uri>, isCsv: Boolean) {}
        override fun showNoSelectionTip() {}
        override fun showLocalLabels(labels: List<Label>) {}
        override fun showExportFailed() {}
        override fun showExportProgress() {}
        override fun showDeleteProgress() {}
        override fun hideManageMode() {}
        override fun showManageMode() {}
        override fun hideManageEntry() {}
    }

    @Test
    fun deleteRemovesTheSelectedLabelsOnly() {
        val dao = LabelInfoDatabase.getDatabase(CurApp.context).labelInfoDao()
        // The inserts run on a separate thread because Room refuses the main thread.
        thread {
            for (id in listOf("A100", "B200", "C300")) dao.insert(LabelInfo(id, "", "", "", "", "", "", "", ""))
        }.join()
        val adapter = LabelCacheAdapter()
        adapter.updateLabels(listOf(label("A100"), label("B200"), label("C300")))
        adapter.setAllChecked(true)
        // Everything is selected and then B200 is unselected, so A100 and C300 are the labels to
        // delete.
        adapter.getSelectedItems().first { it.labelId == "B200" }.isSelected = false

        val view = ListView(adapter)
        val presenter = LocalLabelPresenter()
        presenter.attachView(view)
        presenter.deleteSelectedLabels()
        // The presenter removes on the disk executor and reports back on the main thread.
        val deadline = System.currentTimeMillis() + 5000
        // The poll stops after 5 s even without the callback; the asserts below then fail.
        while (!view.deleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The table's deletes are queued on the disk executor after the presenter's loop.
        CountDownLatch(1).also { latch -> AppExecutors.instance.diskIO.execute { latch.countDown() } }.await()

        // Selecting all again makes getSelectedItems list every remaining row, which should be
        // B200 alone.
        adapter.setAllChecked(true)
        assertEquals(listOf("B200"), adapter.getSelectedItems().map { it.labelId })
        var stored = emptyList<String>()
        // The table is read on a separate thread for the same Room rule.
        thread { stored = dao.getAll().map { it.labelId } }.join()
        assertEquals(listOf("B200"), stored)
    }
}
