/*
 * Declares a one-byte checksum over data and an encoding that may return null.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

interface Protocol {

    fun checksum(data: ByteArray): Byte

    fun encode(data: ByteArray): ByteArray?
}
