/*
 * Holds the recording, alarm and broadcast settings for a label, moves them to and from JSON with
 * Gson, and turns them into a driver LabelSetting for a BLE or NFC label. Both converters take a
 * builder from LabelSettingFactory and apply every field to it. Each setter that can throw
 * LabelSettingException sits in its own try block, so one rejected value is only printed and the
 * other settings still reach the builder. isButtonBoot picks where the delay comes from and which
 * boot flag is set. softBootDelayTime is turned into remaining minutes at the moment of
 * conversion, so the result depends on when the converter is called.
 */
package app.setting

import app.label.core.LabelSettingFactory
import app.label.core.LabelSettingException
import app.util2.Logger
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.LabelSetting.AlarmType
import com.quadaria.label.driver.label.LabelSetting.BuilderBleExternal
import com.quadaria.label.driver.label.LabelSetting.Language
import com.quadaria.label.driver.label.LabelSetting.TempUnit
import java.io.Serializable
import java.util.UUID

class LabelConfig : Serializable {
    //数据记录设置项 --------------------------------------------------
    var delayWarning: Int = 0 //延迟报警
    /**
     * Hours or minutes are not fixed here; the value is passed unchanged, narrowed to Short, to
     * setTimeZone.
     */
    var timezone: Int = 0 //时区
    var isKeepOn: Boolean = true // 持续蓝牙广播
    var reportTempUnitType: TempUnit = TempUnit.CENTIGRADE_ONLY //温度单位
    var isReportWithEn: Boolean = true // 广播数据是否带英文

    //记录设置项 ---------------------------------------------
    var recordDelayTime: Int = 0 //记录延迟时间
    /**
     * Narrowed with toShort, so values above 32767 wrap to negative numbers before reaching the
     * builder.
     */
    var recordInterval: Int = 0 //记录间隔
    /**
     * An epoch timestamp in milliseconds; at build time only the whole minutes still ahead of now
     * are sent, and a past or zero value sends 0.
     */
    var softBootDelayTime: Long = 0 //软件延迟开机的时间点（毫秒时间戳）
    /**
     * Private, so it can only be filled by Gson, which writes private fields; only the NFC
     * converter reads it, as the record count for button boot.
     */
    private var btnBootDelayTime: Int = 0 //按键延迟时间(按键记录的时间)
    /**
     * Only a positive value turns on the third enable flag.
     */
    var samplingTime: Int = 0 //采样时间
    /**
     * True sets the boot flag and uses the stored delay; false sets the boot-cancel flag and uses
     * the soft-boot countdown.
     */
    var isButtonBoot: Boolean = false // 是否是按键开启
    /**
     * When null, no name is written to the builder.
     */
    var labelName: String? = null

    //报警类型，为 -1 时按 isWarningAccumulate 决定
    var warningType: Int = -1
    /**
     * Read only when warningType is -1.
     */
    @Deprecated("使用 warningType")
    var isWarningAccumulate: Boolean = true
    /**
     * Passed inverted to setEnabled, so true disables that builder feature.
     */
    var isCbHumidity: Boolean = false
    /**
     * Sent to the builder with the maximum first, as setLimits(maxTemp, minTemp).
     */
    var minTemp: Float = 0f
    var maxTemp: Float = 0f
    /**
     * Sent maximum first, as setRange(maxHumidity, minHumidity).
     */
    var minHumidity: Int = 0
    var maxHumidity: Int = 0

