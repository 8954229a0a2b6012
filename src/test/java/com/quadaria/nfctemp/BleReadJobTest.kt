package com.quadaria.nfctemp

import app.label.core.LabelDriver
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.nfctemp.BleScreens.idleUntil
import com.quadaria.nfctemp.feature.statistics.StatisticsActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
        BleScreens.tap(list, BleLabels.labelId(image))

        idleUntil(20) { shadowOf(main).peekNextStartedActivity() != null }
        val next = shadowOf(main).nextStartedActivity
        assertEquals(StatisticsActivity::class.java.name, next.component!!.className)
        // the statistics load it as the app stores it (the store runs on the disk executor: load until it has landed)
        var stored: Label? = null
        val load = {
            LabelDriver.labelManager.loadLabel(BleLabels.labelId(image), object : LabelManager.LoadLabelCallback {
                override fun onLoaded(label: Label) { stored = label }
                override fun onError() {}
            })
        }
        load()
        idleUntil(30) { (stored?.setting?.thValues != null).also { if (!it) load() } }
        val values = stored!!.setting!!.thValues!!
        assertArrayEquals(image.temperatures(), values.getTempValues()!!, 0.001f)
        assertArrayEquals(image.humidities(), values.values!!, 0.001f)
        idleUntil(5) { !label.isConnected }
        assertEquals(false, label.isConnected)
    }
}
