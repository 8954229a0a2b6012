/*
 * Exception a frame read throws; the read task reports it as a protocol error and does not retry.
 */
package com.quadaria.label.driver.impl.channel

class ChannelException : Exception {
    companion object {
        private val serialVersionUID = 8874259874811718071L
    }

    constructor() : super()

    constructor(detailMessage: String) : super(detailMessage)
}
