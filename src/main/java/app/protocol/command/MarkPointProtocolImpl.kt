/*
 * Runs a single mark-point read. copyCurrent builds the command 0x71 0x07, checksum answers an
 * empty reply with 0x0C and any other reply with 0, and encode wraps the reply in MarkPointsImpl,
 * which is then exposed as markPoints. next and close set and clear one done flag. MarkPointsImpl
 * skips a leading byte and decodes up to ten 3-byte big-endian values, each reduced by one.
 */
package app.protocol.command

import app.util2.Logger
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.channel.protocol.contract.MarkPointProtocol

class MarkPointProtocolImpl : IteratorState(), MarkPointProtocol {
    companion object {
    }

    private var done = false
    override var markPoints: MarkPointProtocol.MarkPoints? = null
        private set

    override fun getCommandId(): Int = 0

    override fun getResponseLength(): Int = 0

    override fun encode(data: ByteArray): ByteArray {
        // Each encode call replaces the stored mark points, even when the reply decodes to no
        // points at all.
        setMarkPoints(MarkPointsImpl(data))
        return data
    }

    override fun getHeaderLength(): Int = 0

    override fun checksum(data: ByteArray): Byte {
        return if (data.isEmpty()) 0x0C.toByte() else 0x00
    }

    override fun isDone(): Boolean = done

    override fun hasMoreRecords(): Boolean = !isDone()

    override fun copyCurrent(): ByteArray = byteArrayOf(0x71.toByte(), 0x07.toByte())

    override fun next() {
        setDone(true)
    }

    override fun close() {
        setDone(false)
    }

    fun setDone(value: Boolean) {
        done = value
    }

    fun setMarkPoints(value: MarkPointProtocol.MarkPoints?) {
        markPoints = value
    }

    /**
     * Parsing happens in init, so points is fixed for the life of the object.
     */
    class MarkPointsImpl(data: ByteArray?) : MarkPointProtocol.MarkPoints {
        companion object {
        }

        val points: IntArray
        private var data: ByteArray? = null

        init {
            points = parsePoints(data)
        }

        private fun parsePoints(data: ByteArray?): IntArray {
            Logger.infoBytes("MarkPoint decode,", data ?: byteArrayOf())
            // data[0] is a signed byte, so a leading byte from 0x80 to 0xFF counts as not positive
            // and yields no points.
            if (data == null || data.size <= 1 || data[0] <= 0) {
                return intArrayOf()
            }

            val infoData = ByteArray(data.size - 1)
            System.arraycopy(data, 1, infoData, 0, infoData.size)

            // Bytes after the last full group of three are ignored, and at most ten groups are
            // read.
            var limit = infoData.size / 3
            if (limit > 10) limit = 10

            val result = mutableListOf<Int>()
            for (i in 0 until limit) {
                val offset = i * 3
                val high = infoData[offset].toInt() and 0xFF
                val mid = infoData[offset + 1].toInt() and 0xFF
                val low = infoData[offset + 2].toInt() and 0xFF
                // Example: 0x00 0x01 0x2C gives 300 - 1 = 299. An all-zero group gives -1 and is
                // dropped by the next check.
                val point = (high shl 16) + (mid shl 8) + low - 1
                if (point >= 0) {
                    result.add(point)
                }
            }

            // data is only stored when parsing gets this far, so getData returns null for an empty
            // or rejected reply.
            this.data = data
            Logger.info("MarkPoint decode result: ${result.joinToString()}")
            return result.toIntArray()
        }

        override fun getData(): ByteArray? = data
    }
}
