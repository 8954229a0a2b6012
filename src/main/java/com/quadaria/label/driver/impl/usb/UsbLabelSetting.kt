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
        setLabelData(label)
        setBootRegion(label.ntfs.bootRegion)
        // This copies the block and points it back at this setting. A null content throws.
        setBlock(RegionBlockList.Block(block.regionIndex, block.content!!))
        getBlock().labelSetting = this

        // The cast throws if content is another Setting type, and the !! below throws if it is
        // null.
        val setting = block.content as Setting.SettingBle?

        setThSetting(setting!!)

        // This needs thSetting set first, because loadFromSetting reads it.
        loadFromSetting()

        // Built last so it sees the setting and label file already in place.
        val thValues = if (label.isNewFirmware()) {
            FileThValues(label, labelDataFile, thSetting)
        } else {
            BaseThValues(label, labelDataFile, thSetting)
        }

        setThValues(thValues)
    }

    /**
     * Without a primary constructor these initializers run before the constructor body, so
     * loadFromSetting's values are not reset.
     */
    private var reportInterval2: Short = 0

    private var temperatureUnit = LabelSetting.TempUnitType.CENTIGRADE_ONLY
    private var oneOffLabel = false
    private var firstOption: LabelSetting.AlarmMode? = null
    private var secondOption: LabelSetting.AlarmMode? = null
    private var thirdOption: LabelSetting.AlarmMode? = null
    private var fourthOption: LabelSetting.AlarmMode? = null

    private fun toTemperatureUnit(e: Setting.ReportUnit): LabelSetting.TempUnitType {
        // The when is exhaustive, so a new ReportUnit constant fails to compile until it is mapped
        // here.
        return when (e) {
            Setting.ReportUnit.REPORT_CENTIGRADE -> LabelSetting.TempUnitType.CENTIGRADE_ONLY
            Setting.ReportUnit.REPORT_FAHRENHEIT -> LabelSetting.TempUnitType.FAHRENHEIT_ONLY
            Setting.ReportUnit.REPORT_CENTIGRADE_FAHRENHEIT_BOTH -> LabelSetting.TempUnitType.CENTIGRADE_FAHRENHEIT_BOTH
        }
    }

    override fun loadFromSetting() {
        super.loadFromSetting()

        val setting = thSetting as Setting.SettingBle

        reportInterval2 = setting.bleStatus
        temperatureUnit = toTemperatureUnit(setting.reportUnit)
        oneOffLabel = setting.isOneOffLabel()
        // Slots do not follow flag names: third takes primaryAlarmFlags, second takes
        // secondaryAlarmFlags.
        firstOption = toWarningType(setting.buttonFlags)
        secondOption = toWarningType(setting.secondaryAlarmFlags)
        thirdOption = toWarningType(setting.primaryAlarmFlags)
        fourthOption = toWarningType(setting.recordFlags)
    }
}