    /**
     * Only a JsonSyntaxException gives null; any other Gson exception reaches the caller, and
     * fields missing from the JSON keep the defaults declared above.
     */
    companion object {
        fun fromJson(json: String): LabelConfig? {
            val gson = Gson()
            return try {
                gson.fromJson(json, LabelConfig::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
    }

    // 内部类：订单信息
    class AppendInfo : Serializable {
        /**
         * Written under the short key; when reading, the longer alternate key is accepted too.
         */
        @SerializedName("pIntro", alternate = ["produceName"])
        var produceIntro: String? = null

        @SerializedName("sAddr", alternate = ["sendAddr"])
        var sendAddress: String? = null

        @SerializedName("rAddr", alternate = ["receiptAddr"])
        var receiveAddress: String? = null

        /**
         * Has no alternate key, so only "rer" is read.
         */
        @SerializedName("rer")
        var receiver: String? = null

        @SerializedName("ser", alternate = ["creator"])
        var sender: String? = null

        @SerializedName("cName", alternate = ["companyName"])
        var companyName: String? = null

        @SerializedName("wbNB", alternate = ["number"])
        var wbNumber: String? = null

        @SerializedName("boxNB")
        var boxNB: String? = null

        @SerializedName("remark")
        var remark: String? = null

        @SerializedName("configId")
        var configId: String? = null
        /**
         * Writes the short key names, and this string becomes the order payload given to the
         * builder factories.
         */
        fun toJson(): String {
            return Gson().toJson(this)
        }

        companion object {
            /**
             * Returns null on malformed JSON instead of throwing.
             */
            fun fromJson(orderJson: String): AppendInfo? {
                val gson = Gson()
                return try {
                    gson.fromJson(orderJson, AppendInfo::class.java)
                } catch (e: JsonSyntaxException) {
                    null
                }
            }
        }
    }

    /**
     * Serialized as a nested object by toJson; the BLE converter copes with null, but the NFC
     * converter requires it.
     */
    var appendInfo: AppendInfo? = null

    /**
     * 将 LabelConfig 对象转换为 JSON 字符串
     * @return JSON 字符串
     */
    fun toJson(): String {
        // Includes the nested appendInfo and the external limit fields declared further down.
        return Gson().toJson(this)
    }

    // 转换为蓝牙标签的 LabelSetting
    fun toLabelSettingBle(label: Label): LabelSetting {
        // A missing appendInfo is sent to the factory as an empty string.
        val gorderJson = appendInfo?.toJson() ?: ""
        // The factory picks the builder type from the label, and it may be a BuilderBleExternal,
        // which is checked at the end.
        val builder = LabelSettingFactory.createBleSettingByType(label, gorderJson)

        try {
            val delayTime: Int
            // For example, with soft boot and softBootDelayTime 150000 ms ahead of now, integer
            // division gives a delay of 2 minutes.
            if (isButtonBoot) {
                delayTime = recordDelayTime
            } else {
                val showTimeInt: Int = remainingSoftBootMinutes()
                delayTime = showTimeInt
            }
            builder.setRecordDelay(delayTime)

            Logger.debug("------delayTime:$delayTime")
        } catch (e: LabelSettingException) {
            e.printStackTrace()
        }

        try {
            // The BLE count is always reset to 0.
            builder.setBleCount(0)
        } catch (e: LabelSettingException) {
            e.printStackTrace()
        }
        try {
            builder.setInterval(recordInterval.toShort())
        } catch (e: LabelSettingException) {
            e.printStackTrace()
        }
        //温度
        try {
            builder.setLimits(maxTemp, minTemp)
        } catch (e: LabelSettingException) {
            e.printStackTrace()
        }
        //湿度
        try {
            builder.setRange(maxHumidity, minHumidity)
        } catch (e: LabelSettingException) {
            e.printStackTrace()
        }

        //按键和软件开关设置
        var mBootEn = false
        var mBootCancelEn = false
        // Exactly one of the two flags is true, matching the boot mode.
        if (isButtonBoot) {
            mBootEn = true
        } else {
            mBootCancelEn = true
        }
        builder.setAlarmFlags(mBootEn, mBootCancelEn)
        //启动报警和数据记录
        builder.setEnableFlags(true, true, samplingTime > 0)
        builder.setEnabled(!isCbHumidity)

        labelName?.let { builder.setName(it) }
        // A fresh random UUID on each call, so converting the same config twice gives two
        // different identifiers.
        builder.setUuid(UUID.randomUUID())

        // Narrowed to Short like the interval and time zone.
        builder.setAlarmDelay(delayWarning.toShort())
        builder.setAlarmType(resolveWarningMode())

        /**
         * 设置是否在启动后持续发送蓝牙
         * boolean bleEnabled
         */
        builder.setBleEnabled(isKeepOn)

        /**
         * 广播语言
         */
        builder.setLanguage(if (isReportWithEn) Language.ENGLISH else Language.CHINESE)

        /**
         * 相对UTC的时区
         */
        try {
            builder.setTimeZone(timezone.toShort())
        } catch (e: LabelSettingException) {
            e.printStackTrace()
        }

        /**
         * 温度单位
         */
        builder.setBleTempUnit(reportTempUnitType)

        //外部设置
        if (builder is BuilderBleExternal) {
            // The smart cast lets the external temperature and humidity inputs and their limits be
            // applied only to external-capable builders.
            builder.setExternalFlags(isEnableAttachTemp, isEnableAttachHum)
            builder.setExternalLimits(maxTempExt, minTempExt)
            builder.setExternalRange(maxHumidityExt, minHumidityExt)
        }

        // build() may return null; the !! turns that into a NullPointerException.
        return builder.build()!!
    }

    fun toLabelSettingNfc(label: Label): LabelSetting {
        // appendInfo!! throws a NullPointerException when no order info is set, unlike the BLE
        // path.
        val builder = LabelSettingFactory.createNfcSetting(label, appendInfo!!.toJson())
        try {
            // The NFC delay always comes from recordDelayTime, whatever the boot mode.
            builder.setRecordDelay(recordDelayTime)
        } catch (e: LabelSettingException) {
            e.printStackTrace()
        }
        try {
            val mRecordCount: Int
            // Here the boot mode chooses the record count: the stored button value, or the
            // soft-boot minutes still remaining.
            if (isButtonBoot) {
                mRecordCount = btnBootDelayTime
            } else {
                var showTimeInt = remainingSoftBootMinutes()
                mRecordCount = showTimeInt
            }
            builder.setRecordCount(mRecordCount)
        } catch (e: LabelSettingException) {
            e.printStackTrace()
        }
        try {
            builder.setInterval(recordInterval.toShort())
        } catch (e: LabelSettingException) {
            e.printStackTrace()
        }
        //温度
        try {
            builder.setLimits(maxTemp, minTemp)
        } catch (e: LabelSettingException) {
            e.printStackTrace()
        }
        //湿度
        try {
            builder.setRange(maxHumidity, minHumidity)
        } catch (e: LabelSettingException) {
            e.printStackTrace()
        }

        //按键和软件开关设置
        var mBootEn = false
        var mBootCancelEn = false
        if (isButtonBoot) {
            mBootEn = true
        } else {
            mBootCancelEn = true
        }
        builder.setAlarmFlags(mBootEn, mBootCancelEn)
        //启动报警和数据记录
        builder.setEnableFlags(true, true, samplingTime > 0)
        builder.setEnabled(!isCbHumidity)

        labelName?.let { builder.setName(it) }
        builder.setUuid(UUID.randomUUID())

        builder.setAlarmDelay(delayWarning.toShort())
        builder.setAlarmType(resolveWarningMode())
        // The NFC path sets no BLE count, broadcast flag, time zone, temperature unit or external
        // limits.
        builder.setLanguage(if (isReportWithEn) Language.ENGLISH else Language.CHINESE)
        return builder.build()!!
    }

    //外部设置 数据 --------------------------------------------------
    //是否启用温度输入检测
    var isEnableAttachTemp: Boolean = true
    /**
     * Sent to setExternalFlags together with isEnableAttachTemp, but only on external BLE
     * builders.
     */
    var isEnableAttachHum: Boolean = true // 单独添加湿度输入

    // 外部温度上下限设置
    var maxTempExt: Float = 70f
    /**
     * The defaults give an external temperature window of -30 to 70.
     */
    var minTempExt: Float = -30f

    // 外部输入1阈值设置
    var minHumidityExt: Int = 0
    /**
     * The defaults give an external humidity range of 0 to 100.
     */
    var maxHumidityExt: Int = 100

    //剩余延迟开机时间，返回 分钟单位
    private fun remainingSoftBootMinutes(): Int {
        // For example, a timestamp 59999 ms ahead gives 0, because the division floors to whole
        // minutes.
        return if (softBootDelayTime > System.currentTimeMillis()) {
            ((softBootDelayTime - System.currentTimeMillis()) / 60000).toInt()
        } else {
            0
        }
    }

    // 解析 warningType 转换为 AlarmType
    private fun resolveWarningMode(): AlarmType {
        // -1 defers to the deprecated flag. Any type matching no AlarmType value becomes NO_ALARM.
        return when (warningType) {
            -1 -> if (isWarningAccumulate) AlarmType.ACCUMULATE else AlarmType.SINGLE
            // For example, warningType -1 with isWarningAccumulate true gives ACCUMULATE; an
            // explicit type ignores the deprecated flag.
            AlarmType.SINGLE.type -> AlarmType.SINGLE
            AlarmType.ACCUMULATE.type -> AlarmType.ACCUMULATE
            AlarmType.NO_ALARM.type -> AlarmType.NO_ALARM
            else -> AlarmType.NO_ALARM
        }
    }
}
