/*
 * Adapts TimeSyncCommand to a framed link. The head byte is stripped from responses before the
 * parent's encode and checksum run, which return null or -1 for an empty response. The parent's
 * command gains the 0x02 head.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import app.protocol.command.TimeSyncCommand

class FrameTrailedProtocol : TimeSyncCommand() {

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
