package device.codec

import com.quadaria.label.driver.label.ThValues

/**
 * Combines the last two bytes of the array into an [Int], the second-to-last byte
 * shifted into the high byte.
 * Returns 0 if the array is empty; a single byte is returned as it is.
 */
fun ByteArray.bytesToShort(): Int =
        if (isEmpty()) {
            0
        } else if (size < 2) {
            this[0].toInt()
        } else {
            // E.g. [0x01, 0x02] gives 0x0102 = 258; any earlier bytes are ignored.
            (this[size-2].toInt() and 0xFF).shl(8).plus(this[size-1].toInt() and 0xFF)
        }

fun toDisplayTemperature(temperature: Float, type: ThValues.TempScale): Float
{
    return when (type) {
        ThValues.TempScale.CENTIGRADE -> temperature
        else ->  (32 + 1.8*temperature).toFloat()
    }
}
