/*
 * Holds a raw label ID whose first byte selects the text format and whose remaining bytes form the
 * tag ID. setLabelId replaces the bytes and records in changed whether they differed. toBytes
 * returns a copy of the tag bytes without the type byte.
 */
package app.label.session

import app.util2.BcdCalendarCodec
import com.quadaria.label.driver.label.LabelIdentifier
import java.util.Arrays

class LabelIdentifierImpl(rawLabelId: ByteArray) : LabelIdentifier {

    private var labelId: ByteArray = rawLabelId
    /**
     * The raw ID must have at least one byte, or indexing it throws.
     */
    private var type: Byte = rawLabelId[0]
    private var tagId: ByteArray = rawLabelId.copyOfRange(1, rawLabelId.size)
    /**
     * Starts true, so a new identifier counts as changed until setLabelId is given identical
     * bytes.
     */
    private var changed: Boolean = true

    // 去掉前导零字节
    private fun filtrateZero(values: ByteArray): ByteArray {
        var start = 0
        // Example: [0, 0, 0x12, 0x34] gives start 2 and returns [0x12, 0x34]; [0, 0] resets start
        // to 0 and is returned as it is.
        for (b in values) { if (b != 0.toByte()) break; start++ }
        // 全为零时不截取
        if (start == values.size) start = 0
        if (start >= values.size) return values
        return values.copyOfRange(start, values.size)
    }

    override fun toBytes(): ByteArray = tagId.copyOf()

    fun isChanged(): Boolean = changed

    fun setLabelId(newId: ByteArray) {
        // Contents are compared, not references. The new array is stored without copying.
        if (!Arrays.equals(labelId, newId)) {
            labelId = newId
            type = newId[0]
            tagId = newId.copyOfRange(1, newId.size)
            changed = true
        } else {
            changed = false
        }
    }

    fun getLabelId(): ByteArray = labelId

    // 按首字节表示的类型格式化标签ID
    override fun toString(): String = when (type) {
        // Types 1, -128 and any unlisted type all use the BCD path; only 2 and 3 are read as
        // ASCII.
        1.toByte(), (-128).toByte() -> BcdCalendarCodec.bcd2Str(filtrateZero(tagId), 0)
        2.toByte() -> toAscii(tagId)
        3.toByte() -> toAscii(tagId)
        else -> BcdCalendarCodec.bcd2Str(filtrateZero(tagId), 0)
    }

    companion object {
        /**
         * Needs at least 5 bytes, or copyOfRange throws. Byte 0 is BCD, bytes 1–2 are ASCII and
         * bytes 3–4 are BCD, and any later bytes are ignored.
         */
        fun formatPrefixedCode(src: ByteArray): String {
            val first = src.copyOfRange(1, 3)
            val filter = byteArrayOf(src[0])
            val last = src.copyOfRange(3, 5)
            return BcdCalendarCodec.bcd2Str(filter, 0) + String(first, Charsets.US_ASCII) + BcdCalendarCodec.bcd2Str(last, 0)
        }

        fun formatTagCode(src: ByteArray): String {
            // Needs at least 5 bytes: bytes 0–1 are ASCII and bytes 2–4 are BCD.
            val first = src.copyOfRange(0, 2)
            val c2c = String(first, Charsets.US_ASCII)
            val last = src.copyOfRange(2, 5)
            return c2c + BcdCalendarCodec.bcd2Str(last, 0)
        }

        fun toAscii(src: ByteArray): String {
            return String(src, Charsets.US_ASCII)
        }
    }
}
