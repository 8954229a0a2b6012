package com.quadaria.label.driver.impl.channel.protocol.contract

interface MarkPointProtocol {
    val markPoints: MarkPointProtocol.MarkPoints

    interface MarkPoints {
        val data: ByteArray
    }
}
