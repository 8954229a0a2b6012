/*
 * Describes, as read-only properties, what a Bluetooth LE label adapter exposes: battery level, a
 * raw status byte, optional temperature and humidity readings with their normal flags, two sets of
 * working limits, sensor type, hardware capability flags, signal strength, and the address and
 * name it overrides from Adapter. The companion holds the byte codes used for these values.
 */
package com.quadaria.label.driver.label.ble

import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.adapter.Adapter

interface AdapterBle: Adapter {
    /**
     * 电量
     */
    val power: Float
    /**
     * 标签状态
     */
    val labelStatus:Byte
    /**
     * 温度，可能为空
     */
    val temp:Float?
    /**
     * 湿度，可能为空
     */
    val rh:Int?
    /**
     * 温度是否正常
     */
    val isTempNormal:Boolean
    //湿度 80：正常；81：异常
    val isRhNormal:Boolean
    /**
     * 是否处于记录状态
     */
    val isRecordingStatus:Boolean
    // 标签ID
    val labelId:String
    //一次性标签
    val isOneOffLabel:Boolean
    //未启用
    val isUnusedLabel:Boolean
    /**
     * These custom limits are a separate set from the label's own temperature working limits
     * below. Both humidity limits are Float even though rh is Int.
     */
    val customTempWorkLimitedUp:Float
    val customTempWorkLimitedDown:Float
    val customRhWorkLimitedUp:Float
    val customRhWorkLimitedDown:Float
    //温度工作上限
    val labelTempWorkLimitedUp:Float
    //温度工作下限
    val labelTempWorkLimitedDown:Float
    val sensorType: FirmwareInfo.SensorType
    /**
     * 是否为LCD标签
     */
    val isLcdDevice:Boolean

    /**
     * 是否带开机按键
     */
    val isHasBootButton: Boolean

    /**
     * 是否可外接探头
     */
    val isAttachableExternalSensor: Boolean

    /**
     * Received signal strength indication
     */
    val rssi: Int
    /**
     * DEVICE ADDRESS
     */
    override val address: String
    /**
     * DEVICE NAME
     */
    override val name: String

    /**
     * Kotlin Byte is signed, so codes above 127 are written as negative literals converted with
     * toByte(). For example, (-96).toByte() is the byte 0xA0, which is 160 unsigned.
     */
    companion object{
        // 温度正常
        const val TEMP_NORMAL: Byte = (-96).toByte()

        // 温度异常
        const val TEMP_ABNORMAL: Byte = (-95).toByte()
        // 湿度正常
        const val RH_NORMAL: Byte = 80
        // 湿度异常
        const val RH_ABNORMAL: Byte = 81
        // 空闲状态
        const val STATUS_IDLE: Byte = (-86).toByte()
        // 未知状态
        const val STATUS_UNKNOWN: Byte = (-1).toByte()
        // 准备状态
        const val STATUS_READY: Byte = 51
        // 记录状态
        const val STATUS_RECORDING: Byte = 85
        // 停止状态
        const val STATUS_STOP: Byte = (-52).toByte()
    }
}
