/*
 * Runs a time-synchronisation command. copyCurrent wraps the adapter's command bytes through the
 * inherited handler with length 3. encode runs each reply through handler.encode and then the
 * adapter, whose isSyncRequired is exposed.
 */
package app.protocol.device

import com.quadaria.label.driver.impl.channel.protocol.adaptble.FrameTrailedProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.BufferedProtocol2
import com.quadaria.label.driver.impl.channel.protocol.contract.TimeSyncProtocol

/**
 * 时间同步
 */
class TimeSyncCommandProtocol : BufferedProtocol2(), TimeSyncProtocol {
    /**
     * Starts true, so the command reports done until close clears it; next sets it again after one
     * step.
     */
    private var done: Boolean = true
    /**
     * Reported by hasMoreRecords; within this class, only close calls setPending, and always with
     * true.
     */
    private var pending: Boolean = true
    private val time: Int = 0
    private val adapterType = FrameTrailedProtocol()

    override fun encode(data: ByteArray): ByteArray? {
        val encode = handler.encode(data)
        return encode?.let { adapterType.encode(it) }
    }

    override val isSyncRequired: Boolean get() {
        return adapterType.isSyncRequired
    }

    override fun checksum(response: ByteArray): Byte {
        return handler.checksum(response)
    }

    override fun isDone(): Boolean {
        return this.done
    }

    override fun hasMoreRecords(): Boolean {
        return this.pending
    }

    override fun copyCurrent(): ByteArray {
        return handler.wrapCommand(adapterType.copyCurrent(), this.commandLength)
    }

    override fun close() {
        this.setPending(true)
        this.setDone(false)
    }

    override fun next() {
        this.setDone(true)
    }

    override fun getCommandId(): Int = 0

    override fun getResponseLength(): Int = 0

    /**
     * Returns the constant time field, which is 0.
     */
    override fun getHeaderLength(): Int = this.time

    val commandLength: Int
        get() = 3

    fun setDone(done: Boolean) {
        this.done = done
    }

    fun setPending(pending: Boolean) {
        this.pending = pending
    }
}
