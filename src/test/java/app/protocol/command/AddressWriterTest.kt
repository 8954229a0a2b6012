/*
 * Checks how AddressWriter cuts a payload into write frames. Each frame is a lead byte that
 * depends on the write mode, then a 4-byte big-endian address, then one chunk of data. Quick mode
 * adds a closing one-byte frame, and close() moves the writer back to the start of the current
 * 1024-byte block.
 */
package app.protocol.command

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AddressWriterTest {

    /**
     * Each byte holds its own index as a byte (so the values wrap after 255), which shows in every
     * chunk which payload offsets it carries.
     */
    private fun data(size: Int) = ByteArray(size) { it.toByte() }

    /** Frames the writer sends until it is done, as the channel's write loop takes them. */
    private fun frames(writer: AddressWriter): List<ByteArray> {
        val sent = mutableListOf<ByteArray>()
        // The frame is copied before next(), so quick mode's closing frame is collected before
        // isDone turns true.
        while (!writer.isDone) {
            sent.add(writer.copyCurrent())
            writer.next()
        }
        return sent
    }

    @Test
    fun dataIsSplitIntoChunksAtConsecutiveAddresses() {
        // Ten bytes in 4-byte chunks take three frames, at 0x12340, 0x12344 and 0x12348.
        val writer = AddressWriter(0x12340, data(10), 4, AddressWriter.WriteMode.MODE_NORMAL)

        val sent = frames(writer)

        assertEquals(3, sent.size)
        assertArrayEquals(byteArrayOf(0x7A, 0x00, 0x01, 0x23, 0x40, 0, 1, 2, 3), sent[0])
        assertArrayEquals(byteArrayOf(0x7A, 0x00, 0x01, 0x23, 0x44, 4, 5, 6, 7), sent[1])
        // the short last chunk is padded with 0xFF to a multiple of 4
        assertArrayEquals(byteArrayOf(0x7A, 0x00, 0x01, 0x23, 0x48, 8, 9, -1, -1), sent[2])
    }

    @Test
    fun quickModeEndsWithTheTerminatorFrame() {
        val writer = AddressWriter(0x100, data(8), 4, AddressWriter.WriteMode.MODE_QUICK)

        val sent = frames(writer)

        assertEquals(3, sent.size)
        assertArrayEquals(byteArrayOf(0x79, 0x00, 0x00, 0x01, 0x00, 0, 1, 2, 3), sent[0])
        assertArrayEquals(byteArrayOf(0x79, 0x00, 0x00, 0x01, 0x04, 4, 5, 6, 7), sent[1])
        assertArrayEquals(byteArrayOf(0x7E), sent[2])
    }

    @Test
    fun closeRewritesFromTheStartOfTheKibibyte() {
        val payload = data(3000)
        val writer = AddressWriter(0, payload, 256, AddressWriter.WriteMode.MODE_NORMAL)
        // After ten frames of 256 bytes, 10 * 256 = 2560 bytes have been sent.
        repeat(10) {
            writer.copyCurrent()
            writer.next()
        }
        assertEquals(2560, writer.headerLength)

        writer.close()

        // Rounding 2560 down to a multiple of 1024 gives 2048, so the next frame is addressed
        // 0x0800 and carries payload bytes 2048 to 2303.
        assertEquals(2048, writer.headerLength)
        val frame = writer.copyCurrent()
        assertArrayEquals(byteArrayOf(0x7A, 0x00, 0x00, 0x08, 0x00), frame.copyOfRange(0, 5))
        assertArrayEquals(payload.copyOfRange(2048, 2304), frame.copyOfRange(5, frame.size))
        // 3000 - 2048 = 952 bytes remain to be sent again.
        assertFalse(writer.isDone)
    }
}
