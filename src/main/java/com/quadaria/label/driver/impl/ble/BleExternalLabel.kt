package com.quadaria.label.driver.impl.ble

import app.label.region.PageIndexRegion
import app.label.region.RegionBlockList
import app.label.session.NtfsLabel
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.LabelSetting

/**
 * Setting of a BLE label with an external sensor (version 14). The limits read back what
 * BleSettingBuilder writes: the external temperature limits from the external status and mode
 * fields (boot region sensitivity and temperature offset), the external humidity limits from the external
 * channel and level fields (scale and humidity offset).
 */
class BleExternalLabel : BleLabel, LabelSetting.LabelSettingBleExternal {

    constructor(label: NtfsLabel, block: RegionBlockList.Block) : super(label, block)

    constructor(label: NtfsLabel, textBytes: ByteArray, extensionFlag: Short, pageIndex: PageIndexRegion.PageIndex) :
        super(label, textBytes, extensionFlag, pageIndex)

    private val external: Setting.SettingBleExternal get() = thSetting as Setting.SettingBleExternal

    override val externalTempHighLimit: Float
        get() = (external.externalStatus + bootRegion.getTempOffset()) * bootRegion.getSensitivity()
    override val externalTempLowLimit: Float
        get() = (external.externalMode + bootRegion.getTempOffset()) * bootRegion.getSensitivity()
    override val externalHumidityHighLimit: Float
        get() = (external.externalChannel + bootRegion.getHumidityOffset()) * bootRegion.getScale()
    override val externalHumidityLowLimit: Float
        get() = (external.externalLevel + bootRegion.getHumidityOffset()) * bootRegion.getScale()

    /** The two external flags of the status word (BleSettingBuilder.setExternalFlags). */
    override val isExternalPowered: Boolean get() = external.statusWord.isPaused
    override val isExternalAlarm: Boolean get() = external.statusWord.isActive
}
