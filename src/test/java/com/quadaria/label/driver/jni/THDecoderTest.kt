package com.quadaria.label.driver.jni

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Records decoded as BaseThValues asks for them: decodeTemp/decodeTempFahrenheit(bytes, sensitivity,
 * alarmValue, record width, 0) and decodeHumidity(bytes, scale, lowLimit, record width). Run under
 * Robolectric like BaseThValuesTest: a JNI library loads into one class loader only.
 */
@RunWith(RobolectricTestRunner::class)
class THDecoderTest {
    private val decoder = THDecoder.getInstance()

    /** Big-endian 16-bit fields, one record per pair (temperature raw, humidity raw). */
    private fun records(vararg fields: Int): ByteArray =
        fields.flatMap { listOf((it shr 8).toByte(), it.toByte()) }.toByteArray()

    @Test
    fun fourByteRecordsGiveCelsiusFahrenheitAndHumidity() {
        // (raw + alarmValue) * sensitivity: (250 + 0) * 0.1 = 25.0 °C, a negative raw stays signed.
        val data = records(250, 550, -100, 600)
        assertArrayEquals(floatArrayOf(25.0f, -10.0f), decoder.decodeTemp(data, 0.1f, 0f, 4, 0), 0.001f)
        assertArrayEquals(floatArrayOf(77.0f, 14.0f), decoder.decodeTempFahrenheit(data, 0.1f, 0f, 4, 0), 0.001f)
        // (raw + lowLimit) * scale: (550 + 0) * 0.1 = 55 %RH
        assertArrayEquals(floatArrayOf(55.0f, 60.0f), decoder.decodeHumidity(data, 0.1f, 0f, 4), 0.001f)
        // The offset is added before the scale: (250 + 10) * 0.1 = 26.0
        assertEquals(26.0f, decoder.decodeTemp(data, 0.1f, 10f, 4, 0)[0], 0.001f)
    }

    @Test
    fun missingSampleRepeatsTheLastValueAndPartialRecordIsDropped() {
        // 0xFFFE is "no value"; the trailing lone byte is not a record.
        val data = records(200, 0xFFFE, 300) + byteArrayOf(7)
        assertArrayEquals(floatArrayOf(20.0f, 20.0f, 30.0f), decoder.decodeTemp(data, 0.1f, 0f, 2, 0), 0.001f)
        // Three-byte records carry humidity in one unsigned byte: 0xC8 = 200.
        val three = byteArrayOf(0, 100, 0xC8.toByte())
        assertArrayEquals(floatArrayOf(100.0f), decoder.decodeHumidity(three, 0.5f, 0f, 3), 0.001f)
    }

    @Test
    fun limitCountsIncludeTheLimitsAndStartAtBeginIndex() {
        val temps = floatArrayOf(5f, 2f, 8f, 9f, 1f)
        // {first index, count, second index}; the upper limit comes first, as LabelPdfReport hands it
        assertArrayEquals(intArrayOf(1, 4, 2), decoder.outsideLimitFCount(temps, 0, 8f, 2f))
        assertArrayEquals(intArrayOf(2, 3, 3), decoder.outsideLimitFCount(temps, 2, 8f, 2f))
        assertArrayEquals(floatArrayOf(2f, 2f, 3f), decoder.overLimitFCount(temps, 0, 8f), 0f)
        assertArrayEquals(floatArrayOf(1f, 2f, 4f), decoder.underLimitFCount(temps, 0, 2f), 0f)
        // Humidity outside [40, 60] also counts, even with the temperature inside its limits.
        val hum = floatArrayOf(50f, 50f, 70f, 50f, 50f)
        assertArrayEquals(intArrayOf(2, 1, -1), decoder.outsideLimitFCount2(floatArrayOf(5f, 5f, 5f, 5f, 5f), hum, 0, 10f, 0f, 60f, 40f))
    }
}
