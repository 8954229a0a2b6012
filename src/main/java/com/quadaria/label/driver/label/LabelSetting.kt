/*
 * Describes the settings a label records with, as a read-only base interface plus sub-interfaces
 * that add BLE, external-sensor, recycling and USB fields. A matching family of builders gathers
 * values and produces a setting through build. Each enum carries the integer code it stands for,
 * in its constructor property. Builder setters marked @Throws may reject a value with
 * LabelSettingException, so each such call can fail on its own before build is reached. build
 * itself may return null.
 */
package com.quadaria.label.driver.label

import app.label.core.LabelSettingException
import java.io.File
import java.util.Calendar
import java.util.UUID

/**
 * 标签的设置参数
 */
interface LabelSetting {
    /**
     * Each constant stores its integer code in type. No lookup from a code back to a constant is
     * defined here, so decoding means comparing against type.
     */
    enum class TempUnit(val type: Int) {
        CENTIGRADE_ONLY(0x00), FAHRENHEIT_ONLY(0x01), CENTIGRADE_FAHRENHEIT_BOTH(0x02);

    }

    enum class Language(val language: Int) {
        CHINESE(0), ENGLISH(1)
    }

    enum class AlarmType(val type: Int) {
        SINGLE(0), ACCUMULATE(1), NO_ALARM(2)
    }

    /**
     * The codes run 0 to 3 in declaration order, so mode equals ordinal. Reordering the constants
     * would break that match.
     */
    enum class TriggerMode(val mode: Int) {
        // 按键触发
        BUTTON(0),

        // 读取触发
        READ(1),

        // 定时触发
        TIMER(2),

        // 软件触发
        SOFT(3)
    }

    enum class MeasureType(val attr: Int) {
        TEMP(0x00), TEMP_HUMIDITY(0x01)
    }

    enum class StartMode(val mode: Int) {
        BUTTON(0), DELAY(1)
    }

    /**
     * Nullable, unlike triggerMode, startMode and measureType, so readers must handle a setting
     * that has no alarm type.
     */
    val alarmType: AlarmType?
    val label: Label
    val file: File?
    val uuid: UUID?
    val isAlarmEnabled: Boolean
    /**
     * Held as a Short here, while Label.sampleInterval is an Int, so copying between them needs an
     * explicit conversion.
     */
    val sampleInterval: Short
    val tempLowLimit: Float
    val measureType: MeasureType
    val humidityHighLimit: Float
    val humidityLowLimit: Float
    val tempHighLimit: Float
    val startTime: Calendar?
    val alarmDelay: Short
    val note: String
    val startMode: StartMode
    val description: String?
    val stopTime: Calendar?
    val recordDelay: Int
    val reportLanguage: Language?
    val triggerMode: TriggerMode
    val createTime: Calendar?
    val thValues: ThValues?

    interface LabelSettingBle : LabelSetting {
        val timeZone: Short
        val tempUnit: TempUnit
        val isBleEnabled: Boolean
    }

    /**
     * 外接传感器的BLE标签设置
     */
    interface LabelSettingBleExternal : LabelSettingBle {
        val externalTempHighLimit: Float
        val externalHumidityHighLimit: Float
        val externalTempLowLimit: Float
        val externalHumidityLowLimit: Float
        val isExternalPowered: Boolean
        val isExternalAlarm: Boolean
    }

    /**
     * Adds no members; it only tells this kind of setting apart by type.
     */
    interface LabelSettingUsb : LabelSetting

    /**
     * 循环记录标签的设置选项
     */
    interface LabelSettingRecycle : LabelSettingBle {
        /**
         * 获取标签的循环记录
         * @return 标签的循环记录
         */
        val records: List<Record?>?
    }

    /**
     * One entry of LabelSettingRecycle.records, with its times, readings and count. The times and
     * readings may be null.
     */
    interface Record {
        val endTime: Calendar?
        val recordTime: Calendar?
        val recordThValues: ThValues?
        val count: Int
    }

    /**
     * Only setRange, setInterval, setLimits and setRecordDelay declare LabelSettingException. The
     * other setters declare no checked failure.
     */
    interface Builder {
        @Throws(LabelSettingException::class)
        fun setRange(start: Int, end: Int)
        @Throws(LabelSettingException::class)
        fun setInterval(interval: Short)
        fun setAlarmType(type: AlarmType)
        @Throws(LabelSettingException::class)
        fun setLimits(lower: Float, upper: Float)
        fun setAlarmDelay(delay: Short)
        @Throws(LabelSettingException::class)
        fun setRecordDelay(count: Int)
        fun setEnableFlags(alarm: Boolean, stop: Boolean, timerStop: Boolean)
        fun setName(name: String)
        fun setAlarmFlags(sound: Boolean, vibrate: Boolean)
        fun setLanguage(language: Language)
        fun setUuid(uuid: UUID)
        fun setEnabled(enabled: Boolean)
        fun build(): LabelSetting?
    }

    interface BuilderNfc : Builder {
        @Throws(LabelSettingException::class)
        fun setRecordCount(count: Int)
    }

    interface BuilderBle : Builder {
        fun setBleEnabled(enabled: Boolean)
    }

    /**
     * Extends BuilderBle with a count, a temperature unit and a time zone. setBleCount and
     * setTimeZone may reject their value.
     */
    interface BuilderBleV2 : BuilderBle {
        @Throws(LabelSettingException::class)
        fun setBleCount(count: Int)
        fun setBleTempUnit(unit: TempUnit)

        /**
         * The label's time zone, -12..12 hours.
         */
        @Throws(LabelSettingException::class)
        fun setTimeZone(delay: Short)
    }

    /**
     * BLE Builder for external temp labels
     */
    interface BuilderBleExternal : BuilderBleV2 {
        /**
         * Unlike setRange and setLimits in Builder, these external setters declare no
         * LabelSettingException.
         */
        fun setExternalRange(start: Int, end: Int)
        fun setExternalLimits(externalLower: Float, externalUpper: Float)
        fun setExternalFlags(poweredExternal: Boolean, alarmOnExternal: Boolean)
    }

    /**
     * Adds nothing to BuilderBleV2; recyclable settings use the same setters.
     */
    interface BuilderBleRecycle : BuilderBleV2

    interface BuilderUsb : Builder
}
