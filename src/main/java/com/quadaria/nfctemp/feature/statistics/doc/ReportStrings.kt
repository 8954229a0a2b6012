/*
 * Supplies the fixed label text for a statistics report in English or Chinese. forLanguage turns a
 * LabelSetting.Language into a DefaultReportStrings instance, which callers read through that base
 * type whatever the language. DefaultReportStrings holds the English text as open vals.
 * ChineseReportStrings keeps its Chinese text in private fields and overrides the base open vals
 * with them. Labels ending in a colon are prefixes for a value; the rest are standalone titles,
 * headings, units or markers.
 */
package com.quadaria.nfctemp.feature.statistics.doc

import com.quadaria.label.driver.label.LabelSetting

object ReportStrings {
    /**
     * Builds a new instance on every call. CHINESE is the only language with its own text. Any
     * other value, including enum constants added later, falls to the else branch and gets the
     * English defaults instead of failing the when.
     */
    fun forLanguage(language: LabelSetting.Language): DefaultReportStrings {
        return when (language) {
            LabelSetting.Language.CHINESE -> ChineseReportStrings()
            else -> DefaultReportStrings()
        }
    }

    /**
     * English labels, and the type that forLanguage returns for every language. Its constructor
     * must not read any open val: when it runs as part of a ChineseReportStrings, the subclass
     * overrides are not yet assigned, so such a read would see null rather than either language's
     * text.
     */
    open class DefaultReportStrings {
        open val title = "Data Report"
        open val reportCreationTime = "Report Creation Time: "
        /**
         * noteUtc8 is one complete sentence. noteUtc followed by clockSuffix gives "Note: All
         * times shown are based on UTC and 24-Hour clock [YY/MM/DD HH:MM]". The Chinese pair joins
         * the same way, with no space before 和.
         */
        open val noteUtc8 = "Note: All times shown are based on UTC+8 and 24-Hour clock [YY/MM/DD HH:MM]"
        open val noteUtc = "Note: All times shown are based on UTC"
        open val clockSuffix = " and 24-Hour clock [YY/MM/DD HH:MM]"

        // Section titles
        open val deviceConfiguration = "Device Configuration"
        /**
         * Field prefixes carry their own separator, so text is appended directly. startMode plus
         * keyStartMode gives "Start Mode: Key_Start_Mode" here and "启动模式：按键启动" in Chinese, where
         * the full-width colon needs no trailing space.
         */
        open val startMode = "Start Mode: "
        open val alarmType = "Alarm Type: "
        open val recordDelay = "Record Delay: "
        open val alarmDelay = "Alarm Delay: "
        open val currentState = "Current State: "
        open val highAlarmLevel = "High Alarm Level: "
        open val humHighAlarmLevel = "Hum High Alarm Level: "
        open val logInterval = "Log Interval/Cycle: "
        open val lowAlarmLevel = "Low Alarm Level: "
        open val humLowAlarmLevel = "Hum Low Alarm Level: "

        // Start mode values
        open val keyStartMode = "Key_Start_Mode"
        open val softStartMode = "Soft_Start_Mode "
        open val single = "Single"
        open val continuous = "Continuous"

        // Alarm types
        open val noAlarm = "No Alarm"

        // State values
        open val abnormalConditions = "Abnormal Conditions"
        open val ready = "Ready"
        open val recording = "Recording"
        open val limitStop = "Limit Stop"
        private val abnormalStop = "Abnormal Conditions"

        // Device Information
        open val deviceInformation = "Device Information"
        open val temperature = "Temperature"
        open val temperatureHumidity = "Temperature + Humidity"
        open val externalHumidity = "Humidity(ext)"
        open val externalTemperature = "Temperature(ext)"
        open val serialNumber = "S/N: "
        open val productionCode = "Production Code: "
        open val sensorType = "Sensor Type:"
        open val summary = "Summary"
        open val highestTemp = "Highest Temp: "
        open val startTime = "Start Time: "
        open val lowestTemp = "Lowest Temp: "
        open val stopTime = "Stop Time: "
        open val averageTemp = "Average Temp: "
        open val firstLogTime = "First Log Time: "
        open val mkt = "MKT: "

        // External sensor
        open val externalHighestTemp = "Ext Highest Temp: "
        open val externalLowestTemp = "Ext Lowest Temp: "
        open val externalAverageTemp = "Ext Average Temp: "
        open val externalMkt = "MKT: "

