package com.quadaria.nfctemp.feature.template

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.ConfigSuccessDialog
import app.dialog.ProduceProgressDialog
import app.dialog.ReConfigDialog
import app.label.region.NfcSetting
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.template.TemplateScreens.clickText
import com.quadaria.nfctemp.feature.template.TemplateScreens.homeOnPage
import com.quadaria.nfctemp.feature.template.TemplateScreens.idleUntil
import com.quadaria.nfctemp.feature.template.TemplateScreens.start
import com.quadaria.nfctemp.feature.template.TemplateScreens.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.nfclabel.LabelImage
import stubs.nfclabel.ShadowLabelIsoDep

/**
 * Configuring an NFC label from the start: Connect's Config page, a tap opens the template editor
 * on the label, Config waits for the tag, the label's old setting is confirmed to be overwritten,
 * the form's setting is written over NFC and success shows; read again, the label shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLabelIsoDep::class])
class NfcConfigJobTest {

    private val image = LabelImage.coldChain()

    /** Config page, tap: the template editor the app opens on the tapped label. */
    private fun editorOnTappedLabel(): ActivityController<TemplateActivity> {
        val home = homeOnPage(1)
        home.newIntent(ShadowLabelIsoDep.intentFor(image))
        idleUntil { shadowOf(home.get()).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(TemplateActivity::class.java, shadowOf(home.get()).nextStartedActivity).setup().visible()
    }

    /** Config, then the tag held to the phone again. */
    private fun configAndTap(editor: ActivityController<TemplateActivity>) {
        editor.get().findViewById<View>(R.id.tvConfig).performClick()
        editor.newIntent(ShadowLabelIsoDep.intentFor(image))
    }

    /** The label already holds a setting: the app asks before overwriting it; OK, then success shows. */
    private fun confirmOverwrite() {
        idleUntil { ShadowDialog.getLatestDialog() is ReConfigDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tv_ok).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is ConfigSuccessDialog }
    }

    /** The setting page the label holds now. */
    private fun heldSetting(): NfcSetting {
        val at = LabelImage.SETTING_PAGE * 1024
        return NfcSetting(at, image.flash.copyOfRange(at, at + 1024))
    }

    private fun writes() = image.requests.count { it[0] == 0x7A.toByte() || it[0] == 0x79.toByte() }

    @Test
    fun configWritesTheFormIntoTheLabelAndAReadShowsIt() {
        val editor = editorOnTappedLabel()
        val form = editor.get()
        form.findViewById<EditText>(R.id.etLabelName).setText("Vaccines 7")
        form.findViewById<EditText>(R.id.etRecordInterval).setText("5")
        form.findViewById<EditText>(R.id.etCompanyName).setText("Cold Co")
        form.findViewById<EditText>(R.id.etWaybillNB).setText("WB42")
        form.findViewById<EditText>(R.id.etMaxTemp).setText("12")
        form.findViewById<EditText>(R.id.etMinTemp).setText("-4")
        form.findViewById<EditText>(R.id.etRecordDelay).setText("30")
        form.findViewById<EditText>(R.id.etDelayWarning).setText("7") // the alarm type stays the editor's Single
        configAndTap(editor)
        confirmOverwrite()
        // the result dialog, used again for a failure, tells the failure
        val result = ShadowDialog.getLatestDialog() as ConfigSuccessDialog
        result.dismiss()
        result.showConfigFailed()
        assertEquals(form.getString(R.string.configFailedTitle), result.findViewById<TextView>(R.id.tvConfigSucceedTitle).text.toString())
        result.dismiss()

        val held = heldSetting()
        assertEquals("Vaccines 7", held.labelName)
        // records start afresh at the record area (the old ones ended there), the boot region stays
        assertEquals(LabelImage.RECORD_ADDRESS, held.capacity)
        assertEquals("NTHS", String(image.flash, 0, 4))

        val reader = homeOnPage(0)
        reader.newIntent(ShadowLabelIsoDep.intentFor(image))
        idleUntil { shadowOf(reader.get()).peekNextStartedActivity() != null }
        val stats = start(reader.get())
        // the statistics of the label read show the new name and cargo information
        idleUntil { texts(stats.window.decorView).containsAll(listOf("Vaccines 7", "Cold Co", "WB42")) }
        // and the delays, alarm type, interval and temperature limits the form set
        val shown = texts(stats.window.decorView).windowed(2)
        for (pair in listOf(listOf("Record delay", "30 min"), listOf("Record interval", "5 min"),
                listOf("Alarm type", "Single"), listOf("Alarm delay", "7 min"),
                listOf("Temperature high limit", "12.0℃"), listOf("Temperature low limit", "-4.0℃"))) assertTrue("$pair in $shown", pair in shown)
    }

    @Test
    fun noAlarmChosenInTheFormIsWrittenAsNoAlarm() {
        val editor = editorOnTappedLabel()
        editor.get().findViewById<View>(R.id.tvWarningType).performClick()
        val noAlarm = editor.get().getString(R.string.template_warning_type_no_alarm)
        idleUntil { noAlarm in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, noAlarm)
        configAndTap(editor)
        confirmOverwrite()
        val flags = heldSetting().alarmFlags
        // neither the single (repeating) nor the accumulate (muted) flag
        assertFalse(flags.isRepeating() || flags.isMuted())
    }

    @Test
    fun cancelledOverwriteWritesNothing() {
        val editor = editorOnTappedLabel()
        configAndTap(editor)
        idleUntil { ShadowDialog.getLatestDialog() is ReConfigDialog }
        val progress = ShadowDialog.getShownDialogs().first { it is ProduceProgressDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tv_cancel).performClick()
        idleUntil { !progress.isShowing }
        assertEquals(0, writes())
    }

    @Test
    fun formWithAnEmptyRequiredFieldIsRefusedAndNothingIsWritten() {
        val editor = editorOnTappedLabel()
        val waybill = editor.get().findViewById<EditText>(R.id.etWaybillNB)
        waybill.setText("")
        configAndTap(editor)
        // the tag is read as ever (its whole preload), but no write follows
        idleUntil { image.requests.count { it[0] == 0x71.toByte() && it[1] == 0x02.toByte() } == 2 }
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(editor.get().getString(R.string.configErrorToast), ShadowToast.getTextOfLatestToast())
        assertTrue(waybill.error != null)
        assertFalse(ShadowDialog.getShownDialogs().any { it is ProduceProgressDialog && it.isShowing })
        assertEquals(0, writes())
    }
}
