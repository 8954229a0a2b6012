/*
 * Sends one boot command frame and reports boot state from a FrameWrappedProtocol adapter.
 * copyCurrent takes the adapter's body and has the inherited handler wrap it with command code
 * 0x03. encode passes data through handler.encode and then the adapter's encode, and isBooting is
 * read straight from the adapter. next marks the single frame sent, and close clears that flag so
 * the command can run again.
 */
package app.protocol.device

import com.quadaria.label.driver.impl.channel.protocol.adaptble.FrameWrappedProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.BootProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.BufferedProtocol2

class BootCommand : BufferedProtocol2(), BootProtocol {

    private val adapter = FrameWrappedProtocol()

    private var done = false  // 标记命令是否完成

    override fun getCommandId(): Int {
        return 0
    }

    val commandCode: Int
        get() = 0x03 // 命令代码

    override fun getResponseLength(): Int {
        return 0
    }

    override fun encode(data: ByteArray): ByteArray? {
        // The adapter runs only when handler.encode returns non-null; a null from the handler is
        // returned as null without touching the adapter.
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

    @Throws(CloneNotSupportedException::class)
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

    override val isBooting: Boolean get() {
        return adapter.isBooting
    }

    fun setDone(done: Boolean) {
        this.done = done
    }
}
