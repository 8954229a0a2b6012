/*
 * Writes a payload in chunks, alternating a write command block with the raw chunk that block
 * announces. Each copyCurrent call flips firstChunk. One call builds the command and wraps it
 * through handler.wrapWrite10, and the next returns the current chunk padded to packetSize. next
 * advances the address and the sent count and reads the following chunk. close rewinds to the
 * confirmed byte count so an unconfirmed chunk is sent again.
 */
package app.protocol.device

import app.util2.BigEndianBytes
import app.util2.Logger
import com.quadaria.label.driver.impl.channel.protocol.contract.ExtendedBufferedProtocol
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

/**
 * 分块写入数据
 */
class WriteStreamProtocol(startAddr: Int, private val payload: ByteArray, bufferSize: Int) : ExtendedBufferedProtocol(bufferSize) {
    private var sentLen = 0
    private var chunkSent: Boolean = false
    private var firstChunk = false
    private val address: Int
    private var stream: InputStream
    private var chunkData: ByteArray? = null
    private var currentAddr: Int = 0

    /**
     * Loops until len bytes are read. At end of stream it returns only the bytes read, so a
     * 10-byte payload read in 4s gives 4, 4, 2 and then an empty array. On an IOException it
     * returns the full buffer.
     */
    private fun readChunk(len: Int): ByteArray {
        val buffer = ByteArray(len)
        var temp = 0
        while (true) {
            try {
                val size = this.stream.read(buffer, temp, len - temp)
                if (size != -1) {
                    temp += size
                    if (temp < len) {
                        continue
                    }

                    return buffer
                }

                val data = ByteArray(temp)
                System.arraycopy(buffer, 0, data, 0, temp)
                return data
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return buffer
        }
    }

    fun rewind() {
        try {
            this.stream.reset()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        this.currentAddr = this.address
        this.chunkData = this.readChunk(this.readSize)
    }

    fun setChunkSent(ready: Boolean) {
        this.chunkSent = ready
    }

    fun setSentBytes(length: Int) {
        this.sentLen = length
    }

    /**
     * This block must stay below the property declarations. Initializers run in textual order, so
     * a later chunkData = null would discard the chunk rewind loads here. A negative start address
     * is only logged.
     */
    init {
        if (startAddr < 0) {
            Logger.error("Write address error,start address overflow")
        }

        this.address = this.baseAddress + startAddr
        this.currentAddr = this.address
        this.stream = ByteArrayInputStream(payload)
        this.rewind()
        this.firstChunk = true
    }


    override fun encode(data: ByteArray): ByteArray {
        return data
    }

    override fun getCommandId(): Int = this.payload.size

    override val startOffset: Int
        get() = this.address - this.baseAddress

    override fun getResponseLength(): Int = 1

    override fun getHeaderLength(): Int = this.sentLen

    override fun checksum(response: ByteArray): Byte {
        return this.handler.checksum(response)
    }

    override fun isDone(): Boolean {
        return this.headerLength >= this.commandId
    }

    override fun hasMoreRecords(): Boolean {
        // True only before any chunk has been counted as sent.
        return this.headerLength == 0
    }
    override fun copyCurrent(): ByteArray {
        if (this.firstChunk) {
            var result = byteArrayOf()
            result += 42.toByte()
            result += 0.toByte()
            // Converts the byte address to a chunk index by integer division by capacity.
            val currentChunkAddr = this.currentAddr / this.capacity
            val currentAddr = BigEndianBytes.toHighIntBytes(currentChunkAddr)
            result += currentAddr
            Logger.infoBytesList("mCurAddr, chunk address= ", listOf(BigEndianBytes.toHighIntBytes(this.currentAddr), BigEndianBytes.toHighIntBytes(currentChunkAddr)))
            result += 0.toByte()
            val chunkCount = this.rows
            Logger.info("chunkCount=$chunkCount")
            val chunkLength = BigEndianBytes.toHighShortBytes(chunkCount.toShort())
            result += chunkLength
            result = result + byteArrayOf(0, 0, 0)
            this.firstChunk = false
            return this.handler.wrapWrite10(result, chunkCount)
        } else {
            var chunk = this.chunkData!!
            // A short final chunk is filled with -1 bytes. padBytes is reached only with a shorter
            // chunk, so its fill length is positive.
            if (chunk.size < this.packetSize) {
                chunk = padBytes(chunk, this.packetSize)
            }
            Logger.infoBytes("raw payload length= " + chunk.size + ",raw payload= ", chunk)
            this.setChunkSent(true)
            this.firstChunk = true
            return chunk
        }
    }

    override fun next() {
        this.currentAddr += this.chunkData?.size ?: 0
        // With readSize 512 and a 1000-byte payload, the first next sets the sent count to 512 and
        // loads 488 bytes. The second next reaches 1000, and isDone turns true.
        this.setSentBytes(this.headerLength + (this.chunkData?.size ?: 0))
        this.chunkData = this.readChunk(this.readSize)
        this.setChunkSent(false)
    }

    override fun close() {
        this.setChunkSent(false)
        // The bytes confirmed so far equal the distance moved from the start address. The stream
        // resets to its start and skips that many bytes, so the next chunk read is the first
        // unconfirmed one.
        this.setSentBytes(this.currentAddr - this.address)

        try {
            this.stream.reset()
            this.stream.skip(this.headerLength.toLong())
            this.chunkData = this.readChunk(this.readSize)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override val rows: Int
        get() = if (this.columns < 2) 1 else 2

    override val columns: Int
        get() {
            // Uses ceiling division; capacity 512 and a 1100-byte payload give 2 + 1 = 3.
            val div = this.payload.size / this.capacity
            val mode = if (this.payload.size % this.capacity == 0) 0 else 1
            return div + mode
        }



    companion object {


        private fun padBytes(b: ByteArray, len: Int): ByteArray {
            val addLen = len - b.size
            if (addLen == 0) {
                return b
            } else {
                val value = ByteArray(addLen)

                for (i in 0 until addLen) {
                    value[i] = -1
                }

                return b + value
            }
        }
    }
}
