/*
 * A read-only view of a label's firmware, hardware and sensor details. The string and sensor-type
 * getters may return null; the numeric and boolean getters cannot.
 */
package com.quadaria.label.driver.label

/**
 * Label用于读取版本信息
 */
interface FirmwareInfo {
    enum class SensorType {
        TEMP, TEMP_RH
    }

    fun getSerialNumber(): String?
    fun getVersion(): String?
    fun getHardwareVersion(): Int
    fun getSensorType(): SensorType?
    fun getProtocolVersion(): Int
    fun getBatteryLevel(): Int
    fun getLabelTempWorkLimitedDown(): Float
    fun getLabelTempWorkLimitedUp(): Float
    fun isHasBootButton(): Boolean
    fun getManufacturer(): String?
    fun getModel(): String?
}
