package util

import kotlin.math.roundToInt

/**
 * Number forms of the BLE advertisement readings (AdapterBleImpl).
 */
object AlarmLimitType {

    /**
     * A temperature to the label's 0.1° resolution: the float arithmetic of a remapped reading
     * (for example -41.4 - (-23.5)) leaves noise in the last digits, -17.899998 becomes -17.9.
     */
    @JvmStatic
    fun convertTemperature(temperature: Float): Float = (temperature * 10).roundToInt() / 10f

    /** The whole part of a value: humidity is shown in whole percent, 45.67 gives 45. */
    @JvmStatic
    fun truncateToInt(value: Float): Int = value.toInt()
}
