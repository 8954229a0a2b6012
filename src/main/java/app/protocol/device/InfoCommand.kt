/*
 * Sends one request built from a BleIdProtocol adapter body, which the inherited handler wraps
 * with command code 0x12. encode passes data through handler.encode and then the adapter. Unlike
 * the other single-frame commands here, it exposes nothing read from its adapter. hasMoreRecords
 * is the inverse of isDone: next marks the frame done and close resets it for reuse.
 */
package app.protocol.device

import com.quadaria.label.driver.impl.channel.protocol.adaptble.BleIdProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.BufferedProtocol2

class InfoCommand : BufferedProtocol2() {

    private val adapter = BleIdProtocol()

    private var done = false  // 标记命令是否完成

    override fun getCommandId(): Int {
        return 0
    }

    val commandCode: Int
        get() = 0x12 // 命令代码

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
        return !isDone
    }

    override fun copyCurrent(): ByteArray {
        // 生成当前头部数据帧
        return handler.wrapCommand(adapter.copyCurrent(), commandCode)
    }

    override fun next() {
        setDone(true) // 标记完成
    }

    override fun close() {
        setDone(false) // 关闭命令时重置完成标志
    }

    fun setDone(done: Boolean) {
        this.done = done
    }
}
