package app.protocol.command

open class SentinelAddressProtocol : AddressProtocolImpl {

    companion object {
    }

    private val MARKER = byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte())
    // Temperature-only records are 2 bytes, so the marker may start on any even byte.
    private val stride: Int = 2

    private var headerOffset = 0
    private var found: Boolean = false

    constructor(startAddress: Int) : super(startAddress, 2041856, 248)
    constructor(startAddress: Int, maxChunk: Int) : super(startAddress, 2041856, maxChunk)

    /** A marker cut by the chunk's end is matched on the bytes that the chunk holds. */
    fun matchesMarker(src: ByteArray, offset: Int): Boolean {
        return (offset until minOf(offset + MARKER.size, src.size)).all { src[it] == MARKER[it - offset] }
    }

    open fun setFound(value: Boolean) {
        found = value
    }

    /**
     * While scanning, this reports one chunk past the offset, so the base class sees a full chunk
     * ahead. After the marker is found it reports the offset itself.
     */
    override fun getCommandId(): Int {
        return if (isDone()) super.getHeaderLength() else super.getHeaderLength() + nextChunkLength()
    }

    /**
     * Checks every even position, a tail shorter than 4 bytes against its part of the marker. When
     * a marker is found at byte 10, 10 bytes are returned and the offset moves by 10.
     */
    override fun encode(data: ByteArray): ByteArray? {
        val cut = super.encode(data) ?: return null

        val total = cut.size / stride
        var offset = 0
        for (i in 0 until total) {
            if (matchesMarker(cut, offset)) {
                setOffset(getHeaderLength() + offset)
                // The override only stores the value in headerOffset, so the base totalLength
                // keeps 2041856.
                setTotalLength(getHeaderLength())
                val result = ByteArray(offset)
                System.arraycopy(cut, 0, result, 0, result.size)
                setFound(true)
                return result
            }
            offset += stride
        }

        return cut
    }

    override fun isDone(): Boolean {
        return found
    }

    /**
     * Once the marker is found, the address and offset stop moving.
     */
    override fun next() {
        if (!isDone()) {
            super.next()
        }
    }

    override fun nextChunkLength(): Int {
        return getMaxChunk()
    }

    override fun setTotalLength(value: Int) {
        headerOffset = value
    }
}
