package com.quadaria.label.driver.impl.usb

import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.LabelSetting
import app.label.region.RegionBlockList
import app.label.session.AbstractLabelSetting
import app.label.session.BaseThValues
import app.label.session.FileThValues
import app.label.session.NtfsLabel

class UsbLabelSetting : AbstractLabelSetting, LabelSetting.LabelSettingUsb {
    constructor(label: NtfsLabel, block: RegionBlockList.Block) {
        mLabel = label
        bootRegion = label.ntfs.bootRegion
        // This copies the block and points it back at this setting. A null setting throws.
        this.block = RegionBlockList.Block(block.pageIndex, block.setting!!)
        this.block.labelSetting = this

        // The cast throws if the setting is another Setting type, and the !! below throws if it
        // is null.
        val setting = block.setting as Setting.SettingBle?

        thSetting = setting!!

        // This needs thSetting set first, because loadFromSetting reads it.
        loadFromSetting()

        // Built last so it sees the setting and label file already in place. A label with the
        // external sensor (isOnline, version 14) keeps the external values in its records.
        val thValues = if (label.hasExternalSensor) {
            FileThValues(label, file, thSetting)
        } else {
            BaseThValues(label, file, thSetting)
        }

        mThValues = thValues
    }

    /**
     * Without a primary constructor these initializers run before the constructor body, so
     * loadFromSetting's values are not reset.
     */
    private var reportInterval2: Short = 0

    private var temperatureUnit = LabelSetting.TempUnit.CENTIGRADE_ONLY
    private var oneOffLabel = false
    private var firstOption: LabelSetting.AlarmType? = null
    private var secondOption: LabelSetting.AlarmType? = null
    private var thirdOption: LabelSetting.AlarmType? = null
    private var fourthOption: LabelSetting.AlarmType? = null

    private fun toTemperatureUnit(e: Setting.ReportUnit): LabelSetting.TempUnit {
        // The when is exhaustive, so a new ReportUnit constant fails to compile until it is mapped
        // here.
        return when (e) {
            Setting.ReportUnit.REPORT_CENTIGRADE -> LabelSetting.TempUnit.CENTIGRADE_ONLY
            Setting.ReportUnit.REPORT_FAHRENHEIT -> LabelSetting.TempUnit.FAHRENHEIT_ONLY
            Setting.ReportUnit.REPORT_CENTIGRADE_FAHRENHEIT_BOTH -> LabelSetting.TempUnit.CENTIGRADE_FAHRENHEIT_BOTH
        }
    }

    override fun loadFromSetting() {
        super.loadFromSetting()

        val setting = thSetting as Setting.SettingBle

        reportInterval2 = setting.bleStatus
        temperatureUnit = toTemperatureUnit(setting.reportUnit)
        oneOffLabel = setting.isOneOffLabel
        // Slots do not follow flag names: third takes primaryAlarmFlags, second takes
        // secondaryAlarmFlags.
        firstOption = toWarningType(setting.buttonFlags)
        secondOption = toWarningType(setting.secondaryAlarmFlags)
        thirdOption = toWarningType(setting.primaryAlarmFlags)
        fourthOption = toWarningType(setting.recordFlags)
    }
}
