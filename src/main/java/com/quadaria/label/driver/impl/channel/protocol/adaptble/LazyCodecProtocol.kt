/*
 * Wraps AddressWriter, in normal write mode, for a framed link. Every frame the parent builds
 * gains the 0x02 head. Responses must pass the codec check and lose their head byte before the
 * parent parses them.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import app.protocol.command.AddressWriter

/**
 * 在 AddressWriter 外加一层帧头：
 * 解析响应前先校验并去掉帧头，写命令前加上帧头。
 */
class LazyCodecProtocol(
    startAddress: Int,
    data: ByteArray,
    maxBytesPerCommand: Int,
) : AddressWriter(
    startAddress, data, maxBytesPerCommand,
    AddressWriter.WriteMode.MODE_NORMAL
) {

    companion object

    /**
     * The codec is created on first access and reused after that.
     */
    private val codecLazy = lazy { ProtocolFrameCodec(this) }
    val codec: ProtocolFrameCodec get() = codecLazy.value

    // ------------------------------------------------------------------
    //  解析方向：校验通过后再去掉帧头
    // ------------------------------------------------------------------

    override fun encode(data: ByteArray): ByteArray? {
        if (codec.checksum(data) != 0.toByte()) return null
        // The !! throws on an empty response, since stripping needs at least one byte.
        val payload = codec.encode(data)!!
        return super.encode(payload)
    }
    override fun buildFrame(address: Int, payload: ByteArray): ByteArray {
        return codec.wrapCommand(super.buildFrame(address, payload))
    }
}
