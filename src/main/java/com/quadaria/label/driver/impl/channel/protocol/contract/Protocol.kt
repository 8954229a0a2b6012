package com.quadaria.label.driver.impl.channel.protocol.contract

interface Protocol {

    val commandId: Int
    val responseLength: Int
    val headerLength: Int

    /**
     * Yields a single byte over the given data.
     */
    fun checksum(data: ByteArray): Byte

    fun encode(data: ByteArray): ByteArray
}
