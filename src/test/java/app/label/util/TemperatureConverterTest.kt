package app.label.util

import com.quadaria.label.driver.label.ThValues
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The figures the statistics take from readings: values convert to the display unit, the MKT
 * weighs warm readings more than the plain mean does, and limit scans give
 * {first index, count, second index} (limits inclusive, -1 for a missing index).
 */
class TemperatureConverterTest {

    private fun reading(index: Int, temp: Float?, humidity: Float?) = object : ThValues.ThValueExternal {
        override val type = index
        override val value = humidity
        override val temp = temp
    }

    @Test
    fun convertsCelsiusToTheDisplayUnitAndBack() {
        assertArrayEquals(floatArrayOf(-40f, 32f, 95f),
            TemperatureConverter.toDisplayTemps(floatArrayOf(-40f, 0f, 35f), ThValues.TempScale.FAHRENHEIT), 1e-4f)
        assertEquals(25f, TemperatureConverter.convertToUnit(25f, ThValues.TempScale.CENTIGRADE))
        assertEquals(35f, TemperatureConverter.fahrenheitToCelsius(TemperatureConverter.celsiusToFahrenheit(35f)), 1e-4f)
    }

    @Test
    fun meanKineticTemperatureLiesAboveTheMeanOfUnevenReadings() {
        assertEquals(5f, TemperatureConverter.averageTemperature(floatArrayOf(5f, 5f, 5f)), 1e-3f)
        // 2..8 °C then a 25 °C excursion: mean 8.6, MKT about 13.9.
        val mkt = TemperatureConverter.averageTemperature(floatArrayOf(2f, 4f, 6f, 8f, 25f))
        assertTrue("MKT $mkt", mkt > 13.5f && mkt < 14.5f)
        assertEquals(0f, TemperatureConverter.averageTemperature(null))
    }

    @Test
    fun limitScansGiveFirstIndexCountAndSecondIndex() {
        val readings = listOf(reading(0, 9f, 80f), reading(1, 3f, null), reading(2, 8f, 40f), reading(3, 12f, 90f))
        assertArrayEquals(intArrayOf(0, 3, 2), TemperatureConverter.indicesAtLeast(readings, 8f))
        assertArrayEquals(intArrayOf(1, 1, -1), TemperatureConverter.indicesAtMost(readings, 3f))
        assertArrayEquals(intArrayOf(0, 2, 3), TemperatureConverter.indicesAtLeast(readings, 80f, false))
        assertArrayEquals(intArrayOf(-1, 0, -1), TemperatureConverter.indicesAtMost(readings, 10f, false))
        assertEquals(3, TemperatureConverter.maxValue(readings, true).type)
        assertEquals(2, TemperatureConverter.minValue(readings, false).type)
    }
}