        // Humidity
        open val highestHumi = "Highest Humi:"
        open val lowestHumi = "Lowest Humi: "
        open val averageHumi = "Average Humi:"
        open val externalHighestHumi = "Ext Highest Humi:"
        open val externalLowestHumi = "Ext Lowest Humi: "
        open val externalAverageHumi = "Ext Average Humi:"

        open val lastLogTime = "Last Log Time: "

        // Range data
        open val readingsWithinRange = "Readings Within Range: "
        open val durationAboveRange = "Duration Above Range: "
        open val readingsOutsideRange = "Readings Outside Range: "
        open val durationBelowRange = "Duration Below Range: "

        // Data labels
        open val dataPoints = "Data Points: "
        open val elapsedTime = "Elapsed Time: "
        open val markedEventsLabel = "Marked Events: "

        // Alarm Events Summary
        open val alarmEventsSummary = "Summary of Alarm Events"
        /**
         * These headings carry no trailing colon, unlike the field prefixes above, so they stand
         * alone; ok and alarm below are likewise bare words.
         */
        open val alarmZones = "Alarm Zones"
        open val totalEvents = "Total Events"
        open val firstActivated = "First Activated"
        open val totalTime = "Total Time"
        open val alarmStatus = "Alarm Status"

        // Range indicators
        open val greaterOrEqual = "≥"
        open val lessOrEqual = "≤"
        open val highHumidity = "High Humidity"
        open val lowHumidity = "Low Humidity"
        open val ok = "OK"
        open val alarm = "ALARM"

        // Marked Events
        open val markedEvents = "Marked Events"
        open val dateTime = "Date Time "

        // Common
        open val serialNumberLabel = "S/N: "
        open val reportCreationTimeLabel = "Report Creation Time:"
        open val tempRecorder = "Temp Recorder"
        /**
         * The trailing space lets a number follow directly, giving "page 3"; the Chinese override
         * keeps this same text.
         */
        open val page = "page "

        // Time units (Day/Hour/Minute)
        open val day = "Day"
        open val hour = "Hour"
        open val minute = "Min"
        /**
         * dayUnit, hourUnit and minuteUnit are short forms of day, hour and minute. Appended after
         * numbers, 2 days 3 hours 15 minutes reads "2d3h15m" in English and "2天3时15分" in Chinese.
         * In Chinese the day word and its short form are both 天.
         */
        open val dayUnit = "d"
        open val hourUnit = "h"
        open val minuteUnit = "m"

        // Other labels
        open val hiMarker = "(Hi)"
        open val loMarker = "(Lo)"
        open val tempShort = "Temp"
        open val humShort = "Hum"
        private val noRecord = "No Record"
        open val extMarker = "(ext)"
        /**
         * extPrefix ends in a space because it goes straight before a word: extPrefix plus
         * tempShort reads "Ext Temp" here and "外置温度" in Chinese, which needs no space. extMarker
         * and extSuffix are bracketed forms kept the same in both languages.
         */
        open val extPrefix = "Ext "
        open val extSuffix = "(e)"
        open val externalSensorLabel = "External sensor :"
        open val internalSensorLabel = "Internal sensor :"
    }

    /**
     * Chinese labels. Each private field holds one Chinese text, and the override block at the end
     * exposes it under the base name, so code holding a DefaultReportStrings gets Chinese without
     * any cast.
     */
    class ChineseReportStrings : DefaultReportStrings() {
        private val chineseTitle = "数据报告"
        private val chineseReportCreationTime = "报告创建时间："
        private val chineseNoteUtc8 = "注意：所示时间均基于时区UTC+8和24小时时钟[YY/MM/DD HH:MM]"
        private val chineseNoteUtc = "注意：所示时间均基于时区UTC"
        private val chineseClockSuffix = "和24小时时钟[YY/MM/DD HH:MM]"

        // Section titles
        private val chineseDeviceConfiguration = "设备配置"
        private val chineseStartMode = "启动模式："
        private val chineseAlarmType = "报警类型："
        private val chineseRecordDelay = "采集延时："
        private val chineseAlarmDelay = "报警延时："
        private val chineseCurrentState = "当前状态："
        private val chineseHighAlarmLevel = "报警上限："
        private val chineseHumHighAlarmLevel = "湿度报警上限："
        private val chineseLogInterval = "记录间隔/周期："
        private val chineseLowAlarmLevel = "报警下限："
        private val chineseHumLowAlarmLevel = "湿度报警下限："

        // Start mode values
        private val chineseKeyStartMode = "按键启动"
        private val chineseSoftStartMode = "软件启动"
        private val chineseSingle = "单一"
        private val chineseContinuous = "累计"

        // Alarm types
        private val chineseNoAlarm = "无"

