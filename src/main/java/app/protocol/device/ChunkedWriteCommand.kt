/*
 * Produces block-addressed write commands that cover totalSize bytes from an offset-adjusted start
 * address. Each copyCurrent builds a command with opcode 0x28, the current address divided by
 * blockSize(), and a block count of rows, then hands it to handler.wrapRead10. next advances
 * address and progress by rowsBytes, and close undoes one such step when progress is nonzero.
 * encode trims data to the bytes still owed, and isDone turns true once progress reaches
 * totalSize.
 */
package app.protocol.device

import app.util2.BigEndianBytes
import app.util2.Logger
import com.quadaria.label.driver.impl.channel.protocol.contract.BufferedProtocol

/**
 * 支持分块数据的数据传输
 */
open class ChunkedWriteCommand(
    startAddress1: Int,  // 起始地址
    totalSize: Int,     // 待写入的字节总长度
    maxSize:Int,        // 传给父类的最大数据块长度
) : BufferedProtocol(maxSize) {

    private var progress = 0

    /**
     * 命令操作总字节数
     */
    private val totalSize=totalSize

    protected open fun setProgress(newProgress: Int) {
        progress = newProgress
    }

    /**
     * 起始写入地址（已加上地址偏移）
     */
    protected val startAddress = startAddress1+addressOffset()

    /**
     * 当前写入地址起始值
     */
    private var currentAddress = startAddress

    override fun getCommandId(): Int = totalSize

    override fun getAddress(): Int = startAddress - addressOffset()

    override fun getResponseLength(): Int = 0

    override fun encode(data: ByteArray):ByteArray =
        if(commandId-headerLength<=data.size)data.copyOfRange(0,commandId-headerLength) else data

    override fun getHeaderLength(): Int = progress

    override fun checksum(response: ByteArray): Byte {
        return handler.checksum(response)
    }

    override fun isDone(): Boolean = commandId<=headerLength

    override fun hasMoreRecords(): Boolean = headerLength==0

    override fun copyCurrent(): ByteArray {
        // 写操作命令，操作代码 0x28
        val command = byteArrayOf(0x28,0)

        // 以块为单位的起始地址
        val chunkAddress = currentAddress / blockSize()
        val address = command + BigEndianBytes.toHighIntBytes(chunkAddress)
        Logger.infoBytesList(
            "mCurAddr, chunk address= ",
            listOf(BigEndianBytes.toHighIntBytes(currentAddress),BigEndianBytes.toHighIntBytes(chunkAddress)))
        // 预留数据
        val spaceA = address+ byteArrayOf(0x00)
        // 本次写入的块数
        val chunkCount = rows
        Logger.info("chunkCount="+chunkCount)

        val chunkCount2B = BigEndianBytes.toHighShortBytes(chunkCount.toShort())
        val spaceB = spaceA + chunkCount2B

        val spaceC = spaceB+ byteArrayOf(0x00, 0x00, 0x00)

        return handler.wrapRead10(spaceC, chunkCount)
    }

    override fun next() {
        val len = rowsBytes
        currentAddress += len
        setProgress(headerLength + len)
    }

    override fun close() {
        if (headerLength != 0) {
            val offset =  rowsBytes
            setProgress(headerLength - offset)
            currentAddress -= offset
        }
    }

    /**
     * Rounds up: totalSize 1000 with blockSize() 512 gives 1 + 1 = 2 blocks.
     */
    override val columns: Int
        get() = totalSize/ blockSize() + if(totalSize% blockSize()==0)0 else 1

    override val rows: Int
        get() = 2

}
