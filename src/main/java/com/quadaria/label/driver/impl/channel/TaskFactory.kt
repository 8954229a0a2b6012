/*
 * Creates the ProtocolSession objects the channels queue, adding one shared, growing counter to
 * each priority except in createDirect.
 */
package com.quadaria.label.driver.impl.channel

import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState

/**
 * Creates protocol sessions. All factories except [createDirect] add a running
 * counter to the given priority.
 */
object TaskFactory {
    /**
     * The counter is shared by every caller and never reset. Two create(0, ...) calls from a
     * counter of 5 give priorities 5 and 6.
     */
    private var counter = 0

    @Synchronized
    fun create(
        priority: Int,
        protocol: IteratorState,
    ): ProtocolSession {
        val task = ProtocolSession(priority + counter, protocol)
        counter++
        return task
    }

    @Synchronized
    fun createList(
        priority: Int,
        protocols: List<IteratorState>,
    ): ProtocolSession {
        val task = ProtocolSession(priority + counter, protocols)
        counter++
        return task
    }

    @Synchronized
    fun createWithSys(
        priority: Int,
        payloadProtocols: List<IteratorState>,
        sysProtocols: List<IteratorState>,
    ): ProtocolSession {
        val task = ProtocolSession(priority + counter, payloadProtocols, sysProtocols)
        counter++
        return task
    }

    /**
     * Uses the priority as given, without the counter.
     */
    fun createDirect(
        priority: Int,
        protocol: IteratorState,
    ): ProtocolSession {
        // No counter is read here, so this method does not need synchronization.
        return ProtocolSession(priority, protocol)
    }
}
