/*
 * Checks two codec helpers: temperature converted for the display scale, and a short read from the
 * end of a byte array.
 */
package device.codec

import com.quadaria.label.driver.label.ThValues
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceBytesTest {

    @Test
    fun displayTemperatureFollowsTheScale() {
        assertEquals(-5.5f, toDisplayTemperature(-5.5f, ThValues.TempScale.CENTIGRADE), 0f)
        // -5.5 × 9/5 + 32 = 22.1 °F, allowed within 0.001.
        assertEquals(22.1f, toDisplayTemperature(-5.5f, ThValues.TempScale.FAHRENHEIT), 0.001f)
    }

    @Test
    fun bytesToShortReadsTheLastTwoBytes() {
        // 0x01 is the high byte and 0x02 the low byte; the leading 9 is ignored. A one-byte array
        // gives that byte, and an empty one gives 0.
        assertEquals(0x0102, byteArrayOf(9, 0x01, 0x02).bytesToShort())
        assertEquals(7, byteArrayOf(7).bytesToShort())
        assertEquals(0, byteArrayOf().bytesToShort())
    }
}
