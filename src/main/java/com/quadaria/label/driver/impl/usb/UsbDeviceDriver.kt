/*
 * Plugs the USB adapter into the label-device base class. initialize fetches the system
 * UsbManager, setAdapter stores the AdapterUsbImpl that adapter later returns, and the connection
 * lifecycle methods do nothing.
 */
package com.quadaria.label.driver.impl.usb

import android.content.Context
import android.hardware.usb.UsbManager
import com.quadaria.label.driver.impl.channel.AbstractLabelChannel
import com.quadaria.label.driver.impl.channel.UsbChannel
import com.quadaria.label.driver.label.adapter.Adapter
import com.quadaria.label.driver.label.usb.AdapterDeviceUsb
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import app.label.session.AdapterLabelDevice

open class UsbDeviceDriver : AdapterLabelDevice(), AdapterDeviceUsb {

    private val channel = UsbChannel.getInstance()
    private val executor = lazy { Executors.newSingleThreadExecutor() }
    private val sessionMap = ConcurrentHashMap<Any, Any>()
    private var usbManager: UsbManager? = null
    private var usbAdapter: AdapterUsbImpl? = null

    override val adapter: Adapter?
        get() = usbAdapter

    override val identifier: String
        get() = "USB"

    override fun openChannel(): AbstractLabelChannel {
        return UsbChannel.getInstance()
    }

    override fun initialize(context: Context) {
        super.initialize(context)
        // Only a call made while the manager is still null looks it up; later calls keep the
        // existing one.
        if (usbManager == null) {
            usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager?
        }
    }

    /**
     * The USB path has no transfer and nothing starts a USB read, so connecting, disconnecting,
     * releasing and resetting have nothing to do; the adapter is only kept.
     */
    override fun connect(addr: String) {}

    override fun disconnect() {}

    override fun release() {}

    override fun reset() {}

    override fun setAdapter(adapter: Adapter?) {
        // The cast throws if given another Adapter type; null is accepted and clears the adapter.
        usbAdapter = adapter as AdapterUsbImpl?
    }

    companion object
}
