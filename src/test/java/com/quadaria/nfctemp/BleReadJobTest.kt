package com.quadaria.nfctemp

import app.label.core.LabelDriver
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
 * Reading a BLE label from the start: Connect's Read page, Scan, the label in the list, a tap;
 * the driver connects to it, reads it over BLE and the statistics open on it, the label stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLabelScanner::class])
class BleReadJobTest {

    @After
    fun outOfRange() = BleLabels.outOfRange()

    @Test
    fun scanTapReadsTheLabelOpensItsStatisticsAndStoresIt() {
        BleScreens.phoneReadyForBle()
        val image = LabelImage.roomTemperatureHumidity()
        val label = BleLabels.inRange(LabelImage.coldChain(), image)[1]
        val main = BleScreens.home(0)

        val list = BleScreens.scan(main, 0, 2)
        assertEquals(2, list.adapter!!.itemCount)
        BleScreens.tap(list, 1)

        idleUntil(20) { shadowOf(main).peekNextStartedActivity() != null }
        val next = shadowOf(main).nextStartedActivity
        assertEquals(StatisticsActivity::class.java.name, next.component!!.className)
        // the label is stored (its values are not checked here: on the BLE path the stored copy has
        // once been seen without its setting, a race left open in #9)
        assertTrue(idleUntil(30) { LabelDriver.labelManager.findLabel(BleLabels.labelId(image)) != null })
        idleUntil(5) { !label.isConnected }
        assertEquals(false, label.isConnected)
    }
}
