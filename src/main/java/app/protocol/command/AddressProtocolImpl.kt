/*
 * Walks a memory range in chunks and builds one read command per chunk. totalLength, reported as
 * getCommandId, and offset, reported as getHeaderLength, form the cursor. copyCurrent builds the
 * command for the chunk at currentAddress, next moves address and offset forward by that chunk,
 * close steps back one chunk, and reset rewinds to startAddress. isDone turns true once offset
 * reaches totalLength. Subclasses change the stepping or the command bytes by overriding
 * setOffset, setTotalLength, nextChunkLength and buildReadCommand.
 */
package app.protocol.command

import app.util2.Logger
import com.quadaria.label.driver.impl.channel.protocol.contract.AddressProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState

open class AddressProtocolImpl : IteratorState, AddressProtocol {

    companion object {
    }

    private val startAddress: Int
    private val maxChunk: Int
    private var totalLength = 0

    private var currentAddress = 0
    private var offset = 0

    constructor(startAddress: Int, totalLength: Int, maxChunk: Int) {
        // checkRange only logs, so out-of-range values are still stored and used.
        checkRange(startAddress, totalLength)
        setTotalLength(totalLength)
        this.startAddress = startAddress
        this.maxChunk = maxChunk
        // reset must run after startAddress is assigned, because it copies startAddress into
        // currentAddress.
        reset()
    }

    private fun checkRange(address: Int, length: Int) {
        // A negative start address or one above 2041856 is logged as an error, and construction
        // goes on.
        if (address < 0 || address > 2041856) {
            Logger.error("Read address error,start address overflow,start address=$address")
        }
        if (length < 0) {
            Logger.error("Read data length error,target data length<0")
        }
        Logger.info(javaClass.simpleName + " startAddress:" + address + ",length:" + length)
    }

    override fun getCommandId(): Int = totalLength

    override fun getAddress(): Int = startAddress

    override fun getResponseLength(): Int = 0

    override fun encode(data: ByteArray): ByteArray? {
        // For a one-byte chunk only the first reply byte is kept; otherwise the reply passes
        // through whole.
        return if (nextChunkLength() == 1) byteArrayOf(data[0]) else data
    }

    override fun getHeaderLength(): Int = offset

    override fun checksum(data: ByteArray): Byte {
        val w = nextChunkLength()
        // Example with a one-byte chunk: a first byte of 0x05 gives 0, a single 0x0F gives 0x0F,
        // and a single 0x0C falls through to 0x0C. For larger chunks, a reply whose size equals
        // the chunk length gives 0, and any other size gives 0x0C.
        if (w == 1 && data[0].toInt() != 0x0C && 0x0F != data[0].toInt()) {
            return 0
        } else if (data.size == 1) {
            if (0x0F == data[0].toInt()) {
                return 0x0F
            }
        } else if (data.size == w) {
            return 0
        }
        return 0x0C
    }

    /**
     * Becomes true once the offset has reached the total; a total of 0 is done from the start.
     */
    override fun isDone(): Boolean = getCommandId() <= getHeaderLength()

    /**
     * True only while no chunk has been advanced past, that is at offset 0.
     */
    override fun hasMoreRecords(): Boolean = getHeaderLength() == 0

    override fun copyCurrent(): ByteArray {
        val w = nextChunkLength()
        return buildReadCommand(currentAddress, w)
    }

    override fun next() {
        val w = nextChunkLength()
        currentAddress += w
        setOffset(getHeaderLength() + w)
    }

    override fun close() {
        if (getHeaderLength() != 0) {
            val w = nextChunkLength()
            // This steps back by the chunk length computed at the current offset. At offset 0
            // nothing changes.
            currentAddress -= w
            setOffset(getHeaderLength() - w)
        }
    }

    open fun buildReadCommand(address: Int, length: Int): ByteArray {
        // The address goes out big-endian in four bytes, after opcode 0x75 and before a two-byte
        // length.
        val high = (address shr 24).toByte()
        val midHigh = (address shr 16).toByte()
        val midLow = (address shr 8).toByte()
        val low = address.toByte()
        var len: Int
        // A one-byte read is requested with length 3 + 1 = 4, sent as 0x00 0x04.
        if (length == 1) {
            len = 3
            len += length
            return byteArrayOf(
                0x75,
                high,
                midHigh,
                midLow,
                low,
                (len shr 8).toByte(),
                len.toByte()
            )
        }

        return byteArrayOf(
            0x75,
            high,
            midHigh,
            midLow,
            low,
            (length shr 8).toByte(),
            length.toByte()
        )
    }

    open fun reset() {
        currentAddress = startAddress
        setOffset(0)
    }

    open fun nextChunkLength(): Int {
        // Example with total 600 and maxChunk 248: offsets 0 and 248 each give 248, while offset
        // 496 gives 600 - 496 = 104 because 496 + 248 is not below 600.
        return if (getHeaderLength() + maxChunk < getCommandId()) maxChunk else getCommandId() - getHeaderLength()
    }

    protected fun getMaxChunk(): Int { return maxChunk }

    protected open fun setOffset(value: Int) {
        offset = value
    }

    protected open fun setTotalLength(value: Int) {
        totalLength = value
    }

}
