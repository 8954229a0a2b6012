/*
 * Adapts a device Setting record into the LabelSetting interface for temperature and humidity
 * labels. Subclasses must assign mLabel, bootRegion and mThValues and set thSetting before calling
 * loadFromSetting. loadFromSetting then copies raw fields into private state, scales the alarm
 * limits and maps flag words to enums. Most getters return that cached state, so reading them
 * before loadFromSetting throws UninitializedPropertyAccessException on the lateinit fields. Two
 * getters work differently: stopTime is recomputed from the current data file length on every
 * read, and file keeps retrying the lookup until it finds a file.
 */
package app.label.session

import app.label.region.BootRegion
import app.label.region.RegionBlockList
import app.util2.BcdCalendarCodec
import app.util2.BigEndianBytes
import app.util2.ValueFormatter
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.UUID

abstract class AbstractLabelSetting : LabelSetting {
    protected lateinit var mLabel: NtfsLabel

    lateinit var thSetting: Setting
    private lateinit var mCreatedTime: Calendar
    private var dataFile: File? = null
    private var startOffset: Short = 0
    private var channel: Short = 0
    private var reportInterval: Short = 0
    private var dataLength: Short = 0
    lateinit var mOrder: String
    lateinit var appendBytes: ByteArray
    private var intervalMinutes: Short = 0
    /**
     * Holds 4 until loadFromSetting overwrites it with setting.length.
     */
    private var cycleCount: Int = 4
    lateinit var settingTime: Calendar
    private var enabled: Boolean = false
    private var delayMinutes: Int = 0

    lateinit var mBootTime: Calendar
    private var tempMin: Float = 0f
    private var tempMax: Float = 0f
    private var humidityMin: Float = 0f
    private var humidityMax: Float = 0f
    private var sampleCount: Short = 0
    lateinit var mThAttribute: LabelSetting.MeasureType
    lateinit var mBootMode: LabelSetting.StartMode
    lateinit var mStopMode: LabelSetting.TriggerMode
    lateinit var mWarningType: LabelSetting.AlarmType
    private var alarmLevel: Short = 0
    lateinit var mReportLanguage: LabelSetting.Language
    private var labelTag: String? = null
    lateinit var mConfigId: UUID
    lateinit var firmwareType: FirmwareInfo.SensorType
    protected lateinit var mThValues: BaseThValues
    protected lateinit var bootRegion: BootRegion
    lateinit var block: RegionBlockList.Block

    /**
     * 依据固件制造商字段中的版本号与是否新格式标记，决定起始时间。
     */
    protected fun computeStartTime(): Calendar {
        val calendar = Calendar.getInstance()
        // Drops the first character of the manufacturer string and parses the rest, so "V4.1"
        // gives 4.1. A missing firmwareInfo or manufacturer gives 0 and takes the else branch, and
        // a remainder that is not a number makes toFloat throw.
        val m = mLabel.firmwareInfo?.getManufacturer()?.substring(1)?.toFloat() ?: 0f
        val newFormat = mLabel.isNewFormatFlag()
        if (m >= 4 && !newFormat) {
            // This branch runs only when the version is at least 4 and the new-format flag is off.
            // It adds the record delay to createdAt, so delayMinutes 30 adds 1,800,000 ms.
            calendar.setTimeInMillis(thSetting.createdAt.time.time + delayMinutes * 60000L)
        } else {
            calendar.setTime(thSetting.createdAt.time)
        }
        return calendar
    }

    /**
     * 按数据文件长度、单条记录长度与采样间隔推导停止时间。
     */
    protected open fun computeStopTime(): Calendar {
        val stopStamp = mBootTime.time.time
        val stamp = thSetting.length
        val length = file?.length() ?: 0L
        // The quotient is the number of whole records in the file. A thSetting.length of 0 throws
        // ArithmeticException. A missing or empty file gives 0 records, which puts the stop time
        // one interval before the start.
        val quotient = length / stamp
        val offset = sampleInterval.toLong()
        // Example: a 1200-byte file with 12-byte records holds 100 records, and with a 5-minute
        // interval the stop time is start + 99 × 5 = 495 minutes.
        val computed = stopStamp + (quotient - 1L) * offset * 60000L
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(computed)
        return calendar
    }

