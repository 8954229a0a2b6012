/*
 * Covers three rules of the NFC read under the IsoDep shadow. A tag whose URI is not a label's is
 * refused without a request. A label read twice keeps one stored entry with all its readings. The
 * firmware screen shows the stored label and reads its status again on a new tap. Each test taps a
 * LabelImage through NfcTaps and waits with NfcTaps.await.
 */
package com.quadaria.nfctemp

import android.content.Intent
import android.widget.EditText
import app.label.core.LabelDriver
import com.quadaria.nfctemp.feature.statistics.FirmwareInfoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.nfclabel.LabelImage
import stubs.nfclabel.ShadowLabelIsoDep

/** What the NFC read rests on: which tags are labels, a label read again, and the label's firmware screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLabelIsoDep::class])
class NfcReadRulesTest {

    @Test
    fun tagWhoseUriIsNoLabelsIsRefusedAndNothingStored() {
        val image = LabelImage.builder().uri("http://www.example.org/menu").temperatureOnly(5f, 6f).build()
        val home = NfcTaps.home()
        NfcTaps.tap(home, image)
        assertEquals("Cannot read this label", NfcTaps.await { ShadowToast.getTextOfLatestToast() })
        // Gives any late request from the driver time to reach the image before the image is
        // checked for requests.
        Thread.sleep(300)
        assertTrue(image.requests.isEmpty())
        assertTrue(LabelDriver.labelManager.getLabels().isEmpty())
        assertEquals(null, shadowOf(home.get()).nextStartedActivity)
    }

    @Test
    fun labelReadAgainKeepsAllItsReadings() {
        val image = LabelImage.coldChainExcursion()
        val home = NfcTaps.home()
        // The same image is tapped twice, and each tap's statistics id is kept.
        val ids = List(2) {
            NfcTaps.tap(home, image)
            val id = NfcTaps.await { shadowOf(home.get()).nextStartedActivity }!!.getStringExtra("KEY_CURRENT_LABEL_ID")
            NfcTaps.await(5) { null } // the store and the file work settle
            id
        }
        // distinct().single() fails unless both reads gave the same id, and single() fails unless
        // exactly one stored label has that id.
        val stored = LabelDriver.labelManager.getLabels().single { it.id == ids.distinct().single() }
        assertArrayEquals(image.temperatures(), stored.setting!!.thValues!!.getTempValues()!!, 0.001f)
    }

    @Test
    fun firmwareScreenShowsTheStoredLabelAndReadsItAgainOnATap() {
        val image = LabelImage.roomTemperatureHumidity()
        val home = NfcTaps.home()
        NfcTaps.tap(home, image)
        val id = NfcTaps.await { shadowOf(home.get()).nextStartedActivity }!!.getStringExtra("KEY_CURRENT_LABEL_ID")
        // The label must be stored before the firmware screen, which is opened by id, can show it.
        NfcTaps.await { LabelDriver.labelManager.getLabels().singleOrNull() }!!

        val intent = Intent(RuntimeEnvironment.getApplication(), FirmwareInfoActivity::class.java)
            .putExtra("KEY_CURRENT_LABEL_ID", id)
        val firmware = Robolectric.buildActivity(FirmwareInfoActivity::class.java, intent).setup().visible()
        fun field(id: Int) = firmware.get().findViewById<EditText>(id).text.toString()
        val shown = listOf(R.id.etFirmwareInfo, R.id.etLabelCapacity, R.id.etHardwareVersion, R.id.etStcFirmwareVersion, R.id.etElectricity)
        // takeIf keeps the wait going until the capacity field is no longer empty.
        assertEquals(listOf("TypeA1.2", "2041856KB", "V1.a", "V4.10", "3.0V"),
            NfcTaps.await { shown.map { field(it) }.takeIf { it[1].isNotEmpty() } })

        // the battery has run down since; a tap on this screen reads the label's status again
        image.batteryHundredths = 290
        // The tag reaches the firmware screen through its own onNewIntent, not through the home
        // screen's.
        firmware.newIntent(ShadowLabelIsoDep.intentFor(image))
        assertEquals("2.9V", NfcTaps.await { field(R.id.etElectricity).takeIf { it != "3.0V" } })
    }
}
