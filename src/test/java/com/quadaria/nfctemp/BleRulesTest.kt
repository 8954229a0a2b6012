/*
 * Checks how the app's BLE scan and read end when Bluetooth is off, no label is near, the label
 * grants too small an MTU or it stops answering, and that a scan item survives a parcel round
 * trip. The scan and read tests grant the BLE permissions through BleScreens, put stub labels in
 * range, open the home screen on the Read page and scan, and idleUntil runs the main looper while
 * the driver works on its own threads. Prompts are checked by comparing the latest toast's text
 * with the app's strings.
 */
package com.quadaria.nfctemp

import org.robolectric.RuntimeEnvironment
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Parcel
import com.quadaria.label.driver.impl.ble.AdapterBleImpl
import com.quadaria.nfctemp.feature.home.connect.adapter.BleScanItem
import com.quadaria.nfctemp.BleScreens.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import stubs.blelabel.BleLabels
import stubs.blelabel.ShadowLabelScanner
import stubs.nfclabel.LabelImage

/** What a BLE scan or read ends in when Bluetooth is off, no label is near, the label's MTU is too small, or it stops answering. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLabelScanner::class])
class BleRulesTest {

    /**
     * Used only to look up the prompt strings that the toasts are compared with.
     */
    private val context = RuntimeEnvironment.getApplication() as Context

    @After
    fun outOfRange() = BleLabels.outOfRange()

    @Test
    fun withNoLabelNearTheScanEndsAfterItsTimeWithTheScanFailedPromptAndAnEmptyList() {
        BleScreens.phoneReadyForBle()
        val main = BleScreens.home(0)
        // With a count of 0, the scan's own wait is met at once, so the wait for the toast below
        // is what lasts through the scan.
        val list = BleScreens.scan(main, 0, 0)
        val prompt = context.getString(R.string.scan_ble_scan_failed)
        assertTrue(idleUntil(20) { ShadowToast.getTextOfLatestToast() == prompt }) // the scan runs 8.1 s; a loaded machine answers later
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun withBluetoothOffTheScanTurnsItOnAndListsTheLabelNear() {
        BleScreens.phoneReadyForBle()
        BleLabels.inRange(LabelImage.coldChain())
        // Bluetooth is turned off after the phone is made ready, so only the scan can have turned
        // it back on for isEnabled below.
        val adapter = BluetoothAdapter.getDefaultAdapter().apply { disable() }
        val list = BleScreens.scan(BleScreens.home(0), 0, 1)
        assertTrue(adapter.isEnabled)
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun aScanItemPassedThroughAParcelKeepsItsBatteryWarningAndLabel() {
        // One byte of the records is set to 0 before the item is built, and after the round trip
        // the item is expected to carry the warning flag.
        val records = BleLabels.advertisement("TH label", LabelImage.coldChain()).apply { this[26] = 0 }
        // setDataPosition(0) rewinds the parcel so that createFromParcel reads from where
        // writeToParcel began.
        val parcel = Parcel.obtain().apply { BleScanItem(AdapterBleImpl(records)).writeToParcel(this, 0); setDataPosition(0) }
        val item = BleScanItem.CREATOR.createFromParcel(parcel)
        assertEquals(3.0f, item.power)
        assertTrue(item.isWarnings)
        assertEquals(item.labelId, item.adapter.labelId)
    }

    @Test
    fun aLabelGrantingAnMtuBelow23IsRefusedBeforeAnyFrameWithTheBleTooLowPrompt() {
        BleScreens.phoneReadyForBle()
        // A maxMtu of 20 is under 23, so the read must be refused.
        val label = BleLabels.inRange(LabelImage.coldChain())[0].apply { maxMtu = 20 }
        val main = BleScreens.home(0)
        BleScreens.tap(BleScreens.scan(main, 0, 1), 0)
        val prompt = context.getString(R.string.nonsupport_phone_ble_version_low)
        assertTrue(idleUntil(10) { ShadowToast.getTextOfLatestToast() == prompt })
        // An empty request list shows that the refusal came before any frame was sent.
        assertEquals(0, label.requests.size)
    }

    @Test
    fun aLabelThatStopsAnsweringHasEachFrameSentTwiceThenTheReadGivesUpWithTheCannotReadPrompt() {

        BleScreens.phoneReadyForBle()
        val label = BleLabels.inRange(LabelImage.coldChain())[0].apply { answering = false }
        val main = BleScreens.home(0)
        BleScreens.tap(BleScreens.scan(main, 0, 1), 0)
        val prompt = context.getString(R.string.resolve_error_label_tips)
        assertTrue(idleUntil(10) { ShadowToast.getTextOfLatestToast() == prompt })
        // the id read, sent again after the first 400 ms wait, then nothing more
        assertEquals(listOf("027B1010000010", "027B1010000010"),
            label.requests.map { r -> r.joinToString("") { "%02X".format(it) } })
        // The read gave up, so no statistics screen was started.
        assertEquals(null, shadowOf(main).peekNextStartedActivity())
    }
}
