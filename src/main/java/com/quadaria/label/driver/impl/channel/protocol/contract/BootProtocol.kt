/*
 * Exposes a single read-only flag that implementers use to report booting.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

interface BootProtocol {
    val isBooting: Boolean
}
