package app.util2

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

class BcdCalendarCodecTest {

    @Test
    fun timeBytesRoundTripInLabelTime() {
        val millis = 1704171845000L // 2024-01-02 13:04:05 GMT+8
        val bytes = BcdCalendarCodec.toTimeBytes(millis)
        // Lead byte, then 20 24 01 02 13 04 05 as BCD digits.
        assertEquals("0020240102130405", BcdCalendarCodec.bcd2Str(bytes, 0))
        // Readers skip the lead byte.
        val calendar = BcdCalendarCodec.bcd2CalendarGMT8(bytes.copyOfRange(1, 8))
        assertEquals(millis, calendar.timeInMillis)
        assertEquals("2024-01-02 13:04:05", BcdCalendarCodec.format(calendar, TimeZone.getTimeZone("GMT+08:00")))
    }

    @Test
    fun unwrittenBytesStillGiveACalendar() {
        // An unwritten region reads 0xFF: each nibble 15 is not a decimal digit. CachedRecord.createEmpty
        // reads its boot time from such a buffer, so decoding must not throw; the digits shift.
        val calendar = BcdCalendarCodec.bcd2CalendarGMT8(ByteArray(7) { 0xFF.toByte() })
        assertEquals(1516, calendar.get(Calendar.YEAR)) // 1515, month 15 rolls into the next year
    }
}
