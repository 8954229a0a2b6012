/*
 * Shared framing helper, which each adapted protocol creates with itself. wrapCommand prepends the
 * 0x02 head byte to outgoing commands, and encode drops the first byte of a response. checksum
 * always returns 0, so checks made through it never reject a frame.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.channel.protocol.contract.Protocol

class ProtocolFrameCodec(private val mProtocol: IteratorState) : Protocol {

    companion object

    // 在命令前加上帧头字节 0x02
    fun wrapCommand(realCmd: ByteArray): ByteArray {
        val frameHead = byteArrayOf(2)

        val updatePayload = ByteArray(realCmd.size + 1)
        System.arraycopy(frameHead, 0, updatePayload, 0, 1)
        System.arraycopy(realCmd, 0, updatePayload, 1, realCmd.size)
        return updatePayload
    }

    // 去掉响应的第一个字节
    override fun encode(data: ByteArray): ByteArray? {
        // Empty input gives null, which the protocols in this package turn into their own failure
        // results. A one-byte input gives an empty payload.
        if (data.size < 1) {
            return null
        }
        val payload = ByteArray(data.size - 1)
        System.arraycopy(data, 1, payload, 0, payload.size)
        return payload
    }
    override fun checksum(response: ByteArray): Byte {
        return 0
    }
}
