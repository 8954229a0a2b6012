/*
 * Reads label status over a framed link. encode strips the head byte and stores a LabelStatus
 * built from the payload itself, without calling the parent's encode. checksum returns -1 for an
 * empty response, and the parent's request gains the 0x02 head.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import app.protocol.command.StatusProtocolImpl

class FrameEncodedProtocol : StatusProtocolImpl() {
    private val codec = ProtocolFrameCodec(this)
    override fun encode(data: ByteArray): ByteArray? {
        val payload = codec.encode(data)
        if (payload != null) {
            setLabelStatus(LabelStatus(payload, false))
        }
        return payload
    }

    override fun checksum(response: ByteArray): Byte {
        val payload = codec.encode(response) ?: return -1
        return super.checksum(payload)
    }

    override fun copyCurrent(): ByteArray {
        return codec.wrapCommand(super.copyCurrent())
    }
}