    /**
     * 标签专属数据文件；按标签 id 获取失败时改用 cid 获取。
     */
    protected open fun loadDataFile(): File? {
        var file: File? = null
        val name = thSetting.description
        try {
            // Any IOException from the id lookup falls through to the BCD-encoded identifier. If
            // both lookups fail, the method returns null, and the file getter retries later.
            file = LabelFileStore.getLabelFile(label.id, name)
        } catch (ignored: IOException) {
            ignored.printStackTrace()
            try {
                // The !! throws NullPointerException if toBytes returns null.
                file = LabelFileStore.getLabelFile(BcdCalendarCodec.bcd2Str(mLabel.identifier.toBytes()!!, 0), name)
            } catch (fallback: IOException) {
                fallback.printStackTrace()
            }
        }
        return file
    }

    /**
     * 通过 LabelCache 获取 TmRh 标签数据文件。
     */
    fun loadExternalDataFile(): File? {
        try {
            var name = thSetting.labelName
            println("loadFileExternal TmRh data file name=$name")
            // A null labelName returns null without calling the cache.
            return LabelCache.getInstance().cardFile(label.id, name ?: return null)
        } catch (ignored: IOException) {
            ignored.printStackTrace()
        }
        return null
    }

    /**
     * 清空温湿度数据的缓存。
     */
    fun flushThValues() {
        mThValues.clearCache()
    }

    fun getCycleCountValue(): Int = cycleCount

    /**
     * 从 Setting 读取各配置字段。
     */
    open fun loadFromSetting() {
        val setting = thSetting
        // createTime shares this Calendar object with the setting, while settingTime below gets
        // its own Calendar instance.
        mCreatedTime = setting.updatedAt
        // A null result here is retried by file on later calls.
        dataFile = loadDataFile()
        startOffset = setting.startPage
        // Settings that are not SettingBle get channel 0.
        channel = (setting as? Setting.SettingBle)?.channel ?: 0
        reportInterval = setting.pageSize
        dataLength = setting.dataLength
        // The checksum bytes are both decoded into the note string and kept raw in appendBytes,
        // and appendBytes holds the same array reference.
        mOrder = BigEndianBytes.decodeString(setting.checksum)
        appendBytes = setting.checksum
        // endPage is what sampleInterval returns, and computeStopTime uses it as minutes per
        // record.
        intervalMinutes = setting.endPage
        cycleCount = setting.length
        val cal = Calendar.getInstance()
        cal.time = setting.updatedAt.time
        settingTime = cal
        enabled = setting.isActive
        delayMinutes = setting.index
        // Must run after delayMinutes is set on the line above, because computeStartTime adds it
        // to the start time.
        mBootTime = computeStartTime()
        // The four limit readers need bootRegion to be assigned already.
        humidityMax = readHumidityMax()
        humidityMin = readHumidityMin()
        tempMax = readTempMax()
        tempMin = readTempMin()
        sampleCount = readSampleCount()
        mThAttribute = readThAttribute()
        mBootMode = readBootMode()
        mStopMode = readStopMode()
        mWarningType = toWarningType(setting.alarmFlags)
        alarmLevel = readAlarmLevel()
        mReportLanguage = readReportLanguage()
        labelTag = readOrder()
        mConfigId = readConfigId()
        firmwareType = readFirmwareType()
    }

    override val startTime: Calendar get() = mBootTime

    override val label: Label get() = mLabel

    override val description: String? get() = labelTag

    /**
     * While dataFile is null, each read repeats both store lookups in loadDataFile.
     */
    final override val file: File? get() {
        if (dataFile == null) {
            dataFile = loadDataFile()
        }
        return dataFile
    }

    override val sampleInterval: Short get() = intervalMinutes

    override val thValues: ThValues get() = mThValues

    override val isAlarmEnabled: Boolean get() = enabled

    override val startMode: LabelSetting.StartMode get() = mBootMode

    override val triggerMode: LabelSetting.TriggerMode get() = mStopMode

    /**
     * Recomputed on each read, so the result changes as the data file grows.
     */
    override val stopTime: Calendar get() = computeStopTime()