        // State values
        private val chineseAbnormalConditions = "异常情况停止"
        private val chineseReady = "就绪"
        private val chineseRecording = "采集中"
        private val chineseLimitStop = "采集满停止"
        private val chineseAbnormalStop = "异常情况停止"

        // Device Information
        private val chineseDeviceInformation = "设备信息"
        private val chineseTemperature = "温度"
        private val chineseTemperatureHumidity = "温湿度"
        private val chineseExternalHumidity = "外置湿度"
        private val chineseExternalTemperature = "外置温度"
        private val chineseSerialNumber = "设备序列号："
        private val chineseFirmwareVersion = "固件版本："
        private val chineseSensorType = "传感器类型："
        private val chineseSummary = "统计信息"
        private val chineseHighestTemp = "温度最高值："
        private val chineseStartTime = "启动时间："
        private val chineseLowestTemp = "温度最低值："
        private val chineseStopTime = "停止时间："
        private val chineseAverageTemp = "平均温度："
        private val chineseFirstLogTime = "首条记录时间："
        private val chineseMkt = "MKT: "

        // External sensor
        private val chineseExternalHighestTemp = "外置温度最高值："
        private val chineseExternalLowestTemp = "外置温度最低值："
        private val chineseExternalAverageTemp = "外置平均温度："
        private val chineseExternalMkt = "MKT: "

        // Humidity
        private val chineseHighestHumi = "湿度最高值："
        private val chineseLowestHumi = "湿度最低值："
        private val chineseAverageHumi = "平均湿度："
        private val chineseExternalHighestHumi = "外置湿度最高值："
        private val chineseExternalLowestHumi = "外置湿度最低值："
        private val chineseExternalAverageHumi = "外置平均湿度："

        private val chineseLastLogTime = "末条记录时间："

        // Range data
        private val chineseReadingsWithinRange = "设定范围内条数："
        private val chineseDurationAboveRange = "高于上限的总时长："
        private val chineseReadingsOutsideRange = "超出设定范围内的条数："
        private val chineseDurationBelowRange = "低于下限的总时长："

        // Data labels
        private val chineseDataPoints = "当前条数："
        private val chineseElapsedTime = "记录时长："
        private val chineseMarkedEventsLabel = "标记条数："

        // Alarm Events Summary
        private val chineseAlarmEventsSummary = "报警信息"
        private val chineseAlarmZones = "报警范围"
        private val chineseTotalEvents = "报警条数"
        private val chineseFirstActivated = "首次触发"
        private val chineseTotalTime = "超限时长"
        private val chineseAlarmStatus = "报警状态"

        // Range indicators
        private val chineseGreaterOrEqual = "≥"
        private val chineseLessOrEqual = "≤"
        private val chineseHighHumidity = "湿度上限设定值"
        private val chineseLowHumidity = "湿度下限设定值"
        private val chineseOk = "正常"
        private val chineseAlarm = "报警"

        // Marked Events
        private val chineseMarkedEvents = "标记事件"
        private val chineseDateTime = "记录时间"

        // Common
        private val chineseSerialNumberLabel = "设备序列号："
        private val chineseReportCreationTimeLabel = "报告创建时间："
        /**
         * tempRecorder, page, mkt, externalMkt, and the hi, lo and ext markers keep the English
         * text here, so those parts of a report look the same in either language.
         */
        private val chineseTempRecorder = "Temp Recorder"
        private val chinesePage = "page "

        // Time units (Day/Hour/Minute)
        private val chineseDay = "天"
        private val chineseHour = "小时"
        private val chineseMinute = "分钟"
        private val chineseDayUnit = "天"
        private val chineseHourUnit = "时"
        private val chineseMinuteUnit = "分"

        // Other labels
        private val chineseHiMarker = "(Hi)"
        private val chineseLoMarker = "(Lo)"
        private val chineseTempShort = "温度"
        private val chineseHumShort = "湿度"
        private val chineseNoRecord = "无数据记录"
        private val chineseExtMarker = "(ext)"
        private val chineseExtPrefix = "外置"
        private val chineseExtSuffix = "(e)"
        private val chineseExternalSensorLabel = "外部传感器："
        private val chineseInternalSensorLabel = "内部传感器："

