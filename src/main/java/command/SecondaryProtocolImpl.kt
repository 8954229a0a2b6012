package command

import android.net.Uri
import android.nfc.FormatException
import android.nfc.NdefMessage
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState

/**
 * The NFC channel's secondary task: reads the label's NDEF URI (the vendor address the app checks
 * labels against) over IsoDep the NFC Forum Type 4 way: select the NDEF application, select the
 * NDEF file E104, read its 2-byte length, then read the message. Each reply ends with the status
 * word 90 00, which [encode] strips.
 */
class SecondaryProtocolImpl : IteratorState() {
    private var step = 0
    private var messageLength = 0

    /** Four exchanges in all. */
    override val commandId: Int get() = STEPS
    /** 0: a read task. */
    override val responseLength: Int get() = 0
    override val headerLength: Int get() = step

    override val isDone: Boolean get() = step >= STEPS || (step == STEPS - 1 && messageLength == 0)
    override val hasMoreRecords: Boolean get() = step == 0

    override fun copyCurrent(): ByteArray = when (step) {
        0 -> byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00, 0x07, 0xD2.toByte(), 0x76, 0x00, 0x00, 0x85.toByte(), 0x01, 0x01, 0x00)
        1 -> byteArrayOf(0x00, 0xA4.toByte(), 0x00, 0x0C, 0x02, 0xE1.toByte(), 0x04)
        2 -> readBinary(0, 2)
        else -> readBinary(2, messageLength)
    }

    /** 0 when the reply ends with 90 00, 0x0C otherwise (read again). */
    override fun checksum(data: ByteArray): Byte {
        val ok = data.size >= 2 && data[data.size - 2] == 0x90.toByte() && data[data.size - 1] == 0x00.toByte()
        return if (ok) 0 else 0x0C
    }

    /** The reply without its status word; the length read in step 2 sizes the last read. */
    override fun encode(data: ByteArray): ByteArray {
        val body = data.copyOfRange(0, maxOf(0, data.size - 2))
        if (step == 2 && body.size >= 2) {
            // A short read (Le up to 255) is enough for a URI record.
            messageLength = minOf(((body[0].toInt() and 0xFF) shl 8) or (body[1].toInt() and 0xFF), 0xFF)
        }
        return body
    }

    override fun next() {
        step++
    }

    override fun close() {
        if (step > 0) step--
    }

    /** The first URI record of an NDEF message, null for any other reply of the exchange. */
    fun parseUri(data: ByteArray): Uri? {
        if (step != STEPS - 1 || data.isEmpty()) return null
        return try {
            NdefMessage(data).records.firstNotNullOfOrNull { it.toUri() }
        } catch (e: FormatException) {
            null
        }
    }

    private fun readBinary(offset: Int, length: Int): ByteArray =
        byteArrayOf(0x00, 0xB0.toByte(), (offset shr 8).toByte(), offset.toByte(), length.toByte())

    companion object {
        private const val STEPS = 4
    }
}
