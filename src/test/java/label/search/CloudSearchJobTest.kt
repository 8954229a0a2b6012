/*
 * Runs one end-to-end flow under Robolectric. A label is stored, then uploaded through LabelPost
 * after signing in. SearchResultActivity is launched with its id, its single result row is tapped,
 * and the CloudStatisticsActivity that the tap starts is built from the captured intent. Search,
 * download and PDF writing all finish asynchronously, so each stage is awaited with idleUntil
 * polling instead of being checked at once.
 */
package label.search

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.FileShareHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.search.SearchResultActivity
import com.quadaria.nfctemp.feature.statistics.cloud.CloudStatisticsActivity
import com.quadaria.nfctemp.platform.PlatformStandIn
import com.quadaria.nfctemp.platform.awaitLabelDriver
import com.quadaria.nfctemp.platform.feature.LabelPost
import com.quadaria.nfctemp.platform.forgetFileProviderRoots
import com.quadaria.nfctemp.platform.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import home.local.StoredLabels

/**
 * Cloud search on the platform server stand-in: a label pushed by one user is found by its id on
 * the search screen (opened as the barcode search opens it), and a tap downloads its data into the
 * cloud statistics screen with its chart and PDF report, which is shared.
 */
@RunWith(RobolectricTestRunner::class)
class CloudSearchJobTest {

    /**
     * Collects the text of every TextView under a view, depth first in child order. Views that are
     * neither text nor group add nothing, so a row can be matched without knowing which child
     * shows the id.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aPushedLabelIsFoundAndOpensItsCloudStatisticsAndReport() {
        PlatformStandIn.host()
        awaitLabelDriver()
        val label = StoredLabels.store("QL0103", 0x52, floatArrayOf(21.5f, 22f, 22.4f, 31.1f, 22.8f), floatArrayOf(45f, 46.5f, 47f, 48.2f, 47.5f))
        PlatformStandIn.signIn("carol", "secret123")
        forgetFileProviderRoots()
        // The !! turns a null upload result into a failure before the success flag is read.
        assertTrue(LabelPost.uploadLabel(label)!!.success)

        val app = RuntimeEnvironment.getApplication()
        // The id travels in the KEY_CURRENT_LABEL_ID extra; setup() takes the activity through
        // create, start and resume.
        val search = Robolectric.buildActivity(SearchResultActivity::class.java,
                Intent(app, SearchResultActivity::class.java).putExtra("KEY_CURRENT_LABEL_ID", label.id)).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.rvPlatformLabel)
        // Polls until the asynchronous search has filled the list with exactly one row.
        idleUntil { results.childCount == 1 }
        val row = results.getChildAt(0)
        // endsWith lets the id follow other text inside the same TextView.
        assertTrue(texts(row).any { it.endsWith(label.id) })
        row.performClick()

        var opened: Intent? = null
        // The tap starts the next activity through the application. Polling nextStartedActivity
        // picks up that intent once it is queued, and the assignment inside the lambda hands it
        // out of the wait.
        idleUntil { opened = shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(CloudStatisticsActivity::class.java.name, opened!!.component!!.className)
        // visible() attaches the window, so the decor view's texts can be searched for the id once
        // the downloaded data is bound.
        val cloud = Robolectric.buildActivity(CloudStatisticsActivity::class.java, opened).setup().visible().get()
        idleUntil { texts(cloud.window.decorView).any { label.id in it } }
        val bar = cloud.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Selects the third bottom tab; the PDF is awaited only after this selection.
        bar.selectedItemId = bar.menu.getItem(2).itemId
        val pdf = File(FileShareHelper.pdfDir, label.id + ".pdf")
        // A file counts as complete only when its trailer ends with %%EOF, not merely when it
        // exists, so a half-written report is not read. ISO-8859-1 maps each byte to one char,
        // which keeps binary content intact.
        idleUntil(90) { pdf.exists() && pdf.readBytes().toString(Charsets.ISO_8859_1).trimEnd().endsWith("%%EOF") }
        // The word boundary matches a page object but not /Pages, so at least one page must be
        // present.
        assertTrue(Regex("/Type\\s*/Page\\b").containsMatchIn(pdf.readBytes().toString(Charsets.ISO_8859_1)))
        cloud.findViewById<View>(R.id.clShareDoc).performClick()
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
    }
}
