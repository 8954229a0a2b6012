/*
 * Frames command bytes into request blocks and checks the status block a device sends back. Every
 * wrap method first calls buildSignature, which draws a fresh random four-byte tag and stores it.
 * checksum therefore accepts only the reply to the request wrapped most recently.
 */
package app.protocol.device

import app.util2.BigEndianBytes
import app.util2.Logger
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.channel.protocol.contract.Protocol
import java.util.Arrays
import kotlin.random.Random

class ScsiProtocol(private val protocol : IteratorState) : Protocol{

    lateinit var scsiCmdCharacters: ByteArray


    private fun trimChecksum(bs: ByteArray): ByteArray {
        return bs.copyOfRange(0, bs.size - 1)
    }

    /**
     * Sums the signed byte values and keeps the low eight bits; bytes 0x01 and 0xFF (-1) sum to 0,
     * giving 0.
     */
    private fun computeChecksum(bs: ByteArray): Byte {
        var sum = 0
        for (b in bs) {sum += b}
        return (sum and 0xFF).toByte()
    }

    // "USBC" 签名 + 随机标签
    private fun buildSignature(): ByteArray {
        val signature = byteArrayOf(85, 83, 66, 67)
        val charBytes = BigEndianBytes.toHighIntBytes(Random.nextInt())
        scsiCmdCharacters = charBytes
        return signature + charBytes
    }


    fun wrapCommand(normalCmd: ByteArray, len: Int): ByteArray {
        val cmd = normalCmd + computeChecksum(normalCmd)
        // The checksum is appended first, so a 10-byte command yields cmd.size 11. The flag byte
        // here is -128, where wrapWrite10 uses 0.
        return buildSignature() + BigEndianBytes.toLowIntBytes(len) + (-128).toByte() + 0.toByte() + cmd.size.toByte() + cmd
    }


    override fun encode(data: ByteArray): ByteArray {
        return if (data.size <= 1) byteArrayOf() else this.trimChecksum(data)
    }

    /**
     * Returns 1 for a reply under 13 bytes, a foreign tag or a nonzero residue. Returns 2 when
     * byte 12 is nonzero, and 0 otherwise. A wrap call must run first, or reading the lateinit tag
     * throws.
     */
    override fun checksum(response: ByteArray): Byte {
        var result: Byte = 1
        if (response.size < 13) {
            Logger.error("响应数据长度不足，<13bytes")
            return result
        }
        val statusCharacters = response.copyOfRange(4, 8)
        if (!Arrays.equals(statusCharacters, scsiCmdCharacters)) {
            Logger.errorBytesList(
                "不是当前指令的响应，状态码分别是：",
                listOf(statusCharacters, scsiCmdCharacters)
            )
            return result
        }
        val residue = BigEndianBytes.readInt(java.util.Arrays.copyOfRange(response, 8, 12), 0)
        if (residue != 0) {
            Logger.error("数据发送不完整, residue= $residue")
            return result
        }
        if (response[12].toInt() != 0) {
            result = 2
            Logger.error("设备命令执行失败或其他错误, response[12]=" + response[12].toInt())
            return result
        }
        result = 0
        return result
    }

    fun wrapRead10(read10Cmd: ByteArray, readSectorCount: Int): ByteArray {
        // No checksum is appended here. The length field counts 512 bytes per sector, so 4 sectors
        // give 2048.
        return this.buildSignature() + BigEndianBytes.toLowIntBytes(512 * readSectorCount) + (128).toByte() + 0.toByte() + read10Cmd.size.toByte() + read10Cmd
    }

    fun wrapWrite10(write10Cmd: ByteArray, len: Int): ByteArray {
        return this.buildSignature() + BigEndianBytes.toLowIntBytes(512 * len) + 0.toByte() + 0.toByte() + write10Cmd.size.toByte() + write10Cmd
    }

    companion object
}
