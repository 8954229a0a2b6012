/*
 * Adapts BootProtocolImpl the same way. Responses lose their head byte before the parent parses or
 * checks them, an empty response gives null or -1, and outgoing commands gain the 0x02 head.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import app.protocol.command.BootProtocolImpl

class FrameWrappedProtocol : BootProtocolImpl() {
    private val codec = ProtocolFrameCodec(this)

    override fun encode(data: ByteArray): ByteArray? {
        val payload = codec.encode(data) ?: return null
        return super.encode(payload)
    }

    override fun checksum(response: ByteArray): Byte {
        val payload = codec.encode(response) ?: return -1
        return super.checksum(payload)
    }

    override fun copyCurrent(): ByteArray {
        return codec.wrapCommand(super.copyCurrent())
    }

}
