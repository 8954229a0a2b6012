/*
 * Adapts AddressProtocolImpl to a framed link. Responses pass the codec check and lose their head
 * byte before the parent's encode and checksum run. An empty response returns null or 12, and each
 * read command from the parent gains the 0x02 head.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import app.protocol.command.AddressProtocolImpl

class XorFrameProtocol(
    startAddress: Int,
    maxBytesPerCommand: Int,
    totalBytes: Int
) : AddressProtocolImpl(startAddress, maxBytesPerCommand, totalBytes) {
    companion object{
        private const val FRAME_MARKER: Int = 0xF2
    }
    private val codec = ProtocolFrameCodec(this)
    override fun encode(data: ByteArray): ByteArray? {
        if (codec.checksum(data) != 0.toByte()) {
            return null
        }
        val payload = codec.encode(data) ?: return null
        return super.encode(payload)
    }

    override fun checksum(response: ByteArray): Byte {
        val payload = codec.encode(response) ?: return 12
        return super.checksum(payload)
    }

    override fun buildReadCommand(address: Int, length: Int): ByteArray {
        return codec.wrapCommand(super.buildReadCommand(address, length))
    }
}
