/*
 * Abstract protocol base that holds a buffer size of 512 by default and a ScsiProtocol handler
 * built around this instance.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

import app.protocol.device.ScsiProtocol
import app.util4.lazy

abstract class BufferedProtocol2(val bufferSize: Int = 512) : AbstractProtocol() {
    val handler by lazy { ScsiProtocol(this) }
    private val retryCount = 13
}
