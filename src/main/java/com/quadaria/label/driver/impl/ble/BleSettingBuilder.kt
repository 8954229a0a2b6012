/*
 * Collects validated settings for a BLE label into the label's Setting.SettingBle, then build()
 * loads them into the chosen label setting and returns it. The constructor picks the label variant
 * from the label's flags and keeps the boot region that turns temperatures and humidity into raw
 * shorts. It also applies a default interval of 15 and a random UUID, and notes whether the
 * firmware is version 4 or later. Setters can run in any order before build. Each range check
 * throws LabelSettingException before anything is written, so a rejected call leaves the setting
 * unchanged.
 */
package com.quadaria.label.driver.impl.ble

import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import app.label.core.LabelSettingException
import java.util.UUID
import app.label.region.BootRegion
import app.label.region.PageIndexRegion
import app.label.session.NtfsLabel
import app.util2.BigEndianBytes
import app.util2.Logger

open class BleSettingBuilder(label: Label, str: String, extensionFlag: Short) :
    LabelSetting.BuilderBleV2, LabelSetting.BuilderBleExternal {
    private val labelSetting: BleLabel
    private val converter: BootRegion
    private val settingBle: Setting.SettingBle
    private val firmwareAtLeast4: Boolean

    init {
        // Checked on the string's length in characters, before the label is cast or the text
        // converted to bytes.
        if (str.length > 400) {
            throw LabelSettingException("text.length > 400")
        }
        // Any label that is not an NtfsLabel fails here with ClassCastException.
        val ntfsLabel = label as NtfsLabel
        val textBytes = BigEndianBytes.toBytes(str)
        // Recycle (version 12, isRecyclable) wins over external (version 14, hasExternalSensor) when both
        // flags are set. Every variant gets a page index from the same boot region.
        labelSetting =
            if (ntfsLabel.isRecyclable) {
                val pageIndex = PageIndexRegion.createPageIndex(ntfsLabel.ntfs.bootRegion)
                // Only the recycle branch logs its page index.
                Logger.info("target pageIndex: ${pageIndex.entry}")
                BleRecycleLabel(ntfsLabel, textBytes, extensionFlag, pageIndex)
            } else if (ntfsLabel.hasExternalSensor) {
                val pageIndex = PageIndexRegion.createPageIndex(ntfsLabel.ntfs.bootRegion)
                BleExternalLabel(ntfsLabel, textBytes, extensionFlag, pageIndex)
            } else {
                val pageIndex = PageIndexRegion.createPageIndex(ntfsLabel.ntfs.bootRegion)
                BleLabel(ntfsLabel, textBytes, extensionFlag, pageIndex)
            }
        // Kept as the converter for setLimits, setRange, setExternalRange and setExternalLimits,
        // which turn user values into raw shorts with its sensitivity, scale and offsets.
        converter = ntfsLabel.ntfs.bootRegion
        // Every setter writes to this object, which is the label setting's own thSetting, so build
        // sees the changes; a thSetting that is not a SettingBle fails the cast.
        settingBle = labelSetting.thSetting as Setting.SettingBle
        // setInterval and setUuid are final, so these calls from the constructor always run this
        // class's code; later calls replace these defaults.
        setInterval(15)
        setUuid(UUID.randomUUID())
        // Version string without its leading character, read as a number
        firmwareAtLeast4 =
            (ntfsLabel.firmwareInfo?.getManufacturer()?.substring(1)?.toFloat() ?: 0F) >= 4F
    }

    override fun build(): LabelSetting {
        // Loads the collected values before handing the label setting back; every call returns the
        // same object.
        labelSetting.loadFromSetting()
        return labelSetting
    }

    override fun setBleCount(time: Int) {
        // Accepts 0 to 65534 inclusive and stores it in the length field.
        if (time < 0 || time > 65534) {
            throw LabelSettingException("delay < 0 || delay > 65534")
        }
        settingBle.length = time
    }

    override fun setAlarmFlags(alarmFlags: Boolean, accumulate: Boolean) {
        // alarmFlags sets the control word's busy bit and accumulate sets its ready bit.
        settingBle.controlWord.apply {
            setBusy(alarmFlags)
            setReady(accumulate)
        }
    }

    final override fun setUuid(uuid: UUID) {
        settingBle.uuid = uuid
    }

    override fun setLanguage(language: LabelSetting.Language) {
        // Each call sets one flag and never clears the other, so a later call with another
        // language leaves both set.
        if (language == LabelSetting.Language.CHINESE) {
            settingBle.toggleFlags.setPrimary(true)
        } else {
            settingBle.toggleFlags.setSecondary(true)
        }
    }

    override fun setExternalFlags(light: Boolean, door: Boolean) {
        // Shares statusWord with setEnabled, which writes its ready bit.
        settingBle.statusWord.setStates(light, door)
    }

    final override fun setInterval(interval: Short) {
        // 0 to 255 inclusive, stored in batteryLevel; the constructor's default is 15.
        if (interval < 0 || interval > 255) {
            throw LabelSettingException("interval < 0 || interval > 255, current= $interval")
        }
        settingBle.batteryLevel = interval
    }

    override fun setName(name: String) {
        // At most 27 characters.
        if (name.length > 27) {
            throw LabelSettingException("name.length > 27")
        }
        settingBle.labelName = name
    }

    override fun setTimeZone(delay: Short) {
        // -12 to 12 inclusive, stored in bleStatus.
        if (delay < -12 || delay > 12) {
            throw LabelSettingException("timeZone < -12 || timeZone > 12")
        }
        settingBle.bleStatus = delay
    }

    override fun setAlarmDelay(interval: Short) {
        // No range check: any Short goes straight into version.
        settingBle.version = interval
    }

    override fun setBleEnabled(enabled: Boolean) {
        settingBle.enableFlags.setEnabled(enabled)
    }

    override fun setRecordDelay(time: Int) {
        // The check allows up to 65534 but startPage is a Short, so values above 32767 wrap: 40000
        // is stored as -25536.
        if (time < 0 || time > 65534) {
            throw LabelSettingException(" 0 < time < 65534,current= $time")
        }
        settingBle.startPage = time.toShort()
    }

    override fun setEnableFlags(light: Boolean, humidity: Boolean, busy: Boolean) {
        // light maps to the mode word's busy bit, humidity to ready and busy to paused.
        settingBle.modeWord.apply {
            setBusy(light)
            setReady(humidity)
            setPaused(busy)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        settingBle.statusWord.setReady(enabled)
    }

    override fun setBleTempUnit(unit: LabelSetting.TempUnit) {
        // Only firmware 4 and later can report both units
        val ru =
            if (firmwareAtLeast4) {
                // Centigrade-only and Fahrenheit-only map the same on both branches; only the
                // combined choice differs, falling back to centigrade below version 4.
                when (unit) {
                    LabelSetting.TempUnit.CENTIGRADE_ONLY -> Setting.ReportUnit.REPORT_CENTIGRADE
                    LabelSetting.TempUnit.FAHRENHEIT_ONLY -> Setting.ReportUnit.REPORT_FAHRENHEIT
                    LabelSetting.TempUnit.CENTIGRADE_FAHRENHEIT_BOTH ->
                        Setting.ReportUnit.REPORT_CENTIGRADE_FAHRENHEIT_BOTH
                }
            } else {
                when (unit) {
                    LabelSetting.TempUnit.CENTIGRADE_ONLY -> Setting.ReportUnit.REPORT_CENTIGRADE
                    LabelSetting.TempUnit.FAHRENHEIT_ONLY -> Setting.ReportUnit.REPORT_FAHRENHEIT
                    LabelSetting.TempUnit.CENTIGRADE_FAHRENHEIT_BOTH ->
                        Setting.ReportUnit.REPORT_CENTIGRADE
                }
            }
        settingBle.reportUnit = ru
    }

    override fun setLimits(maxTempInBle: Float, minTempInBle: Float) {
        val firmwareInfo = labelSetting.label.firmwareInfo
        // Work limits come from the firmware, defaulting to 80 and -40 when there is no firmware
        // info or the getter returns null.
        val up = firmwareInfo?.getLabelTempWorkLimitedUp() ?: 80f
        val down = firmwareInfo?.getLabelTempWorkLimitedDown() ?: -40f
        // Both ends are inclusive, so a value equal to up or down passes.
        if (maxTempInBle > up || maxTempInBle < down) {
            throw LabelSettingException(
                "maxTemp > $up || maxTemp < $down, current= $maxTempInBle"
            )
        }
        if (minTempInBle > up || minTempInBle < down) {
            throw LabelSettingException(
                "minTemp > $up || minTemp < $down, current= $minTempInBle"
            )
        }
        // Equal minimum and maximum are allowed.
        if (minTempInBle > maxTempInBle) {
            throw LabelSettingException(
                "minTemp > maxTemp,current maxTemp= $maxTempInBle, minTemp= $minTempInBle"
            )
        }
        // Raw value is value / sensitivity - alarmValue, truncated toward zero, then narrowed to
        // Short. With sensitivity 0.5 and alarmValue 10, 25 gives 40. ThSetting's endPage and
        // pageSize setters write the fields AbstractLabelSetting reads as the high and low limit.
        settingBle.endPage =
            (maxTempInBle / converter.getSensitivity() - converter.getTempOffset()).toInt().toShort()
        settingBle.pageSize =
            (minTempInBle / converter.getSensitivity() - converter.getTempOffset()).toInt().toShort()
    }

    override fun setExternalRange(maxHumidity: Int, minHumidity: Int) {
        // Each value must be 0 to 100 inclusive.
        if (maxHumidity > 100 || maxHumidity < 0) {
            throw LabelSettingException("maxHumidity > 100 || maxHumidity < 0, current= $maxHumidity")
        }
        if (minHumidity > 100 || minHumidity < 0) {
            throw LabelSettingException("minHumidity > 100 || minHumidity < 0, current= $minHumidity")
        }
        // After these checks the max goes to externalChannel and the min to externalLevel,
        // converted with the scale and humidity offset as in setRange; the casts throw
        // ClassCastException unless the setting is a SettingBleExternal.
        if (minHumidity > maxHumidity) {
            throw LabelSettingException(
                "minHumidity > maxHumidity, current maxHumidity= $maxHumidity, minHumidity= $minHumidity"
            )
        }
        (settingBle as Setting.SettingBleExternal).externalChannel =
            (maxHumidity / converter.getScale() - converter.getHumidityOffset()).toInt().toShort()
        (settingBle as Setting.SettingBleExternal).externalLevel =
            (minHumidity / converter.getScale() - converter.getHumidityOffset()).toInt().toShort()
    }

    override fun setExternalLimits(maxExternalValue: Float, minExternalValue: Float) {
        val firmwareInfo = labelSetting.label.firmwareInfo
        // Checked against the same temperature work limits as setLimits, with the same defaults.
        val up = firmwareInfo?.getLabelTempWorkLimitedUp() ?: 80f
        val down = firmwareInfo?.getLabelTempWorkLimitedDown() ?: -40f
        if (maxExternalValue > up || maxExternalValue < down) {
            throw LabelSettingException(
                "maxTemp > $up || maxTemp < $down, current= $maxExternalValue"
            )
        }
        if (minExternalValue > up || minExternalValue < down) {
            throw LabelSettingException(
                "minTemp > $up || minTemp < $down, current= $minExternalValue"
            )
        }
        // After these checks the max goes to externalStatus and the min to externalMode, converted
        // with sensitivity and temperature offset exactly as setLimits converts its limits.
        if (minExternalValue > maxExternalValue) {
            throw LabelSettingException(
                "minTemp > maxTemp,current maxTemp= $maxExternalValue, minTemp= $minExternalValue"
            )
        }
        (settingBle as Setting.SettingBleExternal).externalStatus =
            (maxExternalValue / converter.getSensitivity() - converter.getTempOffset())
                .toInt()
                .toShort()
        (settingBle as Setting.SettingBleExternal).externalMode =
            (minExternalValue / converter.getSensitivity() - converter.getTempOffset())
                .toInt()
                .toShort()
    }

    /**
     * Exactly one flag ends up true. Any type other than SINGLE or ACCUMULATE selects cycle. The
     * three flags are the alarm byte's top bits: single (setRepeating), accumulate (setMuted),
     * cycle (setLocked).
     */
    override fun setAlarmType(type: LabelSetting.AlarmType) {
        // A temperature-humidity (version 13) setting keeps a flag per limit, which getData packs
        // into bytes 60 and 137; other settings share one flag among all five.
        for (flags in listOf(settingBle.alarmFlags, settingBle.buttonFlags, settingBle.secondaryAlarmFlags,
            settingBle.primaryAlarmFlags, settingBle.recordFlags)) flags.apply {
            // All three bits are written on every call, so switching type clears the bits an
            // earlier call set.
            when (type) {
                LabelSetting.AlarmType.SINGLE -> {
                    setRepeating(true)
                    setMuted(false)
                    setLocked(false)
                }
                LabelSetting.AlarmType.ACCUMULATE -> {
                    setRepeating(false)
                    setMuted(true)
                    setLocked(false)
                }
                else -> {
                    setRepeating(false)
                    setMuted(false)
                    setLocked(true)
                }
            }
        }
    }

    override fun setRange(maxTemp: Int, minTemp: Int) {
        // Same checks as setExternalRange: each value 0 to 100 inclusive and min not above max.
        if (maxTemp > 100 || maxTemp < 0) {
            throw LabelSettingException("maxHumidity > 100 || maxHumidity < 0, current= $maxTemp")
        }
        if (minTemp > 100 || minTemp < 0) {
            throw LabelSettingException("minHumidity > 100 || minHumidity < 0, current= $minTemp")
        }
        if (minTemp > maxTemp) {
            throw LabelSettingException(
                "minHumidity > maxHumidity, current maxHumidity= $maxTemp, minHumidity= $minTemp"
            )
        }
        // Max goes to the interval field and min to the channel field.
        settingBle.interval = (maxTemp / converter.getScale() - converter.getHumidityOffset()).toInt().toShort()
        // Converted with scale and humidity offset, not the sensitivity and temperature offset
        // used for the temperature limits.
        settingBle.channel = (minTemp / converter.getScale() - converter.getHumidityOffset()).toInt().toShort()
    }
}
