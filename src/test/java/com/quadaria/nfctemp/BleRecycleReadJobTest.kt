package com.quadaria.nfctemp

import app.label.core.LabelDriver
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.BleScreens.idleUntil
import com.quadaria.nfctemp.feature.statistics.StatisticsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.blelabel.BleLabels
import stubs.blelabel.ShadowLabelScanner
import stubs.nfclabel.LabelImage

/**
 * Reading a recyclable BLE label (version 12, three trips) from the start: Connect's Read page,
 * Scan, a tap; the driver reads each trip's record over BLE into its own file, the statistics open
 * on the label and the stored label gives each record's readings, also after a second read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLabelScanner::class])
class BleRecycleReadJobTest {

    @After
    fun outOfRange() = BleLabels.outOfRange()

    @Test
    fun scanTapReadsEachRecordOfARecyclableLabel() {
        BleScreens.phoneReadyForBle()
        val image = LabelImage.coldChainRecycled()
        val label = BleLabels.inRange(image)[0]
        val main = BleScreens.home(0)

        // read twice: a label read again keeps its records
        repeat(2) {
            BleScreens.tap(BleScreens.scan(main, 0, 1), 0)
            idleUntil(30) { shadowOf(main).peekNextStartedActivity() != null }
            assertEquals(StatisticsActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
            idleUntil(5) { !label.isConnected }
        }
        val id = BleLabels.labelId(image)
        assertTrue(idleUntil(30) { LabelDriver.labelManager.findLabel(id)?.setting != null })
        val records = (LabelDriver.labelManager.findLabel(id)!!.setting as LabelSetting.LabelSettingRecycle).records
        val readings = records!!.map { r -> r!!.recordThValues!!.getTempValues(ThValues.TempScale.CENTIGRADE)!!.toList() }
        assertEquals(listOf(listOf(4.0f, 4.4f, 5.1f), listOf(6.0f, 8.8f, 7.1f, 5.5f), listOf(3.2f, 3.6f)), readings)
        idleUntil(5) { !label.isConnected }
        assertEquals(false, label.isConnected)
    }
}
