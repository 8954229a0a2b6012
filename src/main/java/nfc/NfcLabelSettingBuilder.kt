/*
 * Wraps a NfcLabelSetting built from the text's big-endian bytes and exposes setters that check
 * their input and write it into that setting's Setting.SettingNfc. Out-of-range input throws
 * LabelSettingException and leaves the field unchanged. Temperature and humidity limits are turned
 * into raw values using the boot region's sensitivity, scale and offsets, then truncated to Short.
 * build() reloads the label setting so its loaded fields reflect every setter call, then returns
 * it.
 */
package nfc

import app.label.core.LabelSettingException
import app.label.region.BootRegion
import app.label.session.NtfsLabel
import app.util2.BigEndianBytes
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import java.util.UUID

class NfcLabelSettingBuilder(label: Label, text: String) : LabelSetting.BuilderNfc {

    private var labelSetting: NfcLabelSetting
    private var nfcSetting: Setting.SettingNfc
    private val converter: BootRegion

    init {
        // The label must be an NtfsLabel; any other Label makes this cast throw.
        labelSetting = NfcLabelSetting(label as NtfsLabel, BigEndianBytes.toBytes(text))
        nfcSetting = labelSetting.thSetting as Setting.SettingNfc
        nfcSetting.setNfcMode(500*1000)
        // Boot region used only for the unit conversions in setLimits and setRange.
        converter = label.ntfs.bootRegion
    }

    override fun build(): LabelSetting {
        // Reloading here picks up setter changes, such as a new offset feeding sampleCount2.
        labelSetting.loadFromSetting()
        return labelSetting
    }

    override fun setRecordCount(recordCount: Int) {
        // Accepts 0 to 65534 (0xFFFE) inclusive.
        if (recordCount < 0 || recordCount > 0xFFFE) {
            throw LabelSettingException("delay < 0 || delay > 65534")
        }
        nfcSetting.recordCount = recordCount
    }

    override fun setAlarmFlags(busy: Boolean, ready: Boolean) {
        val controlWord = nfcSetting.controlWord
        controlWord.setBusy(busy)
        controlWord.setReady(ready)
    }

    override fun setUuid(uuid: UUID) {
        nfcSetting.uuid = uuid
    }

    /**
     * Each call only sets one flag to true and clears neither, so calls with two different
     * languages leave both flags set.
     */
    override fun setLanguage(language: LabelSetting.Language) {
        if (language == LabelSetting.Language.CHINESE) {
            nfcSetting.toggleFlags.setPrimary(true)
        } else {
            nfcSetting.toggleFlags.setSecondary(true)
        }
    }

    override fun setInterval(interval: Short) {
        // Accepts 1 to 255 inclusive.
        if (interval < 1 || interval > 255) {
            throw LabelSettingException("interval < 1 || interval > 255, current= $interval")
        }
        nfcSetting.endPage = interval
    }

    override fun setName(name: String) {
        // Length counts UTF-16 chars, not encoded bytes.
        if (name.length > 27) {
            throw LabelSettingException("name.length > 27")
        }
        nfcSetting.labelName = name
    }

    override fun setAlarmDelay(delay: Short) {
        nfcSetting.version = delay
    }

    override fun setRecordDelay(count: Int) {
        // toShort keeps the low 16 bits; for example, 70000 becomes 4464.
        nfcSetting.writeIndex(count.toShort())
    }

    override fun setEnableFlags(busy: Boolean, ready: Boolean, paused: Boolean) {
        val modeWord = nfcSetting.modeWord
        modeWord.setBusy(busy)
        modeWord.setReady(ready)
        modeWord.setPaused(paused)
    }

    override fun setEnabled(enabled: Boolean) {
        nfcSetting.statusWord.setReady(enabled)
    }

    override fun setLimits(maxTemp: Float, minTemp: Float) {
        // Limits come from firmware info when present; otherwise 80 and -40 are used.
        val info = labelSetting.label.firmwareInfo
        val maxTempRei = info?.getLabelTempWorkLimitedUp() ?: 80f
        val minTempRei = info?.getLabelTempWorkLimitedDown() ?: -40f
        if (maxTemp > maxTempRei || maxTemp < minTempRei) {
            throw LabelSettingException("maxTemp > $maxTempRei || maxTemp < $minTempRei, current= $maxTemp")
        }
        if (minTemp > maxTempRei || minTemp < minTempRei) {
            throw LabelSettingException("minTemp > $maxTempRei || minTemp < $minTempRei, current= $minTemp")
        }
        // Equal min and max are allowed.
        if (minTemp > maxTemp) {
            throw LabelSettingException("minTemp > maxTemp,current maxTemp= $maxTemp, minTemp= $minTemp")
        }
        val sensitivity = converter.getSensitivity()
        // Raw = temperature / sensitivity - offset, truncated toward zero; with sensitivity 0.5
        // and offset 10, maxTemp 30 gives 60 - 10 = 50. The max raw value goes to retryCount and
        // the min to startPage.
        val maxV = maxTemp / sensitivity - converter.getTempOffset()
        nfcSetting.retryCount = maxV.toInt().toShort()
        val minV = minTemp / sensitivity - converter.getTempOffset()
        nfcSetting.startPage = minV.toInt().toShort()
    }

    override fun setAlarmType(type: LabelSetting.AlarmType) {
        // The repeating flag marks SINGLE and the muted flag ACCUMULATE (as the setting reads them
        // back); NO_ALARM clears both.
        if (type == LabelSetting.AlarmType.SINGLE) {
            nfcSetting.alarmFlags.setRepeating(true)
            nfcSetting.alarmFlags.setMuted(false)
        } else {
            nfcSetting.alarmFlags.setRepeating(false)
            nfcSetting.alarmFlags.setMuted(type == LabelSetting.AlarmType.ACCUMULATE)
        }
    }

    override fun setRange(maxHumidity: Int, minHumidity: Int) {
        if (maxHumidity > 100 || maxHumidity < 0) {
            throw LabelSettingException("maxHumidity > 100 || maxHumidity < 0, current= $maxHumidity")
        }
        if (minHumidity > 100 || minHumidity < 0) {
            throw LabelSettingException("minHumidity > 100 || minHumidity < 0, current= $minHumidity")
        }
        // Equal min and max are allowed.
        if (minHumidity > maxHumidity) {
            throw LabelSettingException("minHumidity > maxHumidity, current maxHumidity= $maxHumidity, minHumidity= $minHumidity")
        }
        val scale = converter.getScale()
        // Same conversion as setLimits, using scale and the humidity offset; the max goes to
        // setChannel and the min to setMinHumidity.
        val maxV = maxHumidity / scale - converter.getHumidityOffset()
        nfcSetting.setChannel(maxV.toInt().toShort())
        val minV = minHumidity / scale - converter.getHumidityOffset()
        nfcSetting.setMinHumidity(minV.toInt().toShort())
    }

}
