/*
 * Describes one set of sensor readings with a validity flag, a timestamp and a precision.
 * Temperatures can be read in a chosen scale, Celsius by default. ThValuesExternal adds a
 * container of external readings; each reading is tagged by a type code, and each index has its
 * own time.
 */
package com.quadaria.label.driver.label

import java.util.Calendar

interface ThValues {
    /**
     * 用于表示温度单位
     */
    enum class TempScale {
        CENTIGRADE, FAHRENHEIT
    }

    enum class Precision(val value: Int) {
        PRECISION_1F(0x01), PRECISION_2F(0x02)
    }

    /**
     * 用于判断标签的有效性
     *
     * @return 标签点位数据是否有效
     */
    val isValid: Boolean

    val values: FloatArray?
    val timestamp: Long
    val precisionValue: Int
    // 输入参数，默认值为`TempScale.CENTIGRADE`
    fun getTempValues(scale: TempScale = TempScale.CENTIGRADE): FloatArray?


    interface ThValueExternal {
        // Each constant's type code is the value that ThValueExternal.type holds for it.
        enum class ThValueType(val type: Int) {
            TEMP(0), HUMIDITY(1)
        }

        // Held as a raw Int rather than a ThValueType, so it must be compared with
        // ThValueType.type.
        val type: Int // 0: temp, 1: humidity
        val value: Float?
        val temp: Float? // May be `null`
    }

    /**
     * Holds external readings. temperatureValues is nullable, so check hasTemperatureValues first.
     */
    interface ThValuesExtContainer {
        val humidityValues: FloatArray
        fun getValueOf(type: ThValueExternal.ThValueType): ThValueExternal?
        fun getTypedValueOf(type: ThValueExternal.ThValueType): ThValueExternal?
        val valueList: List<ThValueExternal>?
        val hasHumidityValues: Boolean
        fun hasTemperatureValues(): Boolean
        fun getTimeAt(index: Int): Calendar
        val isComplete: Boolean
        val temperatureValues: FloatArray?
    }

    interface ThValuesExternal : ThValues {
        // 输入参数，默认值为`TempScale.CENTIGRADE`
        fun getExtContainer(scale: TempScale = TempScale.CENTIGRADE): ThValuesExtContainer?
    }
}
