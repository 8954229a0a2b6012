package com.quadaria.label.driver.impl.ble

import app.label.region.PageIndexRegion
import app.label.region.RegionBlockList
import app.label.region.ThSetting
import app.label.session.AbstractLabelSetting
import app.label.session.BaseThValues
import app.label.session.NtfsLabel
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.LabelSetting

/**
 * Setting of a BLE label: a setting block of the label, or a new setting around the note text
 * that BleSettingBuilder fills in and BleChannel writes. The BLE fields read back what the builder
 * writes: the time zone (bleStatus), the unit the label reports and its BLE switch.
 */
open class BleLabel : AbstractLabelSetting, LabelSetting.LabelSettingBle {

    constructor(label: NtfsLabel, block: RegionBlockList.Block) {
        mLabel = label
        bootRegion = label.ntfs.bootRegion
        // A copy of the block on the same page index and setting, bound to this instance.
        this.block = RegionBlockList.Block(block.pageIndex, block.setting!!)
        this.block.labelSetting = this
        thSetting = block.setting as Setting.SettingBle
        loadFromSetting()
        mThValues = BaseThValues(label, file, thSetting)
    }

    /**
     * A new setting: the note text after the setting header, extensionFlag as the header value.
     */
    constructor(label: NtfsLabel, textBytes: ByteArray, extensionFlag: Short, pageIndex: PageIndexRegion.PageIndex) {
        mLabel = label
        bootRegion = label.ntfs.bootRegion
        thSetting = newSetting(textBytes, extensionFlag)
        block = RegionBlockList.Block(pageIndex, thSetting)
        block.labelSetting = this
        loadFromSetting()
        mThValues = BaseThValues(label, file, thSetting)
    }

    /** Runs inside the constructor, so an override may use only its arguments and bootRegion. */
    protected open fun newSetting(textBytes: ByteArray, extensionFlag: Short): Setting =
        ThSetting(textBytes, extensionFlag, dualTemp = (bootRegion as? BleTempHumDriver)?.isVersion13 == true)

    private val settingBle: Setting.SettingBle get() = thSetting as Setting.SettingBle

    override val timeZone: Short get() = settingBle.bleStatus

    override val tempUnit: LabelSetting.TempUnit
        get() = when (settingBle.reportUnit) {
            Setting.ReportUnit.REPORT_CENTIGRADE -> LabelSetting.TempUnit.CENTIGRADE_ONLY
            Setting.ReportUnit.REPORT_FAHRENHEIT -> LabelSetting.TempUnit.FAHRENHEIT_ONLY
            Setting.ReportUnit.REPORT_CENTIGRADE_FAHRENHEIT_BOTH -> LabelSetting.TempUnit.CENTIGRADE_FAHRENHEIT_BOTH
        }

    override val isBleEnabled: Boolean get() = settingBle.enableFlags.isEnabled()
}
