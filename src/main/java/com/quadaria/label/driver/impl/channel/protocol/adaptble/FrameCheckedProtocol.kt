/*
 * Wraps SentinelAddressProtocol for a framed link. encode returns null when the codec check fails
 * or the response is empty; otherwise it hands the stripped payload on. checksum reports 12 for an
 * empty response instead of asking the parent, and each read command gains the 0x02 head.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import app.protocol.command.SentinelAddressProtocol

/**
 * 在 SentinelAddressProtocol 外加一层帧头：
 * 解析响应前先校验，去掉帧头后交给父类处理；读命令前加上帧头。
 */
class FrameCheckedProtocol(
    pageSize: Int,
    stepSize: Int,
) : SentinelAddressProtocol(pageSize, stepSize) {

    private val codec = ProtocolFrameCodec(this)

    override fun encode(data: ByteArray): ByteArray? {
        if (codec.checksum(data) != 0.toByte()) return null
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
