/*
 * Exposes one read-only flag saying whether a time sync is needed.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

interface TimeSyncProtocol {
    val isSyncRequired: Boolean
}
