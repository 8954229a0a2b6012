/*
 * Declares a cursor over byte-array records that can test for more records, copy the current one,
 * advance and close.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

interface Iterator {
    fun hasMoreRecords(): Boolean
    @Throws(CloneNotSupportedException::class)
    fun copyCurrent(): ByteArray
    fun next()
    fun close()
}
