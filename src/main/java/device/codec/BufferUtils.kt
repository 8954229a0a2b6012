/*
 * ByteBuffer helpers that read a seven-byte BCD calendar, test for any byte other than 0xFF, and
 * copy a range into a new buffer; the reading helpers move the source position.
 */
package device.codec

import app.util2.BcdCalendarCodec
import java.nio.ByteBuffer
import java.util.Calendar

fun ByteBuffer.readBcdCalendar(index: Int): Calendar
{
    val bytes = ByteArray(7)
    // Skips the byte at index, because the calendar bytes start just after it.
    position(index + 1)
    get(bytes)
    val calendar = BcdCalendarCodec.bcd2CalendarGMT8(bytes)
    return calendar
}

fun ByteBuffer.hasData(): Boolean
{
    val bytes = array()

    val filtered = bytes.filter { byte -> byte != 0xFF.toByte() }

    return  ! filtered.isEmpty()
}

fun ByteBuffer.copyRange(startIndex: Int, length: Int): ByteBuffer
{
    val bytes = ByteArray(length)
    position(startIndex)
    get(bytes)
    val rangeBuffer = ByteBuffer.allocate(length)

    rangeBuffer.put(bytes)
    // Rewound so that callers read the copy from its start.
    rangeBuffer.position(0)

    return rangeBuffer
}
