/*
 * Runs a status-query command for a single step. copyCurrent asks the adapter for its command
 * bytes and wraps them through the inherited handler with length 11. encode passes each reply
 * through handler.encode and then the adapter, whose labelStatus is exposed. next marks the
 * command done, and close clears the flag so it can run again.
 */
package app.protocol.device

import app.protocol.command.StatusProtocolImpl
import com.quadaria.label.driver.impl.channel.protocol.contract.BufferedProtocol2
import com.quadaria.label.driver.impl.channel.protocol.contract.StatusProtocol

/**
 *状态查询
 */
class StatusCommandProtocol : BufferedProtocol2(), StatusProtocol {
    private var isDone: Boolean = false
    private val adapterType: StatusProtocolImpl = StatusProtocolImpl()

    override fun encode(data: ByteArray): ByteArray? {
        val encode = handler.encode(data)
        return encode?.let { adapterType.encode(it) }
    }

    override val labelStatus: StatusProtocolImpl.LabelStatus? get() {
        return adapterType.labelStatus
    }

    override fun checksum(response: ByteArray): Byte {
        return handler.checksum(response)
    }

    override fun isDone(): Boolean {
        return this.isDone
    }

    override fun hasMoreRecords(): Boolean {
        // Always the inverse of isDone, so the single record stays pending until next is called.
        return !this.isDone()
    }

    @Throws(CloneNotSupportedException::class)
    override fun copyCurrent(): ByteArray {
        return handler.wrapCommand(adapterType.copyCurrent(), this.commandLength)
    }

    override fun close() {
        this.reset()
    }

    override fun next() {
        this.setDone(true)
    }

    override fun getCommandId(): Int = 0

    override fun getResponseLength(): Int = 0

    override fun getHeaderLength(): Int = 0

    val commandLength: Int
        get() = 11

    fun reset() {
        this.setDone(false)
    }

    fun setDone(done: Boolean) {
        this.isDone = done
    }
}
