/*
 * Reads firmware information over a framed link. Responses lose their head byte before the parent
 * class sees them, and the parent's request gains the 0x02 head. parseInfo turns a payload of at
 * least 13 bytes into a FirmwareInfo2, whose init block fills every field from fixed byte offsets.
 */
package com.quadaria.label.driver.impl.channel.protocol.adaptble

import app.protocol.command.FirmwareInfoProtocolImpl

class FirmwareInfoProtocol2 : FirmwareInfoProtocolImpl() {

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
    override fun parseInfo(data: ByteArray): FirmwareInfoProtocolImpl.FirmwareInfoData? {
        // Shorter data prints a message and returns null, so no partial record is built.
        if (data.size < 13) {
            print("\u7248\u672c\u4fe1\u606f\u6570\u636e\u957f\u5ea6\u4e0d\u8db3")
            return null
        }
        return FirmwareInfo2(data)
    }

    class FirmwareInfo2(firmwareInf: ByteArray): FirmwareInfoProtocolImpl.FirmwareInfoData() {

        companion object {}

        init {
            setRaw(firmwareInf)
            setType(readTypeVersion(firmwareInf))
            // Bytes 3 and 4 are read big-endian and multiplied by 1000, so 0x01 0x00 becomes
            // 256000.
            setFlashSize(readFlashSize(firmwareInf)*1000)
            setPageSize(readPageSize(firmwareInf))
            setPageCount(readPageCount(firmwareInf))
            setVersion(readVersion(firmwareInf))
            setHardwareVersion(readHardwareVersion(firmwareInf))
            setBootVersion(readBootVersion(firmwareInf))
            setSensorType(readSensorType(firmwareInf,13))
            setCalibrated(readCalibrationFlag(firmwareInf,14))
            readTempLimits(firmwareInf)
        }

        private fun readTypeVersion(bytes: ByteArray): String {
            val h=bytes[0]
            val l=bytes[1]
            val d = bytes[2]
            // Bytes print as signed decimals: 1, 2, 3 gives V1.2.3, and 0x81 would show as -127.
            return "V${h}.${l}.${d}"
        }
        private fun readFlashSize(bytes: ByteArray): Int {
            val high = bytes[3].toInt() and 0xff
            val low = bytes[4].toInt() and 0xff
            return (high shl 8) + low
        }

        private fun readVersion(bytes: ByteArray): String {
            val h=bytes[9]
            val l=bytes[10]
            return "V${byteToHex(h)}.${byteToHex(l)}"
        }
        // 第 15 字节：高 4 位为温度上限/10，低 3 位为温度下限/10，第 3 位为下限符号；0xFF 时使用默认值
        private fun readTempLimits(bytes: ByteArray) {
            if (bytes.size >= 16) {
                val value = bytes[15]
                if (value != (-1).toByte()) {
                    // Example: 0x5B gives high 5, so 50, and low bits 3, so 30; bit 0x08 is set,
                    // which makes the lower limit -30. The shr on a sign-extended negative byte
                    // does no harm because of the 0x0F mask, so 0xA2 still gives 100.
                    val high = (value.toInt() shr 4) and 0x0F
                    setTempHigh(high * 10f)
                    val low = value.toInt() and 0x07
                    val sign = if ((value.toInt() and 0x08).toByte() > 0.toByte()) -1f else 1f
                    setTempLow(sign * (low * 10))
                    return
                }
            }
            setTempHigh(70f)
            setTempLow(-30f)
        }

        private fun readHardwareVersion(bytes: ByteArray): String {
            val h=bytes[11]
            val l=bytes[12]
            return "V${byteToHex(h)}.${byteToHex(l)}"
        }
        private fun readBootVersion(bytes: ByteArray): String {
            val h=bytes[11]
            val l=bytes[12]
            // Unlike the hardware version, byte 12 is split into two nibbles printed as decimal
            // numbers, so 0x23 gives 23 and 0x1A gives 110.
            return "V${byteToHex(h)}.${((l.toInt() and 0xFF) shr 4)}${(l.toInt() and 0x0F)}"
        }

        private fun readPageSize(bytes: ByteArray): Int {
            val high = bytes[5].toInt() and 0xff
            val low = bytes[6].toInt() and 0xff
            return (high shl 8) + low
        }
        private fun readPageCount(bytes: ByteArray): Int {
            val high = bytes[7].toInt() and 0xff
            val low = bytes[8].toInt() and 0xff
            return (high shl 8) + low
        }


    }
}
