package com.quadaria.nfctemp

import android.view.View
import android.widget.EditText
import app.dialog.ConfigSuccessDialog
import com.quadaria.nfctemp.BleScreens.idleUntil
import com.quadaria.nfctemp.feature.template.TemplateActivity
import com.quadaria.nfctemp.feature.template.TemplateScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import stubs.blelabel.BleLabels
import stubs.blelabel.ShadowLabelScanner
import stubs.nfclabel.LabelImage

/**
 * Configuring a BLE label from the start: Connect's Config page, Scan, a tap opens the template
 * editor on the label; Config connects, the label's old setting is confirmed to be overwritten,
 * the template's setting is written over BLE, the label boots, success shows and it is let go; a
 * read of it shows the template's values (a temperature-humidity label: its humidity limits too).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLabelScanner::class])
class BleConfigJobTest {

    @After
    fun outOfRange() = BleLabels.outOfRange()

    @Test
    fun scanTapConfigWritesTheTemplatesSettingIntoTheLabel() {
        BleScreens.phoneReadyForBle()
        val label = BleLabels.inRange(LabelImage.roomTemperatureHumidity())[0]
        val main = BleScreens.home(1)
        BleScreens.tap(BleScreens.scan(main, 1, 1), 0)
        val editor = shadowOf(main).nextStartedActivity
        assertEquals(TemplateActivity::class.java.name, editor.component!!.className)

        val template = Robolectric.buildActivity(TemplateActivity::class.java, editor).setup().visible().get()
        template.findViewById<EditText>(R.id.etLabelName).setText("Vaccines 7")
        template.findViewById<EditText>(R.id.etRecordInterval).setText("5")
        template.findViewById<EditText>(R.id.etMaxTemp).setText("12")
        template.findViewById<EditText>(R.id.etMinTemp).setText("-4")
        // a temperature-humidity label: the editor offers its humidity limits
        assertTrue(template.findViewById<View>(R.id.llHumidityTemplate).isShown)
        template.findViewById<EditText>(R.id.etMaxHumidity).setText("78")
        template.findViewById<EditText>(R.id.etMinHumidity).setText("45")
        template.findViewById<EditText>(R.id.etDelayWarning).setText("7") // the alarm type stays the editor's Single
        template.findViewById<View>(R.id.tvConfig).performClick()
        // the label already holds a setting: the app asks before overwriting it
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_tv_ok)?.isShown == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tv_ok).performClick()

        assertTrue(idleUntil(30) { ShadowDialog.getLatestDialog() is ConfigSuccessDialog })
        idleUntil(5) { !label.isConnected }
        assertFalse(label.isConnected)

        // read back over BLE: the statistics show the template's interval and limits
        val reader = BleScreens.home(0)
        BleScreens.tap(BleScreens.scan(reader, 0, 1), 0)
        assertTrue(idleUntil(20) { shadowOf(reader).peekNextStartedActivity() != null })
        val stats = TemplateScreens.start(reader)
        idleUntil { "Vaccines 7" in BleScreens.texts(stats.window.decorView) }
        val shown = BleScreens.texts(stats.window.decorView).windowed(2)
        for (pair in listOf(listOf("Record interval", "5 min"), listOf("Alarm type", "Single"), listOf("Alarm delay", "7 min"),
                listOf("Temperature high limit", "12.0℃"), listOf("Temperature low limit", "-4.0℃"),
                listOf("Humidity high limit", "78.0%"), listOf("Humidity low limit", "45.0%"))) assertTrue("$pair in $shown", pair in shown)
    }
}
