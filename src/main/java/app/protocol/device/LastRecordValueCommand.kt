/*
 * Requests the last temperature record with a fixed body 02 71 04, which the inherited handler
 * wraps under command code 0x07. lastRecord is read from a LastRecordValueProtocolImpl adapter,
 * which encode feeds after handler.encode. Unlike the other commands here, the adapter takes no
 * part in building the outgoing frame. Completion is tracked by done, which next sets and close
 * clears; hasMore is a separate flag that close sets back to true.
 */
package app.protocol.device

import com.quadaria.label.driver.impl.channel.protocol.adaptble.LastRecordValueProtocolImpl
import com.quadaria.label.driver.impl.channel.protocol.contract.BufferedProtocol2
import com.quadaria.label.driver.impl.channel.protocol.contract.LastRecordValueProtocol

class LastRecordValueCommand : BufferedProtocol2(), LastRecordValueProtocol {

    private val adapter = LastRecordValueProtocolImpl()

    private var done = false  // 标记命令是否完成
    /**
     * Independent of done; only setHasMore, including the call in close, changes it.
     */
    private var hasMore = true // 标记命令是否准备好

    override val lastRecord: LastRecordValueProtocol.TemperatureRecord? get() {
        return adapter.lastRecord
    }

    override fun getCommandId(): Int {
        return 0
    }

    val commandCode: Int
        get() = 0x07 // 命令代码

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
        // 生成当前头部数据帧
        return handler.wrapCommand(byteArrayOf(0x02.toByte(), 0x71.toByte(), 0x04.toByte()), commandCode)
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
