/*
 * Reads mark points in one step. copyCurrent sends the 0x02-headed command, and checksum gates the
 * response by its length. encode strips the head byte and parses the payload into MarkPoints,
 * treating its first byte as a count byte. hasMoreRecords is the inverse of done, so next ends the
 * iteration and close restarts it.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import app.util2.FileChecks
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.channel.protocol.contract.MarkPointProtocol

class MarkPointProtocolImpl : IteratorState(), MarkPointProtocol {
    companion object {}

    override fun getCommandId(): Int {
        return 0
    }

    override fun getResponseLength(): Int {
        return 0
    }

    override fun encode(data: ByteArray): ByteArray? {
        val payload = codec.encode(data)
        if (payload != null) {
            setMarkPoints(MarkPoints(payload))
        }
        return payload
    }

    override fun getHeaderLength(): Int {
        return 0
    }

    /**
     * An empty response gives -1. Otherwise the result is 0 when the response has at least 2
     * bytes; everything else gives 12.
     */
    override fun checksum(response: ByteArray): Byte {
        val payload = codec.encode(response)
        if (payload == null) {
            return -1
        }
        // The length test checks the raw response with its head byte, so a single-byte response
        // returns 12 even though its payload is empty.
        if (!FileChecks.isNull(response) && response.size >= 2) {
            return 0
        } else {
            return 12
        }
    }

    override fun isDone(): Boolean {
        return this.done
    }

    override fun hasMoreRecords(): Boolean {
        return !isDone()
    }

    override fun copyCurrent(): ByteArray {
        return codec.wrapCommand(byteArrayOf(113, 7))
    }

    override fun next() {
        setDone(true)
    }

    override fun close(){
        setDone(false)
    }

    protected fun setDone(done: Boolean) {
        this.done = done
    }

    fun setMarkPoints(markPoints: MarkPointProtocol.MarkPoints?) {
        this.markPoints = markPoints
    }

    private val codec = ProtocolFrameCodec(this)
    private var done: Boolean = false
    override var markPoints: MarkPointProtocol.MarkPoints? = null
        private set
    class MarkPoints(bytes: ByteArray?, withCount: Boolean = true): MarkPointProtocol.MarkPoints {

        companion object

        // 每两个字节一个大端点位（存储值减 1），最多 10 个，只保留 0..65533
        private fun parseIndices(index: ByteArray): IntArray {
            var count = index.size / 2
            if (count > 10) count = 10
            val points = mutableListOf<Int>()
            for (i in 0 until count) {
                // Example: 0x00 0x05 gives 4. 0x00 0x00 gives -1 and 0xFF 0xFF gives 65534, and
                // both are dropped. A trailing odd byte and any pairs past the tenth are ignored.
                val point = (index[i * 2].toInt() and 0xFF shl 8) +
                        (index[1 + i * 2].toInt() and 0xFF) - 1
                if (point in 0..65533) {
                    points.add(point)
                }
            }
            return points.toIntArray()
        }

        private fun parseWithCount(b1: ByteArray?): IntArray {
            // b1[0] is a signed byte, so a count of 0x80 or more counts as non-positive and yields
            // no points. The count does not limit how many pairs are read.
            if (b1 == null || b1.size <= 1 || b1[0] <= 0) {
                return IntArray(0)
            }
            val indexBytes = ByteArray(b1.size - 1)
            System.arraycopy(b1, 1, indexBytes, 0, indexBytes.size)
            data = b1
            return parseIndices(indexBytes)
        }

        private fun parseNoCount(indexBytes: ByteArray?): IntArray {
            if (indexBytes == null || indexBytes.size < 2) {
                return IntArray(0)
            }
            val indices = parseIndices(indexBytes)
            // data is rebuilt as the count of accepted points followed by the input, which gives
            // it the same shape as the withCount form.
            data = byteArrayOf(indices.size.toByte()) + indexBytes
            return indices
        }

        override fun getData(): ByteArray? {
            return data
        }
        /**
         * This must stay above indices. Initializers run in order and the parse functions assign
         * data, so declaring it later would reset it to null. The early empty returns leave it
         * null.
         */
        private var data: ByteArray? = null
        val indices: IntArray = if (withCount) parseWithCount(bytes) else parseNoCount(bytes)
    }
}