    override val alarmType: LabelSetting.AlarmType get() = mWarningType

    override val humidityHighLimit: Float get() = humidityMax

    override val humidityLowLimit: Float get() = humidityMin

    override val tempLowLimit: Float get() = tempMin

    override val tempHighLimit: Float get() = tempMax

    override val reportLanguage: LabelSetting.Language get() = mReportLanguage

    override val createTime: Calendar get() = mCreatedTime

    override val note: String get() = mOrder

    override val measureType: LabelSetting.MeasureType get() = mThAttribute

    override val alarmDelay: Short get() = alarmLevel

    override val uuid: UUID get() = mConfigId

    override val recordDelay: Int get() = delayMinutes

    /**
     * Adds the region offset to the raw value, then multiplies by the region sensitivity before
     * converting. For example, raw 100 with offset -40 and sensitivity 0.5 gives 30 before
     * conversion.
     */
    private fun readTempMax(): Float =
        ValueFormatter.convertTemperature(
            (thSetting.retryCount + bootRegion.getTempOffset()) * bootRegion.getSensitivity()
        )

    private fun readTempMin(): Float =
        ValueFormatter.convertTemperature(
            (thSetting.priority + bootRegion.getTempOffset()) * bootRegion.getSensitivity()
        )

    /**
     * Humidity limits follow the same steps, but use the humidity offset and the region scale.
     */
    private fun readHumidityMax(): Float =
        ValueFormatter.convertHumidity(
            (thSetting.mode2 + bootRegion.getHumidityOffset()) * bootRegion.getScale()
        )

    private fun readHumidityMin(): Float =
        ValueFormatter.convertHumidity(
            (thSetting.batteryLevel + bootRegion.getHumidityOffset()) * bootRegion.getScale()
        )

    private fun readSampleCount(): Short = thSetting.interval

    private fun readOrder(): String? = thSetting.serialNumber

    private fun readFirmwareType(): FirmwareInfo.SensorType =
        if (thSetting.isEnabled) FirmwareInfo.SensorType.TEMP_RH else FirmwareInfo.SensorType.TEMP

    private fun readConfigId(): UUID = thSetting.uuid

    /**
     * Busy is checked first, so busy always gives BUTTON. Only ready without busy gives DELAY, and
     * neither flag also falls back to BUTTON.
     */
    private fun readBootMode(): LabelSetting.StartMode {
        val flags = thSetting.controlWord
        return when {
            flags.isBusy() -> LabelSetting.StartMode.BUTTON
            flags.isReady() -> LabelSetting.StartMode.DELAY
            else -> LabelSetting.StartMode.BUTTON
        }
    }

    private fun readThAttribute(): LabelSetting.MeasureType {
        val state = thSetting.statusWord
        return when {
            // Both flags must be set for TEMP_HUMIDITY, and any other combination gives TEMP.
            state.isReady() && state.isBusy() -> LabelSetting.MeasureType.TEMP_HUMIDITY
            else -> LabelSetting.MeasureType.TEMP
        }
    }

    private fun readStopMode(): LabelSetting.TriggerMode {
        val mode = thSetting.modeWord
        return when {
            // Busy wins over ready. Ready alone gives READ, and neither flag gives TIMER.
            mode.isBusy() -> LabelSetting.TriggerMode.BUTTON
            mode.isReady() -> LabelSetting.TriggerMode.READ
            else -> LabelSetting.TriggerMode.TIMER
        }
    }

    private fun readAlarmLevel(): Short = thSetting.flags

    private fun readReportLanguage(): LabelSetting.Language =
        if (thSetting.toggleFlags.isPrimary()) LabelSetting.Language.CHINESE else LabelSetting.Language.ENGLISH

    /**
     * Repeating is checked before muted, so a value with both flags set maps to SINGLE.
     */
    fun toWarningType(warningType: Setting.AlarmFlags): LabelSetting.AlarmType = when {
        warningType.isRepeating() -> LabelSetting.AlarmType.SINGLE
        warningType.isMuted() -> LabelSetting.AlarmType.ACCUMULATE
        else -> LabelSetting.AlarmType.NO_ALARM
    }
}
