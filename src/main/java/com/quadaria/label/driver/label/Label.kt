package com.quadaria.label.driver.label

import java.util.Calendar

interface Label {
    /**
     * Each status carries a distinct raw code, so a raw value maps back to at most one status.
     */
    enum class LabelStatus(val status: Int) {
        RECORDING(0x55),
        IDLE(0xAA),
        STOP(0xCC),
        READY(0x33)
    }

    val identifier: LabelIdentifier?
    var id: String
    var name: String
    val level: Int
    /**
     * startTime, sampleData and firmwareInfo are nullable, so callers must check them before
     * reading.
     */
    val startTime: Calendar?
    val sampleInterval: Int
    val sampleData: IntArray?
    val firmwareInfo: FirmwareInfo?

    /**
     * 获取Label的设置
     */
    val setting: LabelSetting?

    /**
     * 获取Label当前状态
     */
    val labelStatus: LabelStatus?

    /**
     * 获取当前设备电量
     * @return Int
     */
    val batteryLevel: Int
    val isLocked: Boolean

    /**
     * True for a recyclable (version 12) label.
     */
    val isRecyclable: Boolean
    val isEnabled: Boolean

    val hasExternalSensor: Boolean

    /**
     * True for a label whose sensor reads temperature only.
     */
    val isTemperatureOnly: Boolean

    /**
     * 是否处于录制状态
     * @return Boolean
     */
    val isRecording: Boolean
    val temperature: Float
}
