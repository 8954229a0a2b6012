package app.protocol.command

import app.util2.BcdCalendarCodec
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.channel.protocol.contract.TimeSyncProtocol

open class TimeSyncCommand : IteratorState(), TimeSyncProtocol {

    /**
     * 标志当前时间同步命令的完成状态。
     * - `true`: 表示命令已完成。
     * - `false`: 表示命令仍在执行或等待响应。
     */
    private var done = false

    /**
     * 用于记录上一次校验的结果。
     * - `true`: 上一次响应的起始字节与 [expectedHeader] 一致。
     * - `false`: 不一致。
     */
    private var lastMatched = false

    /**
     * 记录最近一次传入 `encode` 的数据。
     */
    private var sentData: ByteArray? = null

    /**
     * 时间同步命令的固定头部字节。
     * 0x71 0x03
     */
    private val header = byteArrayOf(0x71, 0x03)

    /**
     * 期望匹配的响应帧起始字节。
     */
    private var expectedHeader: Byte = 0

    /**
     * 校验时同样接受的响应帧起始字节。
     */
    private val okCode: Byte = 1

    /**
     * 校验时同样接受的响应帧起始字节。
     */
    private val errorCode: Byte = 12

    /**
     * 获取命令的标识代码。
     * @return 0
     */
    override fun getCommandId(): Int = 0

    /**
     * 对响应数据进行初步校验。
     * 响应数据的第一个字节为 [expectedHeader]、[okCode] 或 [errorCode] 之一时返回该字节。
     *
     * @param response 从设备返回的原始响应字节数组。
     * @return 匹配时返回响应的起始字节 (Byte)，否则返回 [expectedHeader]。
     */
    override fun checksum(response: ByteArray): Byte {
        // An empty response throws here; there is no length check.
        val startByte = response[0]
        // Only expectedHeader sets this flag. okCode and errorCode are returned as accepted but
        // leave it false, so isSyncRequired reports only exact header matches.
        lastMatched = (startByte == expectedHeader)
        return if (startByte == expectedHeader  || startByte == okCode || startByte == errorCode) {
            startByte
        } else {
            // An unknown start byte comes back as expectedHeader, so the return value alone cannot
            // tell a match from a fallback; lastMatched records the difference.
            expectedHeader
        }
    }

    /**
     * 上一次校验的响应起始字节是否与 [expectedHeader] 一致。
     * @return true 如果一致，否则返回 false。
     */
    override val isSyncRequired: Boolean get() {
        return lastMatched
    }

    /**
     * 记录发送的数据。
     * @param data 原始命令数据。
     * @return 原样返回的命令数据。
     */
    override fun encode(data: ByteArray): ByteArray? {
        sentData = data
        return data // 直接返回，不做进一步编码
    }

    /**
     * 获取命令响应的预期长度。
     * @return 0
     */
    override fun getResponseLength(): Int = 0

    /**
     * 当前进度。
     * @return 0
     */
    override fun getHeaderLength(): Int = 0

    /**
     * 判断命令是否已完成。
     * @return true 如果命令已完成，否则返回 false。
     */
    override fun isDone(): Boolean {
        return done
    }

    /**
     *  是否还有更多数据记录需要处理。
     * @return `true` 如果还有更多数据要发送，否则 `false`。
     */
    override fun hasMoreRecords(): Boolean {
        return !isDone
    }

    /**
     * 生成当前时间同步命令的数据帧：头部字节后接当前时间编码（去掉首字节）。
     * @return 一个完整的时间同步命令数据帧。
     */
    override fun copyCurrent(): ByteArray {
        // 2 header bytes plus 7 time bytes. The second arraycopy throws if the encoded time, minus
        // its first byte, is longer than 7 bytes; a shorter encoding leaves trailing zeros.
        val data = ByteArray(9)
        System.arraycopy(header, 0, data, 0, header.size)
        val addressBytes = BcdCalendarCodec.toTimeBytes(System.currentTimeMillis())
        System.arraycopy(addressBytes, 1, data, header.size, addressBytes.size - 1)
        return data
    }

    /**
     * 标记命令已完成，表示只需要发送一帧。
     */
    override fun next() {
        // A single frame per run: after this call hasMoreRecords() is false until reset().
        setDone(true)
    }

    /**
     * 关闭并重置迭代器状态，使其可以被重用。
     */
    override fun close() {
        // close() goes through reset(), so an override of reset() also changes close().
        reset()
    }

    /**
     * 重置迭代器状态，使其可以被重用。
     */
    open fun reset() {
        setDone(false)
    }

    /**
     * 设置命令完成状态。
     * @param done true 标记命令已完成，false 标记命令未完成。
     */
    open fun setDone(done: Boolean) {
        this.done = done
    }
}
