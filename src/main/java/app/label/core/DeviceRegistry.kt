/*
 * Keeps registered devices in lists keyed by each device's identifier, so several devices can
 * share one key; lookups return the first device added under that key.
 */
package app.label.core

import android.content.Context
import com.quadaria.label.driver.label.Device
import com.quadaria.label.driver.label.DeviceManager

class DeviceRegistry : DeviceManager {
    private val devices: HashMap<String, MutableList<Device>> = HashMap()
    private val context: Context? = null

    override fun registerDevice(device: Device) {
        val list = devices.getOrPut(device.identifier) { mutableListOf() }
        context?.let { device.initialize(it) }
        list.add(device)
    }

    override fun getDevice(type: String): Device? {
        // A type with no registered devices yields null.
        return devices[type]?.get(0)
    }
}
