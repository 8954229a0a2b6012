/*
 * Shares exported files of two Local-tab labels. exportTwo stores three labels with three, two and
 * one readings, sorts the list by id, selects the first two rows in manage mode and taps the
 * dialog choice it is given. The PDF choice goes through ExportDocActivity, which the test builds
 * itself; the CSV choice reaches the share chooser without a further activity being built.
 * sharedFiles maps the chooser's stream URIs back to files, and waitForChooser polls for the
 * chooser.
 */
package com.quadaria.nfctemp.feature.home.search

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.export.ExportDocActivity
import com.quadaria.nfctemp.feature.home.search.LocalJobs.awaitDriver
import com.quadaria.nfctemp.feature.home.search.LocalJobs.list
import com.quadaria.nfctemp.feature.home.search.LocalJobs.openLocalTab
import com.quadaria.nfctemp.feature.home.search.LocalJobs.shownIds
import com.quadaria.nfctemp.feature.home.search.LocalJobs.waitUntil
import com.quadaria.nfctemp.main.CurApp
import home.local.StoredLabels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.nio.charset.Charset
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Exporting from the Local tab: two selected labels, then the export dialog's PDF or Excel
 * choice, end in the share chooser with one file per label holding that label's readings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWorkerFilter::class])
class LocalLabelsExportJobTest {

    /** Stores three labels, opens the Local tab, selects the first two rows, taps export. */
    private fun exportTwo(choice: Int): Pair<com.quadaria.nfctemp.feature.home.MainActivity, List<String>> {
        awaitDriver()
        // The record counts differ, 3, 2 and 1, so each file's contents show which label it holds.
        StoredLabels.store("QL0121", 0x21, floatArrayOf(4f, 5.5f, 9.25f), floatArrayOf(40f, 41.5f, 42f))
        StoredLabels.store("QL0122", 0x22, floatArrayOf(-18f, -17.5f), floatArrayOf(30f, 31f))
        StoredLabels.store("QL0123", 0x23, floatArrayOf(20f), floatArrayOf(50f))
        val (main, fragment) = openLocalTab()
        waitUntil { shownIds(fragment).size == 3 }
        // by id, ascending (the second tap): QL0121, QL0122 on top, whatever the store times
        val byId = fragment.requireView().findViewById<View>(R.id.fabLabelId)
        byId.performClick()
        byId.performClick()
        // The list is in order once it equals its own sorted copy.
        waitUntil { shownIds(fragment) == shownIds(fragment).sorted() }
        list(fragment).getChildAt(0).performLongClick()
        // Lets manage mode settle before the rows are read and tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // These are read before the taps; with the ascending sort they are QL0121 and QL0122.
        val ids = shownIds(fragment).take(2)
        list(fragment).getChildAt(0).performClick()
        list(fragment).getChildAt(1).performClick()
        fragment.requireView().findViewById<TextView>(R.id.tvExportStatistics).performClick()
        // The dialog's view for the chosen format is tapped by the id passed in.
        ShadowDialog.getLatestDialog().findViewById<TextView>(choice).performClick()
        return main to ids
    }

    /** The files the share chooser offers: FileProvider URIs of files under externalCacheDir/pdf. */
    private fun sharedFiles(chooser: Intent): List<File> {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        return send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { uri ->
            assertEquals("com.quadaria.nfctemp.fileProvider", uri.authority)
            // The URI path after "/external_cache/" is the file's path under externalCacheDir, so
            // the shared files can be opened directly.
            File(CurApp.context.externalCacheDir, uri.path!!.substringAfter("/external_cache/"))
        }
    }

    @Test
    fun pdfExportSharesAnEncryptedReportPerLabel() {
        val (main, ids) = exportTwo(R.id.tv_export_pdf_share)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ExportDocActivity::class.java.name, started.component!!.className)
        Robolectric.buildActivity(ExportDocActivity::class.java, started).setup()
        // The PDF export gets 40 s to finish, twice what the CSV test allows.
        val files = sharedFiles(waitForChooser(40))
        assertEquals(ids.map { "$it.pdf" }.toSet(), files.map { it.name }.toSet())
        // Lets iText's PdfReader open an encrypted document without its owner password, so the
        // page text can be extracted.
        PdfReader.unethicalreading = true
        val text = PdfTextExtractor.getTextFromPage(PdfReader(files.first { it.name.startsWith(ids[1]) }.path).also {
            assertTrue(it.isEncrypted)
        }, 1)
        // The second row (by id) is QL0122, -18 °C and -17.5 °C.
        assertTrue(text, text.contains("S/N: ${ids[1]}") && text.contains("Highest Temp: -17.50°C") &&
            text.contains("Lowest Temp: -18.00°C") && text.contains("Data Points: 2"))
    }

    @Test
    fun csvExportSharesTheReadingsOfEachLabel() {
        val (_, ids) = exportTwo(R.id.tv_export_excel_share)
        val files = sharedFiles(waitForChooser(20))
        assertEquals(ids.map { "$it.csv" }.toSet(), files.map { it.name }.toSet())
        val rows = files.first { it.name.startsWith(ids[0]) }.readText(Charset.forName("GBK")).lines()
        val header = rows.indexOfFirst { it.startsWith("No.,") }
        assertTrue(rows[header], rows[header].contains("(℃)"))
        // Only non-empty rows after the header are kept; their first fields must number QL0121's
        // three records.
        assertEquals(listOf("1", "2", "3"), rows.drop(header + 1).filter { it.isNotEmpty() }.map { it.substringBefore(',') })
        // The third record, 9.25 and 42, is written with two decimals.
        assertTrue(rows[header + 3], rows[header + 3].contains(",9.25,42.00"))
    }

    @Test
    fun exportWithNothingSelectedShowsTheTip() {
        awaitDriver()
        StoredLabels.store("QL0121", 0x21, floatArrayOf(4f), floatArrayOf(40f))
        val (_, fragment) = openLocalTab()
        waitUntil { shownIds(fragment).size == 1 }
        fragment.requireView().findViewById<TextView>(R.id.tvExportStatistics).performClick()
        // With nothing selected no export starts; the latest dialog is the tip, read from the
        // AlertDialog's message view.
        val tip = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(fragment.getString(R.string.noSelectTips), tip.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    private fun waitForChooser(seconds: Int): Intent {
        var chooser: Intent? = null
        // The application's shadow is polled, not an activity's; nextStartedActivity takes each
        // start off the queue, and the first one found is taken as the chooser.
        waitUntil(seconds) { chooser = shadowOf(CurApp.context as Application).nextStartedActivity; chooser != null }
        return chooser!!
    }
}
