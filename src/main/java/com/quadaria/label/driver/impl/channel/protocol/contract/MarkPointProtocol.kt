/*
 * Exposes nullable mark points, which in turn give an optional raw byte array.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

interface MarkPointProtocol {
    val markPoints: MarkPointProtocol.MarkPoints?

    interface MarkPoints {
        fun getData(): ByteArray?
    }
}
