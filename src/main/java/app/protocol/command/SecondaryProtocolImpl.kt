package app.protocol.command

import android.net.Uri
import android.nfc.FormatException
import android.nfc.NdefMessage
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState

/**
 * The NFC channel's secondary task: reads the URI the label carries as its NDEF message (the one
 * NfcChecks matches against the vendor URIs, kept by NtfsLabel). The label is an NFC Forum Type 4
 * tag, so over IsoDep this takes the standard four commands: select the NDEF application, select
 * the NDEF file, read the file's 2-byte length (NLEN), then read the message itself. Every reply
 * ends in the status word 90 00 on success.
 *
 * TaskManager passes each reply to [parseUri]; only the last one holds the message.
 */
class SecondaryProtocolImpl : IteratorState() {

    companion object {
        private val SELECT_APPLICATION = byteArrayOf(
            0x00, 0xA4.toByte(), 0x04, 0x00, 0x07,
            0xD2.toByte(), 0x76, 0x00, 0x00, 0x85.toByte(), 0x01, 0x01, 0x00
        )
        private val SELECT_NDEF_FILE = byteArrayOf(0x00, 0xA4.toByte(), 0x00, 0x0C, 0x02, 0xE1.toByte(), 0x04)
        private val READ_LENGTH = byteArrayOf(0x00, 0xB0.toByte(), 0x00, 0x00, 0x02)
        private const val STEPS = 4
    }

    /**
     * The command to send next: 0 select application, 1 select file, 2 read NLEN, 3 read message.
     */
    private var step = 0
    private var messageLength = 0

    override fun getCommandId(): Int = STEPS

    override fun getResponseLength(): Int = 0

    override fun getHeaderLength(): Int = step

    /**
     * 0 when the reply ends in 90 00, otherwise 0x0C like the label's own commands.
     */
    override fun checksum(data: ByteArray): Byte {
        val ok = data.size >= 2 && data[data.size - 2] == 0x90.toByte() && data[data.size - 1] == 0x00.toByte()
        return if (ok) 0 else 0x0C
    }

    /**
     * The reply without its status word; the NLEN reply also sets the length of the last read.
     */
    override fun encode(data: ByteArray): ByteArray {
        val payload = data.copyOfRange(0, data.size - 2)
        if (step == 2) {
            messageLength = ((payload[0].toInt() and 0xFF) shl 8) + (payload[1].toInt() and 0xFF)
        }
        return payload
    }

    override fun isDone(): Boolean = step >= STEPS

    override fun hasMoreRecords(): Boolean = step == 0

    override fun copyCurrent(): ByteArray {
        return when (step) {
            0 -> SELECT_APPLICATION.clone()
            1 -> SELECT_NDEF_FILE.clone()
            2 -> READ_LENGTH.clone()
            // READ BINARY from offset 2, right after NLEN
            else -> byteArrayOf(0x00, 0xB0.toByte(), 0x00, 0x02, messageLength.toByte())
        }
    }

    override fun next() {
        step++
    }

    /**
     * Starts over from the application select.
     */
    override fun close() {
        step = 0
    }

    /**
     * The URI of the first record of an NDEF message, or null for any other reply.
     */
    fun parseUri(data: ByteArray): Uri? {
        return try {
            NdefMessage(data).records.firstOrNull()?.toUri()
        } catch (e: FormatException) {
            null
        }
    }
}
