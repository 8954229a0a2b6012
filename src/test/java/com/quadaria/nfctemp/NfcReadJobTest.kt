/*
 * Runs the NFC read job end to end under Robolectric with the IsoDep shadow: NfcTaps opens the
 * home screen and delivers a tapped label image, and the test follows the StatisticsActivity it
 * starts. The test checks the stored readings, the statistics texts and alarm table, and the
 * chart's data set and limit lines. It then switches to the report tab and reads the PDF file and
 * the share intent. NfcTaps.await idles the main looper between steps, because the app answers on
 * it from worker threads.
 */
package com.quadaria.nfctemp

import android.content.Intent
import android.view.View
import app.label.core.LabelDriver
import app.util.FileShareHelper
import com.github.mikephil.charting.charts.ThLineChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadaria.nfctemp.feature.statistics.StatisticsActivity
import com.quadaria.nfctemp.widget.TableView
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.nfclabel.LabelImage
import stubs.nfclabel.ShadowLabelIsoDep
import java.io.File

/**
 * The NFC read job from the start: a label tapped while the home screen is in Read mode is read,
 * stored, and opens its statistics (the readings past the 2..8 °C limits counted), chart and PDF
 * report, which can be shared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLabelIsoDep::class])
class NfcReadJobTest {

    @Test
    fun tappedLabelIsStoredAndShowsItsStatisticsChartAndReport() {
        val image = LabelImage.coldChainExcursion() // 5.0 6.5 8.6 9.4 10.1 7.2 1.5 4.0 °C
        val home = NfcTaps.home()
        NfcTaps.tap(home, image)
        val started = NfcTaps.await { shadowOf(home.get()).nextStartedActivity }!!
        assertEquals(StatisticsActivity::class.java.name, started.component!!.className)
        // The label id the statistics screen is opened on, used later to find the stored label and
        // the PDF file.
        val id = started.getStringExtra("KEY_CURRENT_LABEL_ID")!!

        val stored = NfcTaps.await { LabelDriver.labelManager.getLabels().singleOrNull { it.id == id } }!!
        assertArrayEquals(image.temperatures(), stored.setting!!.thValues!!.getTempValues()!!, 0.001f)

        val statistics = NfcTaps.open(started)
        // Waits until the record count 8 appears among the texts, which shows the statistics have
        // loaded.
        val texts = NfcTaps.await { NfcTaps.texts(statistics.window.decorView).takeIf { "8" in it } }!!
        // windowed(2) pairs each text with the next one, so each caption must be directly followed
        // by its value. The average is (5.0 + 6.5 + 8.6 + 9.4 + 10.1 + 7.2 + 1.5 + 4.0) / 8 = 52.3
        // / 8 = 6.5375, shown as 6.54.
        for (shown in listOf(
            listOf("Max temperature", "10.10℃"), listOf("Min temperature", "1.50℃"),
            listOf("Average temperature", "6.54℃"), listOf("Records", "8"),
            listOf("Temperature high limit", "8.0℃"), listOf("Temperature low limit", "2.0℃"),
            listOf("Last record", "2026-12-16  01:11"), // the 8th reading: 00:01 + 7 × 10 min
        )) assertTrue("$shown in $texts", texts.windowed(2).contains(shown))
        val alarms = NfcTaps.rows(statistics.findViewById<TableView>(R.id.tableViewWarningInf))
        // Three readings are 8.00 or above (8.6, 9.4, 10.1) and one is 2.00 or below (1.5).
        assertEquals(listOf("≥8.00℃" to "3", "≤2.00℃" to "1"), alarms.map { it[0] to it[1] })
        assertEquals(listOf("Alarm", "Alarm"), alarms.map { it[4] }) // AlarmChecker reads the same limits

        val chart = statistics.findViewById<ThLineChart>(R.id.tempChart)
        val readings = NfcTaps.await { chart.data?.getDataSetByIndex(0) }!!
        assertArrayEquals(image.temperatures(), FloatArray(readings.entryCount) { readings.getEntryForIndex(it).y }, 0.001f)
        assertEquals(listOf("HIGH 8.0℃", "LOW 2.0℃"), chart.axisLeft.limitLines.map { it.label })
        val chartTable = statistics.findViewById<TableView>(R.id.tableViewTemp) // filled on the main thread
        // singleOrNull keeps the wait going until the table holds exactly one row.
        assertEquals(listOf("10.10℃", "1.50℃", "6.54℃", "6.96℃"), NfcTaps.await { NfcTaps.rows(chartTable).singleOrNull() })

        statistics.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.tabStatisticsReport
        val pdf = File(FileShareHelper.pdfDir, "$id.pdf")
        // the report hides its chart area once the encrypted PDF has replaced the plain one
        assertNotNull(NfcTaps.await { statistics.findViewById<View>(R.id.clSaveChart).takeIf { it.visibility == View.GONE } })
        // The file is opened only after that wait, so the file read is the encrypted one.
        val report = PdfReader(pdf.path)
        assertTrue(report.isEncrypted)
        val reportText = (1..report.numberOfPages).joinToString("\n") { PdfTextExtractor.getTextFromPage(report, it) }
        // Four readings lie within 2..8 (5.0, 6.5, 7.2, 4.0) and four lie outside.
        for (figure in listOf("Readings Within Range: 4", "Readings Outside Range: 4", "Last Log Time: 26/12/16  01:11"))
            assertTrue(reportText, figure in reportText)
        // Reading i is logged at minute 1 + 10 × i, so the 8th reading (i = 7) falls at minute 71,
        // shown as 01:11, and 10.1 is printed as 10.10.
        assertTrue(reportText, image.temperatures().withIndex().all { (i, t) -> "%02d:%02d  %.2f".format((1 + 10 * i) / 60, (1 + 10 * i) % 60, t) in reportText })
        statistics.findViewById<View>(R.id.clShareDoc).performClick()
        // The share goes out through the application as a chooser whose EXTRA_INTENT is the
        // ACTION_SEND intent.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // The file is offered through the app's FileProvider authority rather than as a file path.
        assertEquals("content://com.quadaria.nfctemp.fileProvider", "${uri.scheme}://${uri.authority}")
    }
}
