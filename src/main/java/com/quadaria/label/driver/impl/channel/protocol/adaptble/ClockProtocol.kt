/*
 * Reads the device clock in a single step. copyCurrent supplies a fixed command, and checksum
 * accepts a response by its status byte. encode strips the frame head, keeps the payload and turns
 * it into the ErrorInfo that getClock returns. next marks the step done, and close rearms done and
 * hasMore for another run.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import app.label.core.ErrorInfo
import app.util2.BcdCalendarCodec
import app.util2.Logger
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.channel.protocol.contract.ReadClockProtocol
import java.util.Calendar

class ClockProtocol : IteratorState(), ReadClockProtocol {
    override fun getCommandId(): Int {
        return recordCount
    }

    override fun getResponseLength(): Int {
        return 0
    }

    override fun encode(data: ByteArray): ByteArray? {
        val payload = codec.encode(data)
        this.lastPayload = payload
        if (payload != null) {
            setClockResult(parseClock(payload))
        }
        return lastPayload
    }

    override fun getHeaderLength(): Int {
        return headerLength
    }

    override fun checksum(response: ByteArray): Byte {
        // Statuses 0x00 to 0x02 all pass with 0, so the two error statuses still reach parseClock
        // and become ErrorInfo codes. Any other status, or an empty response, gives 12. The
        // payload needs at least one byte for the status test.
        val payload = codec.encode(response) ?: return 12
        if (payload[0] == 0x00.toByte()
            || payload[0] == 0x01.toByte()
            || payload[0] == 0x02.toByte()) {
            return 0
        }
        return 12
    }

    override fun getClock(): ErrorInfo {
        return this.clockResult
    }

    override fun hasMoreRecords(): Boolean {
        return this.hasMore
    }

    override fun copyCurrent(): ByteArray {
        // This fixed command already begins with the 0x02 head byte that
        // ProtocolFrameCodec.wrapCommand would add.
        return byteArrayOf(2, 113, 5)
    }

    override fun next() {
        setDone(true)
    }
    override fun close() {
        setDone(false)
        setHasMore(true)
    }

    override fun isDone(): Boolean {
        return this.done
    }
    fun setDone(done: Boolean) {
        this.done = done
    }
    fun setClockResult(clockResult: ErrorInfo) {
        this.clockResult = clockResult
    }
    fun setHasMore(ready: Boolean) {
        this.hasMore = ready
    }
    fun parseClock(payload: ByteArray): ErrorInfo {
        Logger.infoBytes("Time clock=", payload)
        val result: ErrorInfo
        // Status 0x00 decodes the remaining bytes as a BCD calendar through bcd2CalendarGMT8, with
        // code 0. Status 0x01 maps to code 1, 0x02 to code 4, and anything else to code 2.
        when (payload[0]) {
            0x00.toByte() -> {
                val value: Calendar = BcdCalendarCodec.bcd2CalendarGMT8(payload.copyOfRange(1,payload.size))
                result = ErrorInfo("", value, 0)
            }
            0x01.toByte() -> {
                result = ErrorInfo("\u8bbe\u5907\u672a\u914d\u7f6e", null, 1)
            }
            0x02.toByte() -> {
                result = ErrorInfo("\u65f6\u949f\u5df2\u505c\u6b62", null, 4)
            }
            else -> {
                result = ErrorInfo.create("\u5176\u4ed6\u9519\u8bef", 2)
            }
        }
        return result
    }

    private val codec = ProtocolFrameCodec(this)
    private var recordCount: Int = 0
    private var headerLength: Int = 0
    private var done: Boolean = false
    private var hasMore: Boolean = true
    /**
     * Holds code 2 until a payload has been parsed.
     */
    private var clockResult: ErrorInfo = ErrorInfo.create("", 2)
    private var lastPayload: ByteArray? = null
}
