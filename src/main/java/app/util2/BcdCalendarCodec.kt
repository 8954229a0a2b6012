package app.util2

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * BCD codes of the labels: ids are BCD digits, and times are 7 BCD bytes yyyy MM dd HH mm ss
 * (the year in two bytes) in China time, GMT+8, whatever the phone's zone is.
 */
object BcdCalendarCodec {
    private val LABEL_ZONE: TimeZone = TimeZone.getTimeZone("GMT+08:00")

    /** The BCD digits of bytes from offset on, two per byte: 0x12 0x34 gives "1234". */
    @JvmStatic
    fun bcd2Str(bytes: ByteArray, offset: Int): String {
        val sb = StringBuilder((bytes.size - offset) * 2)
        for (i in offset until bytes.size) {
            val b = bytes[i].toInt() and 0xFF
            sb.append(b shr 4).append(b and 0x0F)
        }
        return sb.toString()
    }

    /** A label time: the first 7 bytes as yyyy MM dd HH mm ss, GMT+8. */
    @JvmStatic
    fun bcd2CalendarGMT8(bytes: ByteArray): Calendar {
        val digits = bcd2Str(bytes.copyOfRange(0, 7), 0)
        val calendar = Calendar.getInstance(LABEL_ZONE)
        calendar.clear()
        calendar.set(
            digits.substring(0, 4).toInt(),
            digits.substring(4, 6).toInt() - 1,
            digits.substring(6, 8).toInt(),
            digits.substring(8, 10).toInt(),
            digits.substring(10, 12).toInt(),
            digits.substring(12, 14).toInt()
        )
        return calendar
    }

    /**
     * The time at millis as the labels store it: a lead byte 0x00, then the 7 BCD time bytes. Every
     * reader skips the lead byte (the region fields start one byte before the time, and the time
     * sync command sends only the 7 time bytes).
     */
    @JvmStatic
    fun toTimeBytes(millis: Long): ByteArray {
        val calendar = Calendar.getInstance(LABEL_ZONE)
        calendar.timeInMillis = millis
        val year = calendar.get(Calendar.YEAR)
        return byteArrayOf(
            0,
            toBcd(year / 100),
            toBcd(year % 100),
            toBcd(calendar.get(Calendar.MONTH) + 1),
            toBcd(calendar.get(Calendar.DAY_OF_MONTH)),
            toBcd(calendar.get(Calendar.HOUR_OF_DAY)),
            toBcd(calendar.get(Calendar.MINUTE)),
            toBcd(calendar.get(Calendar.SECOND))
        )
    }

    /** [toTimeBytes] of the current time. */
    @JvmStatic
    fun nowBytes(): ByteArray = toTimeBytes(System.currentTimeMillis())

    /**
     * A time for the screens, e.g. "2024-01-02 13:04:05", in zone. A chart keeps its range in
     * nullable fields; an unset one gives "".
     */
    @JvmStatic
    fun format(calendar: Calendar?, zone: TimeZone): String = format(calendar, zone, "yyyy-MM-dd HH:mm:ss")

    /** A time in ISO 8601 with its offset, e.g. "2024-01-02T13:04:05+08:00", in zone; null gives "". */
    @JvmStatic
    fun formatISO8601(calendar: Calendar?, zone: TimeZone): String =
        format(calendar, zone, "yyyy-MM-dd'T'HH:mm:ssXXX")

    private fun format(calendar: Calendar?, zone: TimeZone, pattern: String): String {
        if (calendar == null) return ""
        val dateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        dateFormat.timeZone = zone
        return dateFormat.format(calendar.time)
    }

    private fun toBcd(value: Int): Byte = (((value / 10) shl 4) or (value % 10)).toByte()
}
