/*
 * Holds the iterators one task steps through, in a system-data list and a payload list, and picks
 * which one runs next. nextProtocol scans system-data first, then payload, and returns the first
 * iterator that is unfinished and ready. isComplete applies the same test to both lists, so it is
 * true exactly when nextProtocol would find nothing. setProtocolsFlag switches readiness of all
 * unfinished iterators at once.
 */
package com.quadaria.label.driver.impl.channel

import app.label.region.RegionBlockList
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState

class ProtocolSession {
    companion object ProtocolSessionCompanion {

        /**
         * The error codes sit just above Int.MIN_VALUE, at offsets 11, 20, 30 and 40, so each is a
         * distinct negative number.
         */
        private val ERROR_BUSY = -2147483637
        private val ERROR_TIMEOUT = -2147483628
        private val ERROR_RETRY = ERROR_TIMEOUT + 10
        private val ERROR_FAILED =  ERROR_RETRY + 10

        fun getErrorBusy():Int{
            return ERROR_BUSY
        }
        fun getErrorTimeout():Int{
            return ERROR_TIMEOUT
        }
        fun getErrorFailed():Int{
            return ERROR_FAILED
        }
        fun getErrorRetry():Int{
            return ERROR_RETRY
        }

        /**
         * Direct priority of the firmware-info main task: after the id task (Int.MIN_VALUE) and
         * the secondary uri task (Int.MIN_VALUE + 10), before every task the factory counts.
         */
        const val TASK_HIGH_PRIORITY = Int.MIN_VALUE + 20

        /** Base priority of counted tasks; they run in the order they were created. */
        const val NORMAL_PRIORITY = 0

        /**
         * Events of tasks at or below this (the id, uri and main tasks the channel runs for
         * itself) reach no listener.
         */
        const val THRESHOLD_PRIORITY = TASK_HIGH_PRIORITY
    }

    /**
     * True when the last iterator nextProtocol returned came from the payload list, false for
     * system-data; unchanged when it returns null.
     */
    var isPayloadSelected = false
        private set
    /**
     * One retry per session: hasRetries is true until consumeRetry runs once, and further calls
     * only push the count lower.
     */
    private var retries = 1
    /** What the task does (10 preload, 120 setting read, 140 setting write, 160-400 status reads …). */
    var status = 0
    var sequence = 0
        private set
    /**
     * Either list may be null, depending on the constructor used; every reader here treats null as
     * an empty list.
     */
    private var payloadProtocols: List<IteratorState>? = null
    private var sysDataProtocols: List<IteratorState>? = null
    /** The setting block a setting read or write works on. */
    var settingBlock: RegionBlockList.Block? = null



    constructor(sequence: Int, payloadProtocols: List<IteratorState>, sysDataProtocols: List<IteratorState>) {
        this.sequence = sequence
        this.payloadProtocols = payloadProtocols
        this.sysDataProtocols = sysDataProtocols
    }

    /**
     * Leaves the payload list null, so payloadLength is 0 and only system-data iterators are
     * served.
     */
    constructor(sequence: Int, protocols: List<IteratorState>) {
        this.sequence = sequence
        this.sysDataProtocols = protocols
    }

    constructor(sequence: Int, protocol: IteratorState) {
        this.sequence = sequence
        this.payloadProtocols = ArrayList()
        (payloadProtocols as ArrayList<IteratorState>).add(protocol)
    }

    /**
     * Sum of headerLength over the payload iterators; for example, lengths 4 and 6 give 10, and no
     * payload list gives 0.
     */
    val payloadLength: Int get() {
        var length = 0
        for (i in 0 until (payloadProtocols ?: return length).size) {
            length += (payloadProtocols)!![i].headerLength
        }
        return length
    }

    public fun nextProtocol(): IteratorState? {
        for (i in 0 until (sysDataProtocols?.size ?: 0)) {
            val protocol = (sysDataProtocols)!![i]
            if (!protocol.isDone && protocol.isReady) {
                isPayloadSelected = false
                return protocol
            }
        }
        // Reached only when no system-data iterator was runnable; a null payload list ends the
        // search with null.
        for (i in 0 until(payloadProtocols ?: return null ).size) {
            val protocol = (payloadProtocols)!![i]
            if (!protocol.isDone && protocol.isReady) {
                isPayloadSelected = true
                return protocol
            }
        }
        return null
    }


    public fun hasRetries(): Boolean {
        return retries > 0
    }

    /**
     * True when both lists are null or empty, or every iterator in them is done or not ready.
     */
    val isComplete: Boolean get() {
        var complete : Boolean = true
        if(!sysDataProtocols.isNullOrEmpty()){
            for (protocol in sysDataProtocols!!) {
                if (protocol != null) {
                    if (!protocol.isDone && protocol.isReady) {
                        complete = false
                        break
                    }
                }
            }
        }
        if(!payloadProtocols.isNullOrEmpty()){
            for (protocol in payloadProtocols!!) {
                if (protocol != null) {
                    if (!protocol.isDone && protocol.isReady) {
                        complete = false
                        break
                    }
                }
            }
        }
        return complete
    }

    public fun consumeRetry() {
        this.retries -= 1
    }

    /**
     * Done iterators keep their state; clearing the flag makes running tasks stop and report
     * suspension, and setting it lets nextProtocol pick them again.
     */
    public fun setProtocolsFlag(z: Boolean) {
        for (i in 0 until (payloadProtocols?.size ?: 0)) {
            var protocol = payloadProtocols!![i]
            if (!protocol.isDone) {
                protocol.setReady(z)
            }
        }
        for (i in 0 until (sysDataProtocols ?: return).size) {
            var protocol = sysDataProtocols!![i]
            if (!protocol.isDone) {
                protocol.setReady(z)
            }
        }
    }
}
