package app.label.util

import com.quadaria.label.driver.label.ThValues
import com.quadaria.label.driver.label.ThValues.ThValueExternal
import device.codec.toDisplayTemperature
import kotlin.math.exp
import kotlin.math.ln

/**
 * Temperature helpers of the statistics, charts and reports. Readings are stored in °C; the
 * screens convert them to the chosen scale only for display.
 */
object TemperatureConverter {

    /** ΔH/R of the mean kinetic temperature (83.144 kJ/mol over the gas constant), in kelvin. */
    private const val MKT_ACTIVATION = 10000.0
    private const val KELVIN = 273.15

    fun celsiusToFahrenheit(celsius: Float): Float = toDisplayTemperature(celsius, ThValues.TempScale.FAHRENHEIT)

    fun fahrenheitToCelsius(fahrenheit: Float): Float = ((fahrenheit - 32) / 1.8).toFloat()

    /** A °C value in the given scale. */
    fun convertToUnit(celsius: Float, scale: ThValues.TempScale): Float = toDisplayTemperature(celsius, scale)

    /** °C readings in the given scale, as a new array. */
    fun toDisplayTemps(values: FloatArray, scale: ThValues.TempScale): FloatArray =
        FloatArray(values.size) { toDisplayTemperature(values[it], scale) }

    /**
     * The mean kinetic temperature (MKT) of the readings, in °C (the readings are taken as °C):
     * the single temperature that ages goods as much as the varying ones,
     * ΔH/R / −ln(mean(e^(−ΔH/(R·T)))), with T in kelvin. An empty array gives 0.
     */
    fun averageTemperature(values: FloatArray): Float {
        if (values.isEmpty()) return 0f
        val mean = values.sumOf { exp(-MKT_ACTIVATION / (it + KELVIN)) } / values.size
        return (MKT_ACTIVATION / -ln(mean) - KELVIN).toFloat()
    }

    /** The external sample with the highest temperature (isTemp) or humidity; its type is its index. */
    fun maxValue(values: List<ThValueExternal>?, isTemp: Boolean): ThValueExternal =
        values.orEmpty().filter { reading(it, isTemp) != null }.maxByOrNull { reading(it, isTemp)!! } ?: NO_VALUE

    /** The external sample with the lowest temperature (isTemp) or humidity; its type is its index. */
    fun minValue(values: List<ThValueExternal>?, isTemp: Boolean): ThValueExternal =
        values.orEmpty().filter { reading(it, isTemp) != null }.minByOrNull { reading(it, isTemp)!! } ?: NO_VALUE

    /**
     * Samples whose temperature (isTemp) or humidity is at or above limit, in the layout of the
     * native THDecoder counts: {first index, count, second index}, zeros where there is none.
     */
    fun indicesAtLeast(values: List<ThValueExternal>?, limit: Float, isTemp: Boolean = true): IntArray =
        indicesWhere(values, isTemp) { it >= limit }

    /** As indicesAtLeast, for samples at or below limit. */
    fun indicesAtMost(values: List<ThValueExternal>?, limit: Float, isTemp: Boolean = true): IntArray =
        indicesWhere(values, isTemp) { it <= limit }

    private fun indicesWhere(values: List<ThValueExternal>?, isTemp: Boolean, test: (Float) -> Boolean): IntArray {
        val hits = values.orEmpty().indices.filter { i -> reading(values!![i], isTemp)?.let(test) == true }
        return intArrayOf(hits.getOrElse(0) { 0 }, hits.size, hits.getOrElse(1) { 0 })
    }

    private fun reading(value: ThValueExternal, isTemp: Boolean): Float? = if (isTemp) value.temp else value.value

    /** Stands for "no sample": index 0 and no readings, which the callers show as 0. */
    private val NO_VALUE = object : ThValueExternal {
        override val type = 0
        override val value: Float? = null
        override val temp: Float? = null
    }
}
