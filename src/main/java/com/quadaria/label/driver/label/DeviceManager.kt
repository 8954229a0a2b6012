/*
 * Registers Devices and looks one up by identifier; the lookup may return null.
 */
package com.quadaria.label.driver.label

interface DeviceManager {
    // 注册设备
    fun registerDevice(device: Device)

    fun getDevice(identifier: String): Device?
}
