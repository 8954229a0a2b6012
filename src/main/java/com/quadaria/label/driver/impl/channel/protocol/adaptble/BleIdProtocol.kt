/*
 * Adapts TagIdProtocol to a framed link. ProtocolFrameCodec removes the first byte of each
 * response before anything else runs, and read commands gain the 0x02 head byte. The stripped ID
 * payload is then reshaped by the type byte at its index 15. For type 0x01, the first eight bytes
 * become packed decimal digits; the other known types are cut to a fixed length and prefixed with
 * a type byte. An empty response makes checksum return -1.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import app.protocol.command.TagIdProtocol
import app.util2.Logger
import java.nio.ByteBuffer

class BleIdProtocol : TagIdProtocol(4096, 16, 19) {
    private val blockSize = 16
    private val codec = ProtocolFrameCodec(this)


    /**
     * 将 ID 按大端无符号数转成十进制，再按 BCD 每字节两位打包
     * @param data 输入的字节数组
     * @return 打包后的字节数组
     */
    private fun packBcdId(data: ByteArray): ByteArray {
        // Bytes are summed big-endian into one ULong; 8 input bytes fill it completely.
        var num: ULong = 0u
        // Example for the whole method: input 00 00 00 00 00 00 04 D2 sums to 1234. Digits are
        // collected least significant first as [4,3,2,1]. The count is even, so the output is 0x12
        // 0x34.
        for (i in data.indices) {
            num += (data[i].toUByte().toULong() shl (8 * (data.size - 1 - i)))
        }

        val digits = mutableListOf<Int>()

        // The do-while always produces at least one digit, so a zero ID packs to the single byte
        // 0x00.
        do {
            digits.add((num % 10u).toInt())
            num /= 10u
        } while (num > 0u)

        val len = digits.size

        val resultLength = (len / 2) + (len % 2)
        val result = ByteArray(resultLength)
        // An odd digit count puts the lone leading digit in the low nibble of byte 0. For example,
        // 300 gives digits [0,0,3] and output 0x03 0x00.
        if (len % 2 != 0) {
            result[0] = digits[len - 1].toByte()
            for (i in 1..<resultLength) {
                val high = digits[len - 2 - (i - 1) * 2]
                val low = digits[len - 3 - (i - 1) * 2]
                result[i] = (high shl 4 or low).toByte()
            }
        } else {
            for (i in 0..<resultLength) {
                val high = digits[len - 1 - i * 2]
                val low = digits[len - 2 - i * 2]
                result[i] = (high shl 4 or low).toByte()
            }
        }
        return result
    }

    /**
     * 按第 15 字节的类型截取 BLE ID，并在前面加上类型字节
     * @param id 输入的 ID 字节数组
     * @return 包装后的字节数组
     */
    private fun wrapBleId(id: ByteArray?): ByteArray {
        Logger.infoBytes("raw ble id= ", id ?: byteArrayOf())
        if (id == null) return byteArrayOf()

        // The payload needs at least 16 bytes, or this index throws. Type 0xFF is emitted as 0x03
        // with the same eight bytes, and unknown types pass through unchanged.
        when (id[15]) {
            0x01.toByte() -> {
                var bleCore = ByteArray(8)
                System.arraycopy(id, 0, bleCore, 0, 8)
                bleCore = packBcdId(bleCore)
                val result = ByteBuffer.allocate(1 + bleCore.size)
                result.put(0x01)
                result.put(bleCore)
                return result.array()
            }
            0x02.toByte() -> {
                val bleCore = ByteArray(10)
                System.arraycopy(id, 0, bleCore, 0, 10)
                val result = ByteBuffer.allocate(11)
                result.put(0x02)
                result.put(bleCore)
                return result.array()
            }
            0xFF.toByte(),
            0x03.toByte() -> {
                val bleCore = ByteArray(8)
                System.arraycopy(id, 0, bleCore, 0, 8)
                val result = ByteBuffer.allocate(9)
                result.put(0x03)
                result.put(bleCore)
                return result.array()
            }
            else -> return id
        }
    }


    override fun encode(data: ByteArray): ByteArray? {
        return wrapBleId(codec.encode(data))
    }

    override fun checksum(response: ByteArray): Byte {
        val payload = codec.encode(response) ?: return -1
        return super.checksum(payload)
    }

    override fun buildReadCommand(address: Int, length: Int): ByteArray {
        return codec.wrapCommand(super.buildReadCommand(address, length))
    }

}
