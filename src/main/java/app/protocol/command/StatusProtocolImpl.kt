package app.protocol.command

import app.util2.BigEndianBytes
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.channel.protocol.contract.StatusProtocol
import com.quadaria.label.driver.label.Label

open class StatusProtocolImpl : IteratorState(), StatusProtocol {

    private val expectedLength = 9
    private val successCode: Byte = 0x01
    private val errorCode: Byte = 0x0C

    /**
     * Reply layout: bytes 1..2 are temperature in unsigned hundredths (0x0A28 gives 26.0), byte 3
     * is mode, byte 4 is the status code, and bytes 5..8 are the count. Under 9 bytes, every field
     * keeps its default.
     */
    class LabelStatus {

        private var raw: ByteArray? = null
        private var status: Label.Status = Label.Status.IDLE
        private var temperature: Float = 0f
        private var mode: Int = 0
        private var statusCode: Int = 0
        private var count: Int = 0

        constructor(payloads: ByteArray, strict: Boolean) {
            if (strict) {
                parseStrict(payloads)
            } else {
                parseLenient(payloads)
            }
        }

        /**
         * Fixed codes: 3 is READY, 1 and 2 are RECORDING, and anything else is STOP.
         */
        private fun parseStrict(data: ByteArray?) {
            if (data == null || data.size < 9) return

            raw = data
            val temp = BigEndianBytes.readShort(data, 1).toInt() and 0xFFFF
            temperature = temp / 100f
            mode = data[3].toInt() and 0xFF
            statusCode = data[4].toInt() and 0xFF
            count = BigEndianBytes.readInt(data, 5)
            val current = when (data[4].toInt() and 0xFF) {
                0 -> Label.Status.STOP
                3 -> Label.Status.READY
                2, 1 -> Label.Status.RECORDING
                else -> Label.Status.STOP
            }
            status = current
        }

        /**
         * Matches the codes that Label.Status defines, and unknown codes become IDLE.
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
                Label.Status.IDLE.getStatus() -> Label.Status.IDLE
                Label.Status.READY.getStatus() -> Label.Status.READY
                Label.Status.RECORDING.getStatus() -> Label.Status.RECORDING
                Label.Status.STOP.getStatus() -> Label.Status.STOP
                else -> Label.Status.IDLE
            }
            status = current
        }

        fun getRaw(): ByteArray? = raw

        fun getStatus(): Label.Status = status

        fun getTemperature(): Float = temperature
    }

    private val QUERY_COMMAND = byteArrayOf(0x71.toByte(), 0x02.toByte())

    private var expectedStatus: Byte = 0
    private var statusMatched: Boolean = false

    private var done: Boolean = false
    private var labelStatus: LabelStatus? = null

    override fun getCommandId(): Int = 0

    override fun getResponseLength(): Int = 0

    /**
     * encode() always uses the strict mapping.
     */
    override fun encode(data: ByteArray): ByteArray {
        setLabelStatus(LabelStatus(data, true))
        return data
    }

    override fun getLabelStatus(): LabelStatus? = labelStatus

    override fun getHeaderLength(): Int = 0

    /**
     * Throws on an empty reply. expectedStatus is never reassigned here, so it stays 0. A first
     * byte of 0x00, 0x01 or 0x0C is returned as is, and any other byte reports 0.
     */
    override fun checksum(data: ByteArray): Byte {
        val status: Byte = data[0]
        statusMatched = status == expectedStatus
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
