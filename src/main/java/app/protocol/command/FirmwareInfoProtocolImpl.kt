/*
 * copyCurrent hands out a copy of the one-byte query, so callers cannot change the shared
 * constant. checksum and parseInfo both require at least 9 reply bytes, which are the bytes
 * FirmwareInfoData reads without any length check. A reply shorter than that is marked 0x0C, and
 * encode then stores null as the info. FirmwareInfoData decodes a fixed layout: type from bytes
 * 0-2, then flash size, page size and page count as big-endian pairs in bytes 3-8. Versions come
 * from bytes 9-12, sensor and calibration flags from bytes 13-14, and temperature limits from byte
 * 15. Each of these later fields falls back to a default when the reply is too short to hold it.
 */
package app.protocol.command

import app.util2.FileChecks
import com.quadaria.label.driver.impl.channel.protocol.contract.FirmwareInfoProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.label.FirmwareInfo

/**
 * One-shot query: sends 0x77 once, and encode() parses the reply into a FirmwareInfoData that
 * firmwareInfo returns.
 */
open class FirmwareInfoProtocolImpl : IteratorState(), FirmwareInfoProtocol {

    companion object {
        private val QUERY_COMMAND: ByteArray = byteArrayOf(0x77.toByte())
    }

    private var done: Boolean = false
    private var info: FirmwareInfoData? = null

    /**
     * Every field is decoded once, in the public constructor. The protected no-argument
     * constructor leaves the lateinit raw and sensorType unset, so their getters throw until a
     * subclass sets them.
     */
    open class FirmwareInfoData {
        companion object {
        }

        private lateinit var raw: ByteArray
        private lateinit var sensorType: FirmwareInfo.SensorType
        private var tempHigh: Float = 0f
        private var tempLow: Float = 0f
        private var type: String = ""
        private var firmwareVersion: String = ""
        private var hardwareVersion: String = ""
        private var bootVersion: String = ""
        private val hexTable: ArrayList<String> = arrayListOf("00", "01", "02", "03", "04", "05", "06", "07", "08", "09")
        private var flashSize: Int = 0
        private var pageSize: Int = 0
        private var pageCount: Int = 0
        private var calibrated: Boolean = false

        /**
         * Bytes 0 to 8 are indexed here without a size check, so the caller must supply at least 9
         * bytes.
         */
        constructor(data: ByteArray) {
            setRaw(data)
            setType(readType(data))
            setFlashSize(readFlashSize(data))
            setPageSize(readPageSize(data))
            setPageCount(readPageCount(data))
            setVersion(readVersion(data))
            setHardwareVersion(readHardwareVersion(data))
            setBootVersion(readBootVersion(data))
            setSensorType(readSensorType(data, 13))
            setCalibrated(readCalibrationFlag(data, 14))

            readTempLimits(data)
        }

        protected constructor()

        private fun readFlashSize(data: ByteArray): Int {
            val high = data[3].toInt() and 0xFF
            val low = data[4].toInt() and 0xFF
            // Bytes 3 and 4 count kilobytes. Example: 0x01 0x00 gives 256 * 1024 = 262144.
            return ((high shl 8) + low) * 1024
        }

        private fun readVersion(data: ByteArray): String {
            if (data.size <= 10) return "V1.0"
            // byteToHex neither pads nor uppercases, so bytes 0x01 and 0x0A give "V1.a".
            return "V" + byteToHex(data[9]) + "." + byteToHex(data[10])
        }

        private fun readTempLimits(data: ByteArray) {
            var high = 60.0f
            var low = -20.0f

            if (data.size >= 16) {
                // A byte of 0xFF (-1) keeps the defaults of 60 and -20. Example with 0x6A: the
                // upper nibble 6 gives 60, the low three bits 2 give 20, and bit 0x08 is set, so
                // low becomes -20.
                val value = data[15].toInt()
                if (value != -1) {
                    val upper = (value shr 4) and 0x0F
                    high = upper * 10.0f
                    val lower = value and 0x07
                    val negative = (value and 0x08) > 0
                    low = lower * 10 * if (negative) -1f else 1f
                }
            }

            setTempHigh(high)
            setTempLow(low)
        }

        private fun readType(data: ByteArray): String {
            // Bytes 1 and 2 are printed as signed decimals. Example: 0x0A 0x03 0x01 gives
            // "TypeA3.1".
            val prefix = if (data[0].toInt() == 0x0A) "TypeA" else "TypeB"
            return prefix + data[1].toInt() + "." + data[2].toInt()
        }

        private fun readHardwareVersion(data: ByteArray): String {
            if (data.size <= 12) return "V1.0"
            return "V" + byteToHex(data[11]) + "." + byteToHex(data[12])
        }

