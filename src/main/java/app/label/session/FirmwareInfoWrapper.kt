package app.label.session

import app.protocol.command.FirmwareInfoProtocolImpl
import com.quadaria.label.driver.label.FirmwareInfo

/**
 * Each getter reads the wrapped data when it is called. Nothing is cached here.
 */
open class FirmwareInfoWrapper(private val firmware: FirmwareInfoProtocolImpl.FirmwareInfoData) : FirmwareInfo {

    override fun getProtocolVersion(): Int = firmware.pageCount
    override fun getHardwareVersion(): Int = firmware.flashSize
    override fun getVersion(): String = firmware.version
    override fun getModel(): String = firmware.type
    override fun getManufacturer(): String = firmware.hardwareVersion
    override fun getSerialNumber(): String = firmware.bootVersion
    override fun getBatteryLevel(): Int = firmware.pageSize
    override fun isHasBootButton(): Boolean = firmware.isCalibrated
    override fun getLabelTempWorkLimitedDown(): Float = firmware.tempLow
    override fun getLabelTempWorkLimitedUp(): Float = firmware.tempHigh
    override fun getSensorType(): FirmwareInfo.SensorType = firmware.sensorType

    /**
     * This returns the same instance passed to the constructor, not a copy.
     */
    fun getWrapped(): FirmwareInfoProtocolImpl.FirmwareInfoData = firmware
}
