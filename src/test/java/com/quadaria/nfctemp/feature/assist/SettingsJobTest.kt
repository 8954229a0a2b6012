/*
 * Runs the °F choice end to end. The home screen's Me page starts the settings screen, and its
 * Fahrenheit and Complete rows lead back to the home screen. A statistics screen for a stored
 * label is then read for °F values, and the label's CSV export is checked for a °F header and
 * converted readings. The temperature setting is put back to Centigrade at the end.
 */
package com.quadaria.nfctemp.feature.assist

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.label.util.LabelCsvExporter
import app.util.Navigator
import app.util.SettingsStore
import com.quadaria.nfctemp.NfcTaps
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.MainActivity
import com.quadaria.nfctemp.feature.home.search.LocalJobs.awaitDriver
import com.quadaria.nfctemp.feature.home.us.FragmentUs
import home.local.StoredLabels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.charset.Charset

/**
 * The °F setting as a user makes it: the Me tab's settings row, Fahrenheit, Complete (back to the
 * home screen); a stored label's statistics and export are then in °F.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {

    @Test
    fun fahrenheitChosenInSettingsReachesStatisticsAndExport() {
        awaitDriver()
        // Two readings, 4 and 10 °C; in °F these are 4 × 1.8 + 32 = 39.2 and 10 × 1.8 + 32 = 50,
        // the values looked for below.
        val label = StoredLabels.store("QL0131", 0x31, floatArrayOf(4f, 10f), floatArrayOf(40f, 41f))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 2 is the Me page; selecting it lets its fragment be found among the manager's
        // fragments.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        val us = main.supportFragmentManager.fragments.filterIsInstance<FragmentUs>().first()
        us.requireView().findViewById<View>(R.id.clUsSetting).performClick()
        // nextStartedActivity takes the start off the queue, so later reads see only newer starts.
        val settingsIntent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, settingsIntent.component!!.className)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, settingsIntent).setup().get()
        settings.findViewById<View>(R.id.llFahrenheit).performClick()
        settings.findViewById<View>(R.id.llSettingsComplete).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)

        Navigator.startStatisticsActivity(main, label)
        val statistics = NfcTaps.open(shadowOf(main).nextStartedActivity)
        val shown = listOf("Max temperature", "50.00℉")
        // windowed(2) checks that "Max temperature" is directly followed by 50.00℉, the 10 °C
        // maximum; the second condition also waits for a table row ending in ℉.
        val texts = NfcTaps.await { NfcTaps.texts(statistics.window.decorView).takeIf { t -> shown in t.windowed(2) && t.any { " | " in it && it.endsWith("℉") } } }!!
        val mkt = texts[texts.indexOf("MKT") + 1] // the Details page's; the Chart page's table gives the same
        assertTrue("$mkt in $texts", texts.any { " | " in it && it.endsWith("| $mkt") })

        val rows = LabelCsvExporter.exportLabel(label)!!.readText(Charset.forName("GBK")).lines()
        // Rows are located from the "No.," header, so any lines before it are skipped.
        val header = rows.indexOfFirst { it.startsWith("No.,") }
        assertTrue(rows[header], rows[header].contains("(℉)"))
        // The first and second records, 4 and 10 °C, appear in °F with two decimals.
        assertTrue(rows[header + 1], rows[header + 1].contains(",39.20,"))
        assertTrue(rows[header + 2], rows[header + 2].contains(",50.00,"))
        // SettingsStore is a singleton that outlives the test.
        SettingsStore.getInstance().apply { setSettingTemp("Centigrade"); applyChanges() }
    }
}
