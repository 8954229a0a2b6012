/*
 * Reads a tag ID. The default constructor covers 15 bytes at address 4096 with a 250-byte chunk
 * limit, so one read command of 0x7B 0x10, a two-byte address and a two-byte length covers the
 * whole range. encode splits the reply into 5-byte groups with splitIds and joins the pieces they
 * yield. It then returns 0x80 followed by the five joined bytes that start at offset 2, or null
 * when fewer than 7 bytes were joined.
 */
package app.protocol.command

import java.nio.ByteBuffer

open class TagIdProtocol : AddressProtocolImpl {

    companion object {
    }

    private val COMMAND_PREFIX = byteArrayOf(0x7B.toByte(), 0x10.toByte())

    constructor() : super(4096, 15, 250)
    protected constructor(startAddress: Int, totalLength: Int, maxChunk: Int) : super(startAddress, totalLength, maxChunk)

    @Synchronized
    private fun joinChunks(data: ByteArray): ByteArray {
        val chunks = splitIds(data)
        val size = chunks.size
        if (size == 0) {
            return ByteArray(0)
        }

        // Each merge copies the result so far into a new array, which joins the pieces in order.
        var result = chunks[0]
        for (i in 1 until size) {
            val nextChunk = chunks[i]
            val merged = ByteArray(result.size + nextChunk.size)
            System.arraycopy(result, 0, merged, 0, result.size)
            System.arraycopy(nextChunk, 0, merged, result.size, nextChunk.size)
            result = merged
        }

        return result
    }

    fun splitIds(rawId: ByteArray): List<ByteArray> {
        val ids = mutableListOf<ByteArray>()
        val total = rawId.size / 5
        for (i in 0 until total) {
            val offset = i * 5
            // Example with the groups 88 a b c x, 88 d e f y and 04 g h i z: the pieces are a b c,
            // then d e f, then 04 g h i. The group without 0x88 keeps its first four bytes and
            // ends the scan.
            if (rawId[offset] != 0x88.toByte()) {
                val id = ByteArray(4)
                System.arraycopy(rawId, offset, id, 0, id.size)
                ids.add(id)
                break
            }
            val id = ByteArray(3)
            System.arraycopy(rawId, offset + 1, id, 0, id.size)
            ids.add(id)
        }

        return ids
    }

    override fun encode(data: ByteArray): ByteArray? {
        val joined = joinChunks(data)
        val start = 2
        // Continuing the example, the joined bytes a b c d e f 04 g h i give the result 80 c d e f
        // 04.
        if (joined.size < start + 5) return null

        val kret = ByteArray(5)
        System.arraycopy(joined, start, kret, 0, kret.size)
        val payload = ByteBuffer.allocate(6)
        payload.put(0x80.toByte())
        payload.put(kret)
        return payload.array()

    }

    override fun buildReadCommand(address: Int, length: Int): ByteArray {
        return byteArrayOf(
            COMMAND_PREFIX[0],
            COMMAND_PREFIX[1],
            (address shr 8).toByte(),
            address.toByte(),
            (length shr 8).toByte(),
            length.toByte()
        )
    }

}
