/*
 * Declares one accessor through which an implementer reports its integer address.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

interface AddressProtocol {
    fun getAddress(): Int
}
