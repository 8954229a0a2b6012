/*
 * Sends a single firmware-info request and exposes firmwareInfo read straight from a
 * FirmwareInfoProtocol2 adapter. copyCurrent takes the adapter's body and has the inherited
 * handler wrap it with command code 0x12. encode passes data through handler.encode and then the
 * adapter. next marks the one frame done, and close clears it so the command can run again.
 */
package app.protocol.device

import app.protocol.command.FirmwareInfoProtocolImpl
import com.quadaria.label.driver.impl.channel.protocol.adaptble.FirmwareInfoProtocol2
import com.quadaria.label.driver.impl.channel.protocol.contract.BufferedProtocol2
import com.quadaria.label.driver.impl.channel.protocol.contract.FirmwareInfoProtocol

class FirmwareInfoCommand : BufferedProtocol2(), FirmwareInfoProtocol {
    private val adapter =
        FirmwareInfoProtocol2()

    private var done = false  // 标记命令是否完成

    override val firmwareInfo: FirmwareInfoProtocolImpl.FirmwareInfoData? get() {
        return adapter.firmwareInfo
    }

    override fun isDone(): Boolean {
        return done
    }

    override fun getCommandId(): Int {
        return 0
    }

    val commandCode: Int
        get() = 0x12 // 命令代码

    override fun getResponseLength(): Int {
        return 0
    }

    override fun encode(data: ByteArray): ByteArray? {
        // A null from handler.encode short-circuits, so the adapter sees only non-null results.
        return handler.encode(data)?.let { adapter.encode(it) }
    }

    override fun getHeaderLength(): Int {
        return 0
    }

    override fun checksum(response: ByteArray): Byte {
        return handler.checksum(response)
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
