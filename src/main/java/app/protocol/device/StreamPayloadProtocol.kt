/*
 * Filters a streamed payload by cutting it at a sync marker of four 0xFF bytes. It also trims any
 * bytes that lie before the start address within its chunk. Finding the marker sets isFirst, which
 * is what isDone reports. From then on, next no longer advances the inherited cursor, and
 * getCommandId stops adding readSize.
 */
package app.protocol.device

import app.util2.Logger

class StreamPayloadProtocol(startAddress: Int, commandLength: Int) : ChunkedWriteCommand(startAddress, 2097152, commandLength) {
    private var isFirst = false

    private fun matchesMarker(bs: ByteArray, offset: Int): Boolean {
        return bs[offset] == syncMarker[0] && bs[offset + 1] == syncMarker[1] && bs[offset + 2] == syncMarker[2] && bs[offset + 3] == syncMarker[3]
    }

    private fun alignToChunk(bs: ByteArray): ByteArray {
        Logger.info("isFirst=" + this.hasMoreRecords())
        if (this.hasMoreRecords()) {
            // Rounds the address down to a chunk boundary. With capacity 4096 and address 5000,
            // the boundary is 4096, so the first 904 bytes are dropped; the drop is capped at the
            // array size.
            val chunkedStartAddr = this.getAddress() / this.capacity * this.capacity
            if (this.getAddress() > chunkedStartAddr) {
                val startAddr = this.getAddress() - chunkedStartAddr
                Logger.info("startAddr=" + this.getAddress() + ", chunkStartAddr=" + chunkedStartAddr)
                return bs.copyOfRange(minOf(startAddr, bs.size), bs.size)
            }
        }
        return bs
    }

    override fun getCommandId(): Int = if (this.isDone()) this.headerLength else this.headerLength + this.readSize



    fun setFirst(first: Boolean) {
        this.isFirst = first
    }

    override fun encode(data: ByteArray): ByteArray {
        // The marker is checked only at offsets that are multiples of four. The loop bound keeps
        // offset + 3 inside the array.
        val length = data.size / 4
        var pos = 0
        var i = 0
        while (i < length) {
            if (this.matchesMarker(data, pos)) {
                // Keeps only the bytes before the marker, so a marker at offset 8 yields 8 bytes.
                val aligned = ByteArray(pos)
                System.arraycopy(data, 0, aligned, 0, pos)
                val result = this.alignToChunk(aligned)
                this.setFirst(true)
                this.setProgress(this.headerLength + pos)
                Logger.infoBytes("stream payload= ", result)
                return result
            }

            pos += 4
            ++i
        }

        return this.alignToChunk(data)
    }

    override fun checksum(response: ByteArray): Byte {
        return this.handler.checksum(response)
    }

    override fun isDone(): Boolean {
        return this.isFirst
    }

    override fun next() {
        if (!this.isDone()) {
            super.next()
        }

    }

    companion object {
        private val syncMarker = byteArrayOf(-1, -1, -1, -1)
    }

}
