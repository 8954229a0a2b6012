/*
 * Runs a single status query. copyCurrent sends a copy of 0x71 0x02, checksum judges the reply's
 * first byte, and encode parses the reply strictly into a LabelStatus, which is exposed as
 * labelStatus. LabelStatus reads a 9-byte layout: an unsigned big-endian short at byte 1 divided
 * by 100 as the temperature, a mode byte at 3, a status code at 4 and a big-endian int count at 5.
 * next sets the done flag and close clears it.
 */
package app.protocol.command

import app.util2.BigEndianBytes
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.channel.protocol.contract.StatusProtocol
import com.quadaria.label.driver.label.Label

open class StatusProtocolImpl : IteratorState(), StatusProtocol {

    private val expectedLength = 9
    private val successCode: Byte = 0x01
    private val errorCode: Byte = 0x0C

    class LabelStatus {

        var raw: ByteArray? = null
            private set
        var status: Label.LabelStatus = Label.LabelStatus.IDLE
            private set
        var temperature: Float = 0f
            private set
        private var mode: Int = 0
        private var statusCode: Int = 0
        private var count: Int = 0

        /**
         * The strict flag chooses how the status code maps to a state; both parsers read the same
         * byte layout.
         */
        constructor(payloads: ByteArray, strict: Boolean) {
            if (strict) {
                parseStrict(payloads)
            } else {
                parseLenient(payloads)
            }
        }

        private fun parseStrict(data: ByteArray?) {
            // A null or short reply leaves raw null, status IDLE and temperature 0.
            if (data == null || data.size < 9) return

            raw = data
            val temp = BigEndianBytes.readShort(data, 1).toInt() and 0xFFFF
            // The value is masked to unsigned, so it is never negative. Example: 0x09 0xC4 gives
            // 2500, which becomes 25.0, while 0xFF 0x38 gives 65336, which becomes 653.36.
            temperature = temp / 100f
            mode = data[3].toInt() and 0xFF
            statusCode = data[4].toInt() and 0xFF
            count = BigEndianBytes.readInt(data, 5)
            // Strict mapping: code 0 and any unknown code give STOP, 3 gives READY, and 1 or 2
            // give RECORDING.
            val current = when (data[4].toInt() and 0xFF) {
                0 -> Label.LabelStatus.STOP
                3 -> Label.LabelStatus.READY
                2, 1 -> Label.LabelStatus.RECORDING
                else -> Label.LabelStatus.STOP
            }
            status = current
        }

        /**
         * Matches the codes that Label.LabelStatus defines, and unknown codes become IDLE.
         */
        private fun parseLenient(data: ByteArray?) {
            if (data == null || data.size < 9) return

            raw = data
            val temp = BigEndianBytes.readShort(data, 1).toInt() and 0xFFFF
            temperature = temp / 100f
            mode = data[3].toInt() and 0xFF
            statusCode = data[4].toInt() and 0xFF
            count = BigEndianBytes.readInt(data, 5)
            val current = when (data[4].toInt() and 0xFF) {
                Label.LabelStatus.IDLE.status -> Label.LabelStatus.IDLE
                Label.LabelStatus.READY.status -> Label.LabelStatus.READY
                Label.LabelStatus.RECORDING.status -> Label.LabelStatus.RECORDING
                Label.LabelStatus.STOP.status -> Label.LabelStatus.STOP
                else -> Label.LabelStatus.IDLE
            }
            status = current
        }

    }

    private val QUERY_COMMAND = byteArrayOf(0x71.toByte(), 0x02.toByte())

    /**
     * Nothing in this class changes expectedStatus from 0, so a first byte of 0 counts as matched.
     */
    private var expectedStatus: Byte = 0
    private var statusMatched: Boolean = false

    private var done: Boolean = false
    final override var labelStatus: LabelStatus? = null
        private set

    override fun getCommandId(): Int = 0

    override fun getResponseLength(): Int = 0

    override fun encode(data: ByteArray): ByteArray? {
        // encode always uses the strict parser.
        setLabelStatus(LabelStatus(data, true))
        return data
    }

    override fun getHeaderLength(): Int = 0

    override fun checksum(data: ByteArray): Byte {
        val status: Byte = data[0]
        statusMatched = status == expectedStatus
        // Example: a first byte of 0x01 or 0x0C is returned as it is, while 0x05 returns
        // expectedStatus, which is 0 here. An empty reply throws on data[0].
        return if (statusMatched || status == successCode || status == errorCode) {
            status
        } else {
            expectedStatus
        }
    }

    override fun isDone(): Boolean = done

    override fun hasMoreRecords(): Boolean = !isDone()

    override fun copyCurrent(): ByteArray = QUERY_COMMAND.clone()

    override fun next() {
        setDone(true)
    }

    override fun close() {
        clearDone()
    }

    open fun clearDone() {
        setDone(false)
    }

    open fun setDone(value: Boolean) {
        done = value
    }

    open fun setLabelStatus(value: LabelStatus) {
        labelStatus = value
    }
}
