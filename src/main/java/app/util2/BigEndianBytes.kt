package app.util2

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

/**
 * Byte codecs for the label memory and the USB/BLE command frames: numbers are big-endian (the
 * label's order) unless the name says Low, and text is GBK, the charset the label names and the
 * platform's label files are written in.
 */
object BigEndianBytes {
    private val TEXT_CHARSET: Charset = Charset.forName("GBK")

    /** Upper-case hex digits, two per byte; a BCD date such as 20 23 01 15 reads "20230115". */
    @JvmStatic
    fun toHex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02X", b.toInt() and 0xFF))
        }
        return sb.toString()
    }

    /**
     * GBK text of a fixed-size field. The label pads a field with 0x00 bytes, so the text ends at
     * the first 0x00.
     */
    @JvmStatic
    fun decodeString(bytes: ByteArray): String {
        var end = bytes.indexOf(0.toByte())
        if (end < 0) end = bytes.size
        return String(bytes, 0, end, TEXT_CHARSET)
    }

    /** GBK bytes of the text; their count is what the label's 27-byte name field limits. */
    @JvmStatic
    fun toBytes(text: String): ByteArray = text.toByteArray(TEXT_CHARSET)

    @JvmStatic
    fun toHighShortBytes(value: Short): ByteArray =
        byteArrayOf((value.toInt() shr 8).toByte(), value.toByte())

    @JvmStatic
    fun toHighIntBytes(value: Int): ByteArray =
        ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(value).array()

    /** Little-endian, as the USB mass-storage command block wants its transfer length. */
    @JvmStatic
    fun toLowIntBytes(value: Int): ByteArray =
        ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()

    @JvmStatic
    fun readShort(bytes: ByteArray, offset: Int): Short =
        (((bytes[offset].toInt() and 0xFF) shl 8) or (bytes[offset + 1].toInt() and 0xFF)).toShort()

    @JvmStatic
    fun readUnsignedShort(bytes: ByteArray, offset: Int): Int =
        readShort(bytes, offset).toInt() and 0xFFFF

    @JvmStatic
    fun readInt(bytes: ByteArray, offset: Int): Int =
        ByteBuffer.wrap(bytes, offset, 4).order(ByteOrder.BIG_ENDIAN).int

    /**
     * A two-byte decimal: the first byte is the number of decimal places, the second the unsigned
     * digits, so 0x02 0x01 is 0.01 (the boot region's default scale and sensitivity, stored as 513).
     */
    @JvmStatic
    fun bytesToFloat(bytes: ByteArray): Float {
        val places = bytes[0].toInt() and 0xFF
        val digits = bytes[1].toInt() and 0xFF
        return (digits / Math.pow(10.0, places.toDouble())).toFloat()
    }
}