        // Override with Chinese
        override val title = chineseTitle
        override val reportCreationTime = chineseReportCreationTime
        override val noteUtc8 = chineseNoteUtc8
        override val noteUtc = chineseNoteUtc
        override val clockSuffix = chineseClockSuffix
        override val deviceConfiguration = chineseDeviceConfiguration
        override val startMode = chineseStartMode
        override val alarmType = chineseAlarmType
        override val recordDelay = chineseRecordDelay
        override val alarmDelay = chineseAlarmDelay
        override val currentState = chineseCurrentState
        override val highAlarmLevel = chineseHighAlarmLevel
        override val humHighAlarmLevel = chineseHumHighAlarmLevel
        override val logInterval = chineseLogInterval
        override val lowAlarmLevel = chineseLowAlarmLevel
        override val humLowAlarmLevel = chineseHumLowAlarmLevel
        override val keyStartMode = chineseKeyStartMode
        override val softStartMode = chineseSoftStartMode
        override val single = chineseSingle
        override val continuous = chineseContinuous
        override val noAlarm = chineseNoAlarm
        override val abnormalConditions = chineseAbnormalConditions
        override val ready = chineseReady
        override val recording = chineseRecording
        override val limitStop = chineseLimitStop
        override val deviceInformation = chineseDeviceInformation
        override val temperature = chineseTemperature
        override val temperatureHumidity = chineseTemperatureHumidity
        override val externalHumidity = chineseExternalHumidity
        override val externalTemperature = chineseExternalTemperature
        override val serialNumber = chineseSerialNumber
        override val productionCode = chineseFirmwareVersion
        override val sensorType = chineseSensorType
        override val summary = chineseSummary
        override val highestTemp = chineseHighestTemp
        override val startTime = chineseStartTime
        override val lowestTemp = chineseLowestTemp
        override val stopTime = chineseStopTime
        override val averageTemp = chineseAverageTemp
        override val firstLogTime = chineseFirstLogTime
        override val mkt = chineseMkt
        override val externalHighestTemp = chineseExternalHighestTemp
        override val externalLowestTemp = chineseExternalLowestTemp
        override val externalAverageTemp = chineseExternalAverageTemp
        override val externalMkt = chineseExternalMkt
        override val highestHumi = chineseHighestHumi
        override val lowestHumi = chineseLowestHumi
        override val averageHumi = chineseAverageHumi
        override val externalHighestHumi = chineseExternalHighestHumi
        override val externalLowestHumi = chineseExternalLowestHumi
        override val externalAverageHumi = chineseExternalAverageHumi
        override val lastLogTime = chineseLastLogTime
        override val readingsWithinRange = chineseReadingsWithinRange
        override val durationAboveRange = chineseDurationAboveRange
        override val readingsOutsideRange = chineseReadingsOutsideRange
        override val durationBelowRange = chineseDurationBelowRange
        override val dataPoints = chineseDataPoints
        override val elapsedTime = chineseElapsedTime
        override val markedEventsLabel = chineseMarkedEventsLabel
        override val alarmEventsSummary = chineseAlarmEventsSummary
        override val alarmZones = chineseAlarmZones
        override val totalEvents = chineseTotalEvents
        override val firstActivated = chineseFirstActivated
        override val totalTime = chineseTotalTime
        override val alarmStatus = chineseAlarmStatus
        /**
         * The comparison glyphs match the defaults, so these two overrides change nothing in the
         * output.
         */
        override val greaterOrEqual = chineseGreaterOrEqual
        override val lessOrEqual = chineseLessOrEqual
        override val highHumidity = chineseHighHumidity
        override val lowHumidity = chineseLowHumidity
        override val ok = chineseOk
        override val alarm = chineseAlarm
        override val markedEvents = chineseMarkedEvents
        override val dateTime = chineseDateTime
        override val serialNumberLabel = chineseSerialNumberLabel
        override val reportCreationTimeLabel = chineseReportCreationTimeLabel
        override val tempRecorder = chineseTempRecorder
        override val page = chinesePage
        override val day = chineseDay
        override val hour = chineseHour
        override val minute = chineseMinute
        override val dayUnit = chineseDayUnit
        override val hourUnit = chineseHourUnit
        override val minuteUnit = chineseMinuteUnit
        override val hiMarker = chineseHiMarker
        override val loMarker = chineseLoMarker
        override val tempShort = chineseTempShort
        override val humShort = chineseHumShort
        override val extMarker = chineseExtMarker
        override val extPrefix = chineseExtPrefix
        override val extSuffix = chineseExtSuffix
        /**
         * The English sensor labels put a space before the colon ("External sensor :"). The
         * Chinese ones end in the full-width colon with nothing after it, so text appended to them
         * is spaced differently in each language.
         */
        override val externalSensorLabel = chineseExternalSensorLabel
        override val internalSensorLabel = chineseInternalSensorLabel
    }
}
