/*
 * Feeds DeviceBle MTU-changed broadcasts for a label chosen from the scan list. A listener records
 * the event type of every exception event. An accepted MTU of 100 is stored in MtuHolder. A later
 * MTU of 20 produces one type 8 exception and leaves the stored MTU at 100. After each test, the
 * shared BleChannel is stopped and MtuHolder is reset, because both hold state beyond the device
 * object.
 */
package com.quadaria.label.driver.impl.ble

import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.os.Parcel
import app.label.core.LabelChangedEvent
import app.util2.MtuHolder
import com.quadaria.label.driver.impl.channel.BleChannel
import com.quadaria.label.driver.label.LabelListener
import com.quadaria.label.driver.label.adapter.Adapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DeviceBleTest {

    /** The label picked from the scan list. */
    private val label = object : Adapter {
        override val address = "C3:3C:00:00:00:01"
        override val name = "TH label"
        override fun writeToParcel(dest: Parcel, flags: Int) {}
        override fun describeContents() = 0
    }

    /**
     * Filled only by onLabelException, so it holds the event types of exception events in the
     * order they arrive.
     */
    private val finished = mutableListOf<Int>()

    private fun deviceWithLabel() = DeviceBle().apply {
        addListener(object : LabelListener {
            override fun onLabelUnattached(event: LabelChangedEvent) {}
            override fun onLabelChanged(event: LabelChangedEvent) {}
            override fun onLabelNotApplicable(event: LabelChangedEvent) {}
            override fun onLabelException(event: LabelChangedEvent) { finished += event.eventType }
            override fun onLabelAttached(event: LabelChangedEvent) {}
        })
        // The adapter is set after the listener is added, so any exception raised once a label is
        // present reaches finished.
        setAdapter(label)
    }

    /**
     * Builds the broadcast that the device reads. The action and both extra keys must match these
     * strings, and a GATT_SUCCESS status marks the change as successful.
     */
    private fun mtuChanged(mtu: Int) = Intent(".ChannelLeProxy.ACTION_MTU_CHANGED")
        .putExtra(".ChannelLeProxy.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS)
        .putExtra(".ChannelLeProxy.EXTRA_MTU", mtu)

    @After
    fun stopChannel() {
        // The channel is a singleton, and MtuHolder keeps its value between tests, so both are put
        // back to a known state here, with 185 as the MTU.
        BleChannel.getInstance().stop()
        MtuHolder.setMtu(185)
    }

    @Test
    fun negotiatedMtuSizesTheFramesAndOneBelowTheBleMinimumIsRefused() {
        // Idling the main looper runs whatever work the broadcast posted there before the
        // assertions read the result.
        deviceWithLabel().handleMtuChanged(mtuChanged(100))
        ShadowLooper.idleMainLooper()
        assertEquals(100, MtuHolder.getMtu())
        // No type 8 event has arrived yet, so the later check can attribute its single type 8
        // event to the MTU of 20.
        assertFalse(8 in finished)

        deviceWithLabel().handleMtuChanged(mtuChanged(20))
        ShadowLooper.idleMainLooper()
        // The label gets the low-version error (type 8) and the MTU stays as it was. (The channel
        // started above finds no label behind the stand-in service and may end with type 7.)
        assertEquals(listOf(8), finished.filter { it == 8 })
        // The refused value does not overwrite the MTU accepted before it.
        assertEquals(100, MtuHolder.getMtu())
    }
}