        private fun readBootVersion(data: ByteArray): String {
            if (data.size <= 12) return "V1.0"
            // This reads the same two bytes as readHardwareVersion but prints them differently.
            // Example: 0x02 0x1A gives "V2.110", because the nibbles 1 and 10 are printed as
            // decimals.
            val byte = data[12].toInt() and 0xFF
            val major = byteToHex(data[11])
            // high and low nibble are written one after the other, not added
            return "V$major.${byte shr 4}${byte and 0x0F}"
        }

        private fun readPageSize(data: ByteArray): Int {
            val high = data[5].toInt() and 0xFF
            val low = data[6].toInt() and 0xFF
            return (high shl 8) + low
        }

        private fun readPageCount(data: ByteArray): Int {
            val high = data[7].toInt() and 0xFF
            val low = data[8].toInt() and 0xFF
            return (high shl 8) + low
        }

        fun setCalibrated(value: Boolean) {
            calibrated = value
        }

        protected fun setRaw(value: ByteArray) {
            raw = value
        }

        protected fun setType(value: String) {
            type = value
        }

        fun setSensorType(value: FirmwareInfo.SensorType) {
            sensorType = value
        }

        protected fun setHardwareVersion(value: String) {
            hardwareVersion = value
        }

        protected fun setBootVersion(value: String) {
            bootVersion = value
        }

        protected fun setTempLow(value: Float) {
            tempLow = value
        }

        protected fun setTempHigh(value: Float) {
            tempHigh = value
        }

        protected fun setPageSize(value: Int) {
            pageSize = value
        }

        protected fun byteToHex(value: Byte): String {
            // The result has no zero padding, so 0x05 becomes "5" and 0xFF becomes "ff".
            val hex = Integer.toHexString(value.toInt() and 0xFF)
            return hex
        }

        protected fun readCalibrationFlag(data: ByteArray, index: Int): Boolean {
            // The size check is 15 bytes whatever index is passed.
            if (data.size < 15) return false
            return FirmwareInfoProtocol.ModeFlags(data[index]).isActive
        }

        protected fun readSensorType(data: ByteArray, index: Int): FirmwareInfo.SensorType {
            // A reply shorter than 15 bytes defaults to TEMP_RH. Otherwise a ready StatusFlags
            // selects TEMP_RH and anything else selects TEMP.
            if (data.size < 15) return FirmwareInfo.SensorType.TEMP_RH
            val status = FirmwareInfoProtocol.StatusFlags(data[index])
            return if (status.isReady()) FirmwareInfo.SensorType.TEMP_RH else FirmwareInfo.SensorType.TEMP
        }

        fun getFlashSize(): Int = flashSize

        fun getPageCount(): Int = pageCount

        fun getVersion(): String = firmwareVersion

        fun getRaw(): ByteArray = raw

        fun getType(): String = type

        fun getSensorType(): FirmwareInfo.SensorType = sensorType

        fun getHardwareVersion(): String = hardwareVersion

        fun getBootVersion(): String = bootVersion

        fun getTempLow(): Float = tempLow

        fun getTempHigh(): Float = tempHigh

        fun getPageSize(): Int = pageSize

        fun isCalibrated(): Boolean = calibrated

        protected fun setFlashSize(value: Int) {
            flashSize = value
        }

        protected fun setPageCount(value: Int) {
            pageCount = value
        }

        protected fun setVersion(value: String) {
            firmwareVersion = value
        }
    }

    override fun getCommandId(): Int = 0

    override fun getResponseLength(): Int = 0

    override fun encode(data: ByteArray): ByteArray? {
        // A reply that is too short makes parseInfo return null, which replaces any earlier info.
        // The reply itself is returned unchanged.
        val infoData = parseInfo(data)
        setInfo(infoData)
        return data
    }

    override fun getHeaderLength(): Int = 0

    override fun checksum(data: ByteArray): Byte {
        // The 9-byte minimum matches the one in parseInfo, so a reply that checksum accepts with 0
        // always parses.
        return if (!FileChecks.isNull(data) && data.size >= 9) {
            0.toByte()
        } else {
            0x0C.toByte()
        }
    }

    override fun isDone(): Boolean = done

    override fun hasMoreRecords(): Boolean = !isDone()

    override val firmwareInfo: FirmwareInfoData? get() = info

    override fun copyCurrent(): ByteArray = QUERY_COMMAND.clone()

    override fun next() {
        setDone(true)
    }

    override fun close() {
        setDone(false)
    }

    open fun parseInfo(data: ByteArray): FirmwareInfoData? {
        if (data.size < 9) {
            // The message is printed without a newline, and no exception is raised.
            System.out.print("版本信息数据长度不足")
            return null
        }
        return FirmwareInfoData(data)
    }

    protected open fun setDone(value: Boolean) {
        done = value
    }

    protected open fun setInfo(value: FirmwareInfoData?) {
        info = value
    }
}
