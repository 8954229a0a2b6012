/*
 * Turns a byte array into a sequence of address-tagged write frames, driven by the caller through
 * copyCurrent, next, isDone and close. copyCurrent pads a short chunk to 4 bytes, then prefixes a
 * mode-specific opcode and a 4-byte big-endian address. next advances the address and progress by
 * the padded chunk size and reads the next chunk from an in-memory stream. In quick mode one extra
 * 0x7E frame follows the data, and isDone waits for it. close rewinds to a 1024-byte boundary and
 * re-reads the stream from there, so the sequence resumes at that boundary.
 */
package app.protocol.command

import app.util2.Logger
import com.quadaria.label.driver.impl.channel.protocol.contract.AddressProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Arrays

/**
 * 地址写入命令管理器
 * 负责管理写入命令的生成逻辑，支持正常写入和快速写入两种模式。
 */
open class AddressWriter(
    private val startAddress: Int,  // 初始写入地址
    data: ByteArray,  // 待写入的数据
    private val chunkSize: Int,  // 每一个数据块的最大长度
    private val mode: WriteMode
) : IteratorState(), AddressProtocol {

    /**
     * 地址写入执行模式
     */
    enum class WriteMode(val mode: Int) {
        /**
         * 写入完全部数据即完成
         */
        MODE_NORMAL(0),

        /***
         * 写入完全部数据后还需发送一次结束标记帧
         */
        MODE_QUICK(1)
    }

    /**
     * 当前写入地址
     */
    private var writeAddress: Int = 0

    /**
     * 当前写入进度已使用的字节长度
     */
    private var progress = 0

    /**
     * Holds the data being written; close() relies on reset() returning to offset 0 and skip()
     * then reaching the new progress.
     */
    private var stream: InputStream

    /**
     * Set once to data.size; isDone and buildFrame compare progress against it.
     */
    private var totalLength: Int = 0

    /**
     * 快速写入模式是否已经发送结束标记帧
     */
    private var quickFinished: Boolean = false

    /**
     * 当前数据块
     */
    private var payload = byteArrayOf()

    // 初始化时设置写入地址
    init {
        checkAddress(startAddress)
        writeAddress = startAddress
        stream = ByteArrayInputStream(data)
        // For a fresh ByteArrayInputStream, available() is the whole array length, so totalLength
        // equals data.size.
        totalLength = stream.available()
        // Loads the first chunk into payload so copyCurrent has data before any next() call.
        resetStream()
    }

    /**
     * 检查地址是否合法，越界时仅记录错误日志
     */
    private fun checkAddress(address: Int) {
        if (address < 0 || address > 0x1F2800) {
            Logger.error("Write address error,start address overflow")
        }
    }

    /**
     * 返回待写入数据的总长度。
     */
    final override fun getCommandId(): Int = totalLength

    /**
     * 获取起始地址
     */
    override fun getAddress(): Int = startAddress

    /**
     * 获取命令响应的预期长度。
     * @return 1
     */
    override fun getResponseLength(): Int = 1

    /**
     * 原样返回数据。
     */
    override fun encode(data: ByteArray): ByteArray? = data

    /**
     * 当前写入进度。
     */
    override fun getHeaderLength(): Int = progress

    /**
     * 对响应数据进行初步校验。
     * 响应的首字节属于已知状态码时原样返回，否则返回 0。
     * @param response 从设备返回的原始响应字节数组。
     */
    override fun checksum(response: ByteArray): Byte {
        // Expects a non-empty response, since index 0 of an empty array throws. Unknown status
        // bytes collapse to 0, the same value as a literal 0 status.
        return when (response[0]) {
            0.toByte() -> 0.toByte()
            0x30.toByte() -> 0x30.toByte()
            0x04.toByte() -> 0x04.toByte()
            0x34.toByte() -> 0x34.toByte()
            0x0C.toByte() -> 0x0C.toByte()
            0x0F.toByte() -> 0x0F.toByte()
            0x33.toByte() -> 0x33.toByte()
            else -> 0
        }
    }

    /**
     * 判断命令是否已完成。
     * @return true 如果命令已完成，否则返回 false。
     */
    override fun isDone(): Boolean =
        when (mode) {
            WriteMode.MODE_NORMAL -> headerLength >= totalLength // 正常写入条件：进度 >= 总长度
            WriteMode.MODE_QUICK -> headerLength >= totalLength && quickFinished//快速写入条件：进度 >= 总长度且已完成
        }

    /**
     *  是否尚未开始写入。
     * @return `true` 如果当前进度为 0，否则 `false`。
     */
    override fun hasMoreRecords(): Boolean {
        // Progress is 0 only before the first next() or after close() rewinds to startAddress, so
        // this reports whether the write is at its beginning.
        return headerLength == 0
    }

    /**
     * 生成数据帧。
     */
    override fun copyCurrent(): ByteArray {
        // The padded array replaces payload, so next() advances address and progress by the padded
        // size. For example, 10 bytes with chunkSize 8 give chunks of 8 and 2, the second padded
        // to 4; progress reaches 12, which satisfies progress >= totalLength.
        payload = if (payload.size < chunkSize) pad(payload) else payload
        Logger.infoBytes(
            "writeAddress= ${writeAddress}, Progress= ${headerLength}, Target= $totalLength, " +
                    "raw payload length= ${payload.size},raw payload= ", payload
        )
        return buildFrame(writeAddress, payload)
    }

    /**
     * 移动到下一条记录。
     */
    override fun next() {
        writeAddress += payload.size
        setProgress(headerLength + payload.size)
        // At end of data readChunk returns an empty array, which pad leaves empty; in quick mode
        // the following copyCurrent then yields the end marker.
        payload = readChunk(chunkSize)
    }

    /**
     * 将写入地址回退到 1024 字节边界，并按新的进度重新读取当前数据块。
     */
    override fun close() {
        // 按模式将写入地址回退到 1024 字节边界
        writeAddress =
            if (mode == WriteMode.MODE_NORMAL) (writeAddress / 1024) * 1024 else ((writeAddress - chunkSize) / 1024) * 1024
        // Progress is recomputed from the rewound address. Example with startAddress 4096 and
        // chunkSize 256 at writeAddress 5376: normal mode floors to 5120 and progress becomes
        // 1024. Quick mode first subtracts one chunk, (5376-256)/1024*1024 = 5120, so from 5120 it
        // would drop to 4096.
        setProgress(writeAddress - startAddress)
        // 将数据流定位到新的进度处
        try {
            // reset() plus skip() puts the stream at the new progress, so the chunk read next
            // matches writeAddress. An IOException from reset or skip only prints a stack trace.
            stream.reset()
            stream.skip(headerLength.toLong())
            payload = readChunk(chunkSize)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        quickFinished = false  // 重置快速写入标志
    }

    /**
     * 生成完整的写入指令帧
     * 帧格式：[指令头][地址字段][数据体]
     * @param address 写入地址
     * @param payload 需要写入的实际数据体
     * @return 完整的可发送数据帧
     */
    protected open fun buildFrame(address: Int, payload: ByteArray): ByteArray {
        val currentLength = headerLength

        // 快速写入模式下，进度达到总长度时发送结束标记帧
        val isQuickPacketRequired = when (mode) {
            WriteMode.MODE_NORMAL -> false
            WriteMode.MODE_QUICK -> (currentLength >= totalLength)
        }

        // Example of a data frame: address 0x00012345 in normal mode gives the header 7A 00 01 23
        // 45, followed by the payload bytes.
        return when {
            isQuickPacketRequired -> {
                // 快速写入标记包：返回 1 字节确认帧
                quickFinished = true
                byteArrayOf(0x7E.toByte())
            }

            else -> {
                // 构建指令头字节：组装地址字段
                val commandHeader = byteArrayOf(
                    // 根据当前模式选择操作码
                    getOperationCode(mode).toByte(),
                    (address shr 24).toByte(),
                    (address shr 16).toByte(),
                    (address shr 8).toByte(),
                    address.toByte()
                )

                // 组合完整帧：指令头 + 数据体
                ByteArray(commandHeader.size + payload.size).apply {
                    System.arraycopy(commandHeader, 0, this, 0, commandHeader.size)
                    System.arraycopy(payload, 0, this, commandHeader.size, payload.size)
                }
            }
        }
    }

    /**
     * 根据写入模式获取操作码
     */
    private fun getOperationCode(mode: WriteMode): Int {
        return when (mode) {
            WriteMode.MODE_NORMAL -> 0x7A  // 普通写入操作码
            WriteMode.MODE_QUICK -> 0x79   // 快速写入操作码
        }
    }

    /**
     * 重置流到初始位置。
     */
    open fun resetStream() {
        try {
            stream.reset()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        payload = readChunk(chunkSize)
    }

    /**
     * 从输入流中读取指定数量的字节。
     * @param length 要读取的字节数。
     * @return 读取到的字节数组。
     */
    fun readChunk(length: Int): ByteArray {
        val chunk = ByteArray(length)
        var bytesRead = 0
        // read may return fewer bytes than requested, so the loop keeps reading until length bytes
        // are collected or the stream ends.
        while (bytesRead < length) {
            try {
                val result = stream.read(chunk, bytesRead, length - bytesRead)
                // Example: with 3 bytes left and length 8, a 3-byte array is returned; a stream
                // already at its end returns an empty array.
                if (result == -1) {
                    // 如果到达流的末尾
                    val byteArray = ByteArray(bytesRead)
                    System.arraycopy(chunk, 0, byteArray, 0, bytesRead)
                    return byteArray
                }
                bytesRead += result
            } catch (e: IOException) {
                e.printStackTrace()
                break
            }
        }
        return chunk
    }

    /**
     * 设置当前写入进度。
     * @param progress 写入进度。
     */
    protected open fun setProgress(progress: Int) {
        // Every progress change from next() and close() passes through here, so an override sees
        // each update.
        this.progress = progress
    }

    companion object {
        /**
         * 将数据长度补齐到 4 字节对齐，补齐部分填充 0xFF
         */
        fun pad(content: ByteArray): ByteArray {
            val mPadding = 4
            val mask = content.size % mPadding
            // Example: 6 bytes give mask 2 and a result of 8 bytes, the last 2 set to 0xFF. Sizes
            // already a multiple of 4, including 0, return the same array.
            if (mask == 0) return content
            val result = content.size - mask + mPadding
            return ByteArray(result).apply {
                System.arraycopy(content, 0, this, 0, content.size)
                Arrays.fill(this, content.size, result, 0xFF.toByte())
            }
        }
    }
}
