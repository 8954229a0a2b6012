/*
 * Reads the device clock. copyCurrent wraps the ClockProtocol adapter's body with command code
 * 0x0A through the inherited handler, encode passes data through handler.encode and then the
 * adapter, and getClock returns the adapter's ErrorInfo. done is set by next and cleared by close.
 * hasMore is changed only through setHasMore, with close restoring it to true, so hasMoreRecords
 * does not follow done.
 */
package app.protocol.device

import app.label.core.ErrorInfo
import com.quadaria.label.driver.impl.channel.protocol.adaptble.ClockProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.BufferedProtocol2
import com.quadaria.label.driver.impl.channel.protocol.contract.ReadClockProtocol

class ReadClockCommand : BufferedProtocol2(), ReadClockProtocol {

    /**
     * Fixed at 0 and returned by getCommandId; nothing reassigns it.
     */
    private val commandId = 0

    private val adapter = ClockProtocol()

    private var hasMore = true  // 标记是否还有记录待处理

    private var done = false // 标记命令是否完成

    override fun getClock(): ErrorInfo {
        return adapter.getClock()
    }

    override fun getCommandId(): Int {
        return commandId
    }

    val commandCode: Int
        get() = 0x0A // 命令代码

    override fun getResponseLength(): Int {
        return 0
    }

    override fun encode(data: ByteArray): ByteArray? {
        return handler.encode(data)?.let { adapter.encode(it) }
    }

    override fun getHeaderLength(): Int {
        return 0
    }

    override fun checksum(response: ByteArray): Byte {
        return handler.checksum(response)
    }

    override fun isDone(): Boolean {
        return done
    }

    override fun hasMoreRecords(): Boolean {
        // next() leaves hasMore unchanged, so this stays true unless setHasMore(false) is called.
        return hasMore
    }

    override fun copyCurrent(): ByteArray {
        return handler.wrapCommand(adapter.copyCurrent(), commandCode)
    }

    override fun next() {
        setDone(true) // 标记完成
    }

    override fun close() {
        setDone(false) // 关闭命令时重置完成标志
        setHasMore(true) // 关闭命令时重置准备好标志
    }

    fun setDone(done: Boolean) {
        this.done = done
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }
}
