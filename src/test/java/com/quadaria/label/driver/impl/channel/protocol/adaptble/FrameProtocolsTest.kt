package com.quadaria.label.driver.impl.channel.protocol.adaptble

import com.quadaria.label.driver.label.Label
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The BLE frames: every request goes out behind the frame head 0x02 and every reply loses it
 * before the protocol below reads it; checksum() is the status the transceivers act on (0 takes
 * the reply, 15 is a channel error, anything else is a failed exchange).
 */
class FrameProtocolsTest {

    private val ok: Byte = 0

    @Test
    fun addressReadsAreFramedAndTheirRepliesUnframed() {
        // 6 bytes from 0x2000, at most 4 per command
        val read = XorFrameProtocol(0x2000, 6, 4)

        assertArrayEquals(byteArrayOf(0x02, 0x75, 0x00, 0x00, 0x20, 0x00, 0x00, 0x04), read.copyCurrent())
        val reply = byteArrayOf(0x02, 11, 12, 13, 14)
        assertEquals(ok, read.checksum(reply))
        assertArrayEquals(byteArrayOf(11, 12, 13, 14), read.encode(reply))
        read.next()

        assertArrayEquals(byteArrayOf(0x02, 0x75, 0x00, 0x00, 0x20, 0x04, 0x00, 0x02), read.copyCurrent())
        assertArrayEquals(byteArrayOf(15, 16), read.encode(byteArrayOf(0x02, 15, 16)))
        read.next()
        assertTrue(read.isDone)
    }

    @Test
    fun commandRepliesAreParsedWithoutTheFrameHead() {
        val status = FrameEncodedProtocol()
        assertArrayEquals(byteArrayOf(0x02, 0x71, 0x02), status.copyCurrent())
        // ack, 26.00 °C (0x0A28), mode, status 0x55, count 5
        val statusReply = byteArrayOf(0x02, 0x00, 0x0A, 0x28, 0x01, 0x55, 0, 0, 0, 5)
        assertEquals(ok, status.checksum(statusReply))
        status.encode(statusReply)
        assertEquals(26.0f, status.labelStatus!!.temperature, 0f)
        assertEquals(Label.LabelStatus.RECORDING, status.labelStatus!!.status)

        val marks = MarkPointProtocolImpl()
        assertArrayEquals(byteArrayOf(0x02, 0x71, 0x07), marks.copyCurrent())
        // two points stored 1-based: 5 and 10
        val marksReply = byteArrayOf(0x02, 0x02, 0x00, 0x05, 0x00, 0x0A)
        assertEquals(ok, marks.checksum(marksReply))
        marks.encode(marksReply)
        assertArrayEquals(intArrayOf(4, 9), (marks.markPoints as MarkPointProtocolImpl.MarkPoints).indices)

        val write = LazyCodecProtocol(0x4000, byteArrayOf(1, 2, 3, 4), 4)
        assertArrayEquals(byteArrayOf(0x02, 0x7A, 0x00, 0x00, 0x40, 0x00, 1, 2, 3, 4), write.copyCurrent())
        // writes check the decoded reply: its first byte is the label's status
        assertEquals(ok, write.checksum(write.encode(byteArrayOf(0x02, 0x00))!!))
    }

    @Test
    fun badRepliesAreRefused() {
        val read = XorFrameProtocol(0x2000, 6, 4)
        assertEquals(0x0C.toByte(), read.checksum(byteArrayOf(0x02, 11, 12, 13)))
        assertEquals(0x0F.toByte(), read.checksum(byteArrayOf(0x02, 0x0F)))
        assertEquals(12.toByte(), read.checksum(byteArrayOf()))

        assertEquals(0x0C.toByte(), FrameEncodedProtocol().checksum(byteArrayOf(0x02, 0x0C)))
        assertEquals(0x0C.toByte(), FrameWrappedProtocol().checksum(byteArrayOf(0x02, 0x0C)))
        assertEquals(12.toByte(), MarkPointProtocolImpl().checksum(byteArrayOf(0x02)))
        assertEquals(12.toByte(), ClockProtocol().checksum(byteArrayOf(0x02, 0x07)))

        val write = LazyCodecProtocol(0x4000, byteArrayOf(1, 2, 3, 4), 4)
        assertEquals(0x0C.toByte(), write.checksum(write.encode(byteArrayOf(0x02, 0x0C))!!))
        assertNull(FrameTrailedProtocol().encode(byteArrayOf()))
    }
}
