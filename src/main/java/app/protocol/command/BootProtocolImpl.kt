/*
 * Runs a single restart exchange. copyCurrent supplies a fresh copy of 0x71 0x00, next marks the
 * exchange done, and close clears done so the command can be sent again. checksum records a first
 * reply byte of 0 as an ACK, which isBooting then reports. It passes the reply codes 0x00, 0x01,
 * 0x02 and 0x0C through unchanged and turns any other code into 0.
 */
package app.protocol.command

import com.quadaria.label.driver.impl.channel.protocol.contract.BootProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState

open class BootProtocolImpl : IteratorState(), BootProtocol {

    companion object {
        // 重启命令: 0x71 0x00
        private val BOOT_COMMAND = byteArrayOf(0x71, 0x00)
    }

    private var done: Boolean = false
    private var hasPayload: Boolean = false
    /**
     * Once set by a 0 reply, acked stays true in this class, because nothing here sets it back to
     * false.
     */
    private var acked: Boolean = false

    override val isBooting: Boolean get() = acked

    override fun getCommandId(): Int = 0

    override fun getResponseLength(): Int = 0

    override fun encode(data: ByteArray): ByteArray? {
        // An empty reply leaves hasPayload false, and the reply bytes are returned unchanged.
        hasPayload = data.isNotEmpty() && data[0].toInt() == 0
        return data
    }

    override fun getHeaderLength(): Int = 0

    override fun checksum(data: ByteArray): Byte {
        // 0x00 代表ACK
        if (data[0].toInt() == 0) setAcked(true)

        // Example: a reply starting with 0x02 returns 0x02, and one starting with 0x7F returns 0.
        return when (data[0]) {
            0x00.toByte(), 0x01.toByte(), 0x02.toByte(), 0x0C.toByte() -> data[0]
            else -> 0
        }
    }

    override fun isDone(): Boolean = done

    override fun hasMoreRecords(): Boolean = !isDone()

    override fun copyCurrent(): ByteArray = BOOT_COMMAND.clone()

    override fun next() {
        setDone(true)
    }

    override fun close() {
        setDone(false)
    }

    open fun setAcked(value: Boolean) {
        acked = value
    }

    open fun setDone(value: Boolean) {
        done = value
    }
}
