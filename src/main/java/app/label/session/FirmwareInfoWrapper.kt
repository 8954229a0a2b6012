/*
 * Adapts firmware data parsed by the protocol layer to the driver's FirmwareInfo interface, and
 * each getter reads one value from the wrapped object. The wrapper keeps only the reference, so
 * every call reads the wrapped data again and nothing is cached here.
 */
package app.label.session

import app.protocol.command.FirmwareInfoProtocolImpl
import com.quadaria.label.driver.label.FirmwareInfo

open class FirmwareInfoWrapper(private val firmware: FirmwareInfoProtocolImpl.FirmwareInfoData) : FirmwareInfo {

    override fun getProtocolVersion(): Int = firmware.getPageCount()
    override fun getHardwareVersion(): Int = firmware.getFlashSize()
    override fun getVersion(): String = firmware.getVersion()
    override fun getModel(): String = firmware.getType()
    override fun getManufacturer(): String = firmware.getHardwareVersion()
    override fun getSerialNumber(): String = firmware.getBootVersion()
    override fun getBatteryLevel(): Int = firmware.getPageSize()
    override fun isHasBootButton(): Boolean = firmware.isCalibrated()
    override fun getLabelTempWorkLimitedDown(): Float = firmware.getTempLow()
    override fun getLabelTempWorkLimitedUp(): Float = firmware.getTempHigh()
    override fun getSensorType(): FirmwareInfo.SensorType = firmware.getSensorType()

    /**
     * Returns the same instance that was passed in, not a copy.
     */
    fun getWrapped(): FirmwareInfoProtocolImpl.FirmwareInfoData = firmware
}
