/*
 * Checks LabelSearchPresenter's platform search through a recording view. Each callback appends a
 * marker or the result bean to a shared list. search clears the list, starts the query and waits
 * for the first entry, then single() fails if more than one callback arrived. The found label's
 * fields are compared with the uploaded setting, and its over-limit mark with the payload the
 * upload wrote.
 */
package label.search

import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.feature.search.CloudContract
import com.quadaria.nfctemp.platform.PlatformStandIn
import com.quadaria.nfctemp.platform.awaitLabelDriver
import com.quadaria.nfctemp.platform.feature.LabelPost
import com.quadaria.nfctemp.platform.idleUntil
import com.quadaria.nfctemp.platform.search.LabelSearchBean
import home.local.StoredLabels
import com.google.gson.Gson
import com.quadaria.nfctemp.platform.feature.entity.LabelPushBean
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * LabelSearchPresenter against the platform server stand-in: an id the platform lacks shows the
 * empty state; a pushed label comes back as one result carrying its configuration, name, record end
 * and over-limit mark.
 */
@RunWith(RobolectricTestRunner::class)
class LabelSearchPresenterTest {
    private val shown = ArrayList<Any>()
    private val screen = object : CloudContract.View {
        override fun showPlatformLabels(result: LabelSearchBean) { shown.add(result) }
        override fun showEmpty() { shown.add("empty") }
        // Local results are not recorded, so only platform outcomes count toward single().
        override fun displayLocalLabels(labels: List<Label>) {}
        override fun showNetworkError() { shown.add("error") }
    }

    private fun search(presenter: LabelSearchPresenter, id: String): Any {
        shown.clear()
        presenter.searchPlatformLabels(id)
        idleUntil { shown.isNotEmpty() }
        return shown.single()
    }

    @Test
    fun anUnknownIdIsEmptyAndAPushedLabelIsOneResult() {
        PlatformStandIn.signIn("carol", "secret123")
        awaitLabelDriver()
        val label = StoredLabels.store("QL0104", 0x53, floatArrayOf(5f, 9.6f, 5.2f), floatArrayOf(50f, 51f, 52f))
        val pushed = LabelPost.uploadLabel(label)!!
        val presenter = LabelSearchPresenter().apply { attachView(screen) }

        // An id that was never uploaded must yield exactly the empty marker.
        assertEquals("empty", search(presenter, "999999"))
        val found = (search(presenter, label.id) as LabelSearchBean).data!!.single()
        val setting = label.setting!!
        assertEquals(label.id, found.labelId)
        assertEquals(setting.uuid.toString(), found.confId)
        // Without a description, the id serves as the name.
        assertEquals(setting.description ?: label.id, found.labelNikeName)
        // Three readings span two intervals, so the record ends 2 × sampleInterval minutes after
        // the start. With an interval of 10, that is start plus 1,200,000 ms.
        assertEquals(setting.startTime!!.timeInMillis + 2 * setting.sampleInterval * 60000L, found.endDate!!.toLong())
        // The expected mark is read back from the JSON file the upload sent, not recomputed from
        // the readings.
        val sent = Gson().fromJson(File(pushed.uploadFilePath!!).readText(), LabelPushBean::class.java)
        assertEquals(sent.recordSet!!.isover, found.isover)
    }
}
