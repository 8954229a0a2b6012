/*
 * Fetches the latest temperature record in one step. copyCurrent returns a fixed command, checksum
 * accepts only status 0x00, and encode strips the head byte and stores the payload as the
 * TemperatureRecord exposed through lastRecord. next marks the step done and reports no more
 * records, and close rearms both flags.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.channel.protocol.contract.LastRecordValueProtocol

class LastRecordValueProtocolImpl : IteratorState(), LastRecordValueProtocol {
    override fun getCommandId(): Int {
        return recordCount
    }

    override fun encode(data: ByteArray): ByteArray? {
        val payload = codec.encode(data)
        if (payload != null) {
            setLastRecord(LastRecordValueProtocol.TemperatureRecord(payload))
        }
        return payload
    }
    override fun copyCurrent(): ByteArray {
        // This command already starts with the 0x02 head byte that wrapCommand would add.
        return byteArrayOf(2, 113, 4)
    }

    override fun next() {
        setDone(true)
        setHasMore(false)
    }

    override fun close(){
        setDone(false)
        setHasMore(true)
    }

    fun setDone(done: Boolean) {
        this.done = done
    }
    fun setHasMore(ready: Boolean) {
        this.hasMore = ready
    }
    fun setLastRecord(lastRecord: LastRecordValueProtocol.TemperatureRecord?) {
        this.lastRecord = lastRecord
    }

    private val codec = ProtocolFrameCodec(this)
    override fun getResponseLength(): Int {
        return 0
    }
    override var lastRecord: LastRecordValueProtocol.TemperatureRecord? = null
        private set
    private var recordCount: Int = 0
    private var headerLength: Int = 0

    override fun getHeaderLength(): Int {
        return headerLength
    }

    override fun checksum(response: ByteArray): Byte {
        // An empty response, or any first payload byte other than 0x00, gives 12. The payload
        // needs at least one byte to be tested.
        val payload = codec.encode(response) ?: return 12
        if (payload[0] == 0x00.toByte()) {
            return 0
        }
        return 12
    }
    private var done: Boolean = false
    override fun isDone(): Boolean {
        return this.done
    }
    private var hasMore: Boolean = true
    override fun hasMoreRecords(): Boolean {
        return this.hasMore
    }
}
