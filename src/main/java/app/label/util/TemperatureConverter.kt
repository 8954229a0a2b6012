package app.label.util

import com.quadaria.label.driver.label.ThValues
import device.codec.toDisplayTemperature
import kotlin.math.exp
import kotlin.math.ln

/**
 * Temperature unit conversion and the figures the statistics, charts and reports derive from a
 * label's readings. Readings and limits are stored in Celsius; the display unit is the one the
 * settings hold (°C or °F).
 */
object TemperatureConverter {

    /**
     * Activation energy over the gas constant for the mean kinetic temperature, ΔH/R =
     * 83.144 kJ/mol / 8.3144 J/(mol·K) = 10000 K, the value pharmacopoeias prescribe.
     */
    private const val MKT_ACTIVATION_KELVIN = 10000.0
    private const val ZERO_CELSIUS_KELVIN = 273.15

    fun celsiusToFahrenheit(celsius: Float): Float =
        toDisplayTemperature(celsius, ThValues.TempScale.FAHRENHEIT)

    fun fahrenheitToCelsius(fahrenheit: Float): Float = ((fahrenheit - 32) / 1.8).toFloat()

    /**
     * A Celsius value in the given display unit.
     */
    fun convertToUnit(celsius: Float, unit: ThValues.TempScale): Float = toDisplayTemperature(celsius, unit)

    /**
     * Celsius readings in the given display unit, as a new array.
     */
    fun toDisplayTemps(temps: FloatArray, unit: ThValues.TempScale): FloatArray =
        FloatArray(temps.size) { convertToUnit(temps[it], unit) }

    /**
     * Mean kinetic temperature (MKT) of Celsius readings, in Celsius: the single temperature that
     * would age stored goods as much as the recorded ones did,
     * Tk = (ΔH/R) / -ln(Σ exp(-(ΔH/R) / Ti) / n) with Ti in kelvin. The tables and reports show it
     * in the MKT column. No readings give 0.
     */
    fun averageTemperature(temps: FloatArray?): Float {
        if (temps == null || temps.isEmpty()) {
            return 0f
        }
        var sum = 0.0
        for (t in temps) {
            sum += exp(-MKT_ACTIVATION_KELVIN / (t + ZERO_CELSIUS_KELVIN))
        }
        val kelvin = MKT_ACTIVATION_KELVIN / -ln(sum / temps.size)
        return (kelvin - ZERO_CELSIUS_KELVIN).toFloat()
    }

    /**
     * The external reading with the highest temperature (isTemp) or humidity; its type is the
     * sample index. Readings without that value are skipped. Callers ask only when the container
     * holds such readings; with none this throws NoSuchElementException.
     */
    fun maxValue(values: List<ThValues.ThValueExternal>?, isTemp: Boolean): ThValues.ThValueExternal =
        readings(values, isTemp).maxBy { valueOf(it, isTemp)!! }

    fun minValue(values: List<ThValues.ThValueExternal>?, isTemp: Boolean): ThValues.ThValueExternal =
        readings(values, isTemp).minBy { valueOf(it, isTemp)!! }

    /**
     * Readings at or above limit (limits are inclusive, as the tables print "≥"), as
     * {first index, count, second index} with -1 for a missing index, the layout of the native
     * limit scans: callers drop a hit at index 0 and then take the second index as the first
     * event.
     */
    fun indicesAtLeast(values: List<ThValues.ThValueExternal>?, limit: Float, isTemp: Boolean = true): IntArray =
        scan(values, isTemp) { it >= limit }

    /**
     * Readings at or below limit, in the layout of [indicesAtLeast].
     */
    fun indicesAtMost(values: List<ThValues.ThValueExternal>?, limit: Float, isTemp: Boolean = true): IntArray =
        scan(values, isTemp) { it <= limit }

    private fun valueOf(value: ThValues.ThValueExternal, isTemp: Boolean): Float? =
        if (isTemp) value.temp else value.value

    private fun readings(values: List<ThValues.ThValueExternal>?, isTemp: Boolean) =
        values.orEmpty().filter { valueOf(it, isTemp) != null }

    private fun scan(values: List<ThValues.ThValueExternal>?, isTemp: Boolean, hit: (Float) -> Boolean): IntArray {
        val result = intArrayOf(-1, 0, -1)
        values.orEmpty().forEachIndexed { i, value ->
            val v = valueOf(value, isTemp) ?: return@forEachIndexed
            if (!hit(v)) return@forEachIndexed
            if (result[1] == 0) result[0] = i else if (result[1] == 1) result[2] = i
            result[1]++
        }
        return result
    }
}
