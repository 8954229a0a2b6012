/*
 * Holds an NFC label's setting block in a 1024-byte big-endian buffer prefilled with 0xFF, and
 * exposes its fields as properties at fixed offsets. The block is a 175-byte header followed by an
 * append area from offset 175. The header keeps the total length as a short at 0 and the append
 * length as a short at 171. One constructor loads bytes read from a label; the other builds a
 * fresh block around user append bytes. The word and flag objects are decoded once at construction
 * and go back into the buffer only when getData or getPayload is called.
 */
package app.label.region

import app.util2.BcdCalendarCodec
import app.util2.BigEndianBytes
import app.util2.Logger
import com.quadaria.label.driver.impl.ntfs.Setting
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.UUID
import java.util.zip.DataFormatException

class NfcSetting : Setting.SettingNfc {

    /**
     * Both constructors allocate exactly this many bytes, so 1024 bounds every offset, and 1024 -
     * 175 = 849 is the largest append area.
     */
    companion object {
        /** 数据缓冲区大小。 */
        const val BUFFER_SIZE = 1024
    }

    /** 标签标题缓存。 */
    private var manufactureDate: String? = null

    /** 记录容量。 */
    private var capability: Int = 0

    /** 设备状态字。 */
    override var statusWord: Setting.StatusWord

    /** 设备控制字。 */
    override var controlWord: Setting.ControlWord

    /** 设备模式字。 */
    override var modeWord: Setting.ModeWord

    /** 报警开关标志。 */
    override var alarmFlags: Setting.AlarmFlags

    /** 开关选择标志。 */
    override var toggleFlags: Setting.ToggleFlags

    /** 设备说明缓存。 */
    private var descriptionCache: String? = null

    /** 数据存储区域。 */
    private var regionBuffer: ByteBuffer

    /**
     * 以设备返回的设置数据初始化。
     *
     * @param recordCount 记录容量。
     * @param settingBytes 设置字节数组。
     */
    constructor(recordCount: Int, settingBytes: ByteArray) {
        // Input must be 175 to 1024 bytes: the header alone is 175 bytes, and anything longer than
        // the buffer could not be put into it.
        if (settingBytes.size < 175) {
            throw DataFormatException("THSetting数据不够")
        }
        if (settingBytes.size > BUFFER_SIZE) {
            throw DataFormatException("THSetting数据溢出")
        }

        // The record count is kept only in memory through capability; no buffer offset holds it,
        // so getData and getPayload never carry it.
        this.recordCount = recordCount

        // 初始化缓冲，以 0xFF 填充。
        this.regionBuffer = ByteBuffer.allocate(BUFFER_SIZE)
        // Filling with 0xFF first makes bytes past settingBytes read as the unset pattern that
        // labelName, checksum and isActive test for; the puts leave the position at 1024, hence
        // the reset to 0 before copying.
        for (i in 0 until BUFFER_SIZE) {
            this.regionBuffer.put(0xFF.toByte())
        }
        this.regionBuffer.position(0)
        this.regionBuffer.put(settingBytes)

        // The short at offset 0 must be positive and no larger than what was supplied; e.g. 200
        // input bytes declaring 180 are accepted and getData later returns 180 bytes, while a
        // declared 250 or 0x8000 (negative) is rejected.
        if (totalLength <= 0) {
            throw RegionDataException("THSetting是空的")
        } else if (totalLength > settingBytes.size) {
            throw DataFormatException("THSetting数据不够")
        }

        // 初始化设备输出状态字。
        statusWord = Setting.StatusWord(readShort(4))

        // 初始化设备控制字。
        controlWord = Setting.ControlWord(readShort(6))

        // 初始化设备模式字。
        modeWord = Setting.ModeWord(readShort(36))

        // 初始化报警标志。
        alarmFlags = Setting.AlarmFlags(regionBuffer[110])

        // 初始化开关标志。
        toggleFlags = Setting.ToggleFlags(regionBuffer[113])
    }

    /**
     * 被重新初始化后，使用用户录入的追加数据，动态生成。
     *
     * @param appendBytes 追加数据。
     */
    constructor(appendBytes: ByteArray) {
        // The block is the 175-byte header plus the append bytes; more than 849 append bytes make
        // the put in writeAppendBytes throw BufferOverflowException. This constructor leaves
        // recordCount at 0.
        val totalLength = appendBytes.size + 175

        // 初始化缓冲，以 0xFF 填充。
        this.regionBuffer = ByteBuffer.allocate(BUFFER_SIZE)
        for (i in 0 until BUFFER_SIZE) {
            this.regionBuffer.put(0xFF.toByte())
        }
        writeTotalLength(totalLength.toShort())

        // 设置数据制作日期
        regionBuffer.position(8)
        // The date goes to the slot from offset 8 that updatedAt decodes and title shows as hex.
        regionBuffer.put(BcdCalendarCodec.nowBytes())

        // 追加数据长度。
        writeAppendLength(appendBytes.size.toShort())

        // 追加内容。
        writeAppendBytes(appendBytes)

        // 初始化默认值。
        initDefaults()
        // 初始化设备输出状态字。
        statusWord = Setting.StatusWord(readShort(4))

        // 初始化设备控制字。
        controlWord = Setting.ControlWord(readShort(6))

        // 初始化设备模式字。
        modeWord = Setting.ModeWord(readShort(36))

        // 初始化报警标志。
        alarmFlags = Setting.AlarmFlags(regionBuffer[110])

        // 初始化开关标志。
        toggleFlags = Setting.ToggleFlags(regionBuffer[113])

        // 标记为已激活。
        markActivated()
    }

    /**
     * 追加数据长度。
     */
    private val appendLength: Short
        get() = readShort(171)

    /**
     * Reports the append-area length, not the total; a fresh block with 10 append bytes gives 10
     * here while totalLength is 185.
     */
    override val dataLength: Short
        get() = appendLength

    /**
     * The header short at 38, the same field ThSetting reads as priority.
     */
    override val priority: Short
        get() = readShort(38)

    /**
     * The 27-byte name field, the one ThSetting reads as serialNumber.
     */
    override val serialNumber: String?
        get() = labelName

    /**
     * These absolute reads and writes leave the buffer position untouched and use ByteBuffer's
     * default big-endian order, so bytes 0x00 0x0A read as 10.
     */
    private fun readInt(position: Int): Int {
        return regionBuffer.getInt(position)
    }

    /**
     * 当前设置数据的总长度。
     */
    private val totalLength: Short
        get() = readShort(0)

    /**
     * The result is signed, so the 0xFFFF fill reads as -1; index and offset decode their bytes
     * unsigned instead.
     */
    private fun readShort(position: Int): Short {
        return regionBuffer.getShort(position)
    }

    /**
     * 读取 position 之后 7 字节的 BCD 日期。
     */
    private fun readCalendar(position: Int): Calendar {
        // The byte at position is skipped and the next seven decoded, so updatedAt uses bytes 9 to
        // 15 and createdAt bytes 21 to 27; unlike the absolute helpers, this moves the shared
        // position.
        val bcdCodeBytes = ByteArray(7)
        regionBuffer.position(position + 1)
        regionBuffer.get(bcdCodeBytes)
        return BcdCalendarCodec.bcd2CalendarGMT8(bcdCodeBytes)
    }

    /**
     * 写入默认值。
     */
    private fun initDefaults() {
        // Offset 4 gets -4 (0xFFFC), and the second constructor reads statusWord from offset 4
        // right after this call, so a fresh block starts with that status.
        writeShort(2, 1.toShort())
        writeShort(4, (-4).toShort())
    }

    private fun writeInt(position: Int, value: Int) {
        regionBuffer.putInt(position, value)
    }

    private fun writeShort(position: Int, value: Short) {
        regionBuffer.putShort(position, value)
    }

    private fun writeAppendLength(length: Short) {
        writeShort(171, length)
    }

    private fun writeTotalLength(length: Short) {
        writeShort(0, length)
    }

    /**
     * 添加追加（用户自定义）的字节数组。
     * 如果 bytes 为空，仅将长度域设为 0。
     * 如果 bytes 不为空，长度域设为追加长度。
     *
     * @param bytes 新的字节数组。
     */
    @Synchronized
    fun writeAppendBytes(bytes: ByteArray) {
        // Both length fields are rewritten before the copy, so the total is 175 plus the new size;
        // e.g. 20 bytes give 195 and 20. With empty input the old append bytes stay in the buffer
        // but fall outside totalLength, so getData drops them. Oversized input throws only after
        // the lengths are written.
        if (bytes.isNotEmpty()) {
            writeTotalLength((175 + bytes.size).toShort())
            writeAppendLength(bytes.size.toShort())
            regionBuffer.position(175)
            regionBuffer.put(bytes)
        } else {
            writeTotalLength(175.toShort())
            writeAppendLength(0.toShort())
        }

    }

    /**
     * 标签唯一标识。
     */
    override var uuid: UUID
        get() {
            // The stored text is not parsed: the getter returns the name-based (MD5, version 3)
            // UUID of the 36 bytes at 74 to 109, so the same stored bytes always give the same
            // UUID.
            val configIdBytes = ByteArray(36)
            regionBuffer.position(74)
            regionBuffer.get(configIdBytes)
            return UUID.nameUUIDFromBytes(configIdBytes)
        }
        set(value) {
            regionBuffer.position(74)
            Logger.info("uuid.toString().toByteArray() size= ${value.toString().toByteArray().size}")
            // A UUID's string form is 36 ASCII characters, filling offsets 74 to 109 and stopping
            // just before the alarm flag byte at 110.
            regionBuffer.put(value.toString().toByteArray())
        }

    /**
     * 标签标题。
     */
    override val title: String
        get() {
            // The hex of bytes 9 to 15 is computed once and cached; later writes to those bytes
            // are not reflected in title.
            if (manufactureDate == null) {
                regionBuffer.position(9)
                val bytes = ByteArray(7)
                regionBuffer.get(bytes)
                manufactureDate = BigEndianBytes.toHex(bytes)
            }
            return manufactureDate!!
        }

    /**
     * 最新修改日期
     */
    override val updatedAt: Calendar
        get() = readCalendar(8)

    /**
     * 建档日期。
     */
    override val createdAt: Calendar
        get() = readCalendar(20)

    /**
     * 写入读取类型。
     */
    override fun setNfcMode(mode: Int) {
        writeInt(64, mode)
    }

    /**
     * 采样间隔。
     */
    override var interval: Short
        get() = readShort(18)
        set(value) {
            writeShort(18, value)
        }

    override val mode2: Short
        get() = readShort(40)

    /**
     * Writes the same short at 40 that mode2 reads.
     */
    override fun setChannel(value: Short) {
        writeShort(40, value)
    }

    /**
     * 起始记录位置。
     */
    override var startPage: Short
        get() = readShort(38)
        set(value) {
            // Shares offset 38 with priority, so setting startPage changes priority too.
            writeShort(38, value)
        }

    val alarmValue: Short
        get() = readShort(44)

    override var pageSize: Short
        get() = readShort(42)
        set(value) {
            writeShort(42, value)
        }

    /**
     * 结束记录位置。
     */
    override var endPage: Short
        get() = readShort(46)
        set(value) {
            writeShort(46, value)
        }

    /**
     * 记录地址。
     */
    override val index: Int
        get() {
            // The two bytes at 16 combine unsigned into 0 to 65535; e.g. 0xFF 0xFE gives 65534
            // where readShort(16) would give -2.
            regionBuffer.position(16)
            val byteArray = ByteArray(2)
            regionBuffer.get(byteArray)
            return ((byteArray[0].toInt() and 0xFF) shl 8) + (byteArray[1].toInt() and 0xFF)
        }

    /**
     * 写入记录地址。
     */
    override fun writeIndex(value: Short) {
        writeShort(16, value)
    }

    override var retryCount: Short
        get() = readShort(50)
        set(value) {
            writeShort(50, value)
        }

    override val flags: Short
        get() = readShort(48)

    /**
     * @return 无效（0xFFFF）时返回0
     */
    override var offset: Int
        get() {
            // Bytes 143 and 144 are read unsigned, with 0xFFFF treated as unset; e.g. 0x01 0x00
            // gives 256.
            regionBuffer.position(143)
            val byteArray = ByteArray(2)
            regionBuffer.get(byteArray)
            if (byteArray[0] == 0xFF.toByte() && byteArray[1] == 0xFF.toByte()) {
                return 0
            } else {
                return ((byteArray[0].toInt() and 0xFF) shl 8) + (byteArray[1].toInt() and 0xFF)
            }
        }
        // As in ThSetting, the value set is where the records start (capacity at 56): the channel
        // sets it before a write, and the end marker of the old records goes there.
        set(value) {
            writeInt(56, value)
        }

    override var recordCount: Int  // 记录容量。
        get() {
            return capability
        }
        set(value) {
            capability = value
        }

    /**
     * 已使用的记录存储空间大小。
     */
    override var capacity: Int
        get() {
            // An int at 56 to 59, the same slot the offset setter writes.
            return readInt(56)
        }
        set(value) {
            writeInt(56, value)
        }

    /**
     * 由记录容量（以 1024 为单位）、已用容量和建档日期组成的标识字符串。
     */
    val identifier: String
        get() {
            // The count uses integer division, so 4096 gives 4 and anything below 1024 gives 0;
            // the hex of the count and capacity bytes is followed by the text of createdAt's Date.
            val recordCountBytes = BigEndianBytes.toHighShortBytes((recordCount / 1024).toShort())
            val capacityBytes = BigEndianBytes.toHighIntBytes(capacity)
            val combineBytes = ByteArray(recordCountBytes.size + capacityBytes.size)
            System.arraycopy(recordCountBytes, 0, combineBytes, 0, recordCountBytes.size)
            System.arraycopy(capacityBytes, 0, combineBytes, recordCountBytes.size, capacityBytes.size)
            return BigEndianBytes.toHex(combineBytes) + createdAt.time
        }

    /**
     * 返回通道数量。
     * @see Setting.TemperatureMode
     */
    override val length: Int
        get() {
            // 通道总数。
            return when (regionBuffer[142].toInt()) {
                // The mode byte at 142 is compared as a signed int; any mode not listed yields 4
                // channels, as the old default mode does.
                Setting.TemperatureMode.TEMP_RH_4.type, Setting.TemperatureMode.TEMP_ONLY_4.type -> 4
                Setting.TemperatureMode.TEMP_RH_3.type -> 3
                Setting.TemperatureMode.TEMP_ONLY_2.type -> 2
                Setting.TemperatureMode.OLD_DEFAULT_TEMP_RH_4.type -> {
                    statusWord.isReady()
                    4
                }
                else -> {
                    statusWord.isReady()
                    4
                }
            }
        }

    val labelVersion: Short
        get() = readShort(52)

    override val batteryLevel: Short
        get() = readShort(54)

    override fun setMinHumidity(value: Short) {
        // Writes the same short at 54 that batteryLevel reads.
        writeShort(54, value)
    }

    /**
     * 设备名称。
     */
    override var labelName: String?
        set(value) {
            // Null or empty names leave the field as it is. The encoding is copied into a
            // zero-filled 27-byte array, so short names are padded with zeros and longer ones cut
            // to 27 bytes, and all 27 go to offsets 114 to 140; e.g. a 5-byte encoding is followed
            // by 22 zeros.
            if (value != null && value.isNotEmpty()) {
                regionBuffer.position(114)
                val encodeString = BigEndianBytes.toBytes(value)
                if (encodeString != null) {
                    val byteLength = encodeString.size
                    val fillEncodeString = ByteArray(27)

                    val bytes = ByteArray(if (byteLength > 27) 27 else byteLength)
                    System.arraycopy(encodeString, 0, fillEncodeString, 0, bytes.size)
                    regionBuffer.put(fillEncodeString)
                }
            }
        }
        get() {
            // Only all-0xFF bytes, the unwritten fill, map to null; zero-padded names go to
            // decodeString.
            val emptyBytes = ByteArray(27)
            for (i in 0 until 27) {
                emptyBytes[i] = 0xFF.toByte()
            }
            val nameBytes = ByteArray(27)
            regionBuffer.position(114)
            regionBuffer.get(nameBytes)
            if (emptyBytes.contentEquals(nameBytes)) {
                return null
            }
            return BigEndianBytes.decodeString(nameBytes)
        }

    /**
     * 设备说明。
     */
    override val description: String
        get() {
            // Decodes the same bytes 21 to 27 as createdAt, but as hex, and caches the result on
            // the first call, like title.
            if (descriptionCache == null) {
                regionBuffer.position(21)
                val byteArray = ByteArray(7)
                regionBuffer.get(byteArray)
                descriptionCache = BigEndianBytes.toHex(byteArray)
            }
            return descriptionCache!!
        }

    /**
     * 解析设备状态字。
     */
    override val isEnabled: Boolean
        get() {
            // The byte at 141, just after the name field, is sign-extended to a short, so 0x80
            // becomes -128 (0xFF80) before StatusWord sees it.
            val readStatusWord = regionBuffer.get(141)
            return Setting.StatusWord(readStatusWord.toShort()).isIdle
        }

    /**
     * 写入各状态字后，返回总长度范围内的设置数据。
     */
    override fun getData(): ByteArray {
        // 输出状态字。
        writeShort(4, statusWord.toShort())

        // 控制字。
        writeShort(6, controlWord.toShort())

        // 模式字。
        writeShort(36, modeWord.toShort())

        // 报警开关标志。
        regionBuffer.position(110)
        regionBuffer.put(alarmFlags.toByte())

        // 开关选择标志。
        regionBuffer.position(113)
        regionBuffer.put(toggleFlags.toByte())

        // The word and flag objects may have changed since construction; writing them back first
        // puts those changes into the returned bytes. The copy covers offsets 0 to totalLength -
        // 1, e.g. 185 bytes for a 10-byte append area.
        val byteArray = ByteArray(totalLength.toInt())
        regionBuffer.position(0)
        regionBuffer.get(byteArray)
        return byteArray
    }

    /**
     * 写入各状态字后，返回整个缓冲区的数据。
     */
    override fun getPayload(): ByteArray {
        // 输出状态字。
        writeShort(4, statusWord.toShort())

        // 控制字。
        writeShort(6, controlWord.toShort())

        // 模式字。
        writeShort(36, modeWord.toShort())

        // 报警开关标志。
        regionBuffer.position(110)
        regionBuffer.put(alarmFlags.toByte())

        // 开关选择标志。
        regionBuffer.position(113)
        regionBuffer.put(toggleFlags.toByte())

        // array() hands out the backing array itself, all 1024 bytes whatever totalLength says, so
        // later writes show through it and a caller's edits change this object.
        return regionBuffer.array()
    }

    /**
     * 追加数据。
     *
     * @return 追加数据；长度无效时返回 "Default Setting" 的字节。
     */
    override val checksum: ByteArray
        get() {
            val appendLength = appendLength.toInt()
            // Only lengths 1 to 849 count; the 0xFF fill reads as -1 and falls back to the default
            // text. An append length of 10 returns bytes 175 to 184.
            if (appendLength <= 849 && appendLength > 0) {
                // 849 = 1024 - 175
                val bytes = ByteArray(
                    if ((appendLength + 175) >
                        regionBuffer.capacity()
                    ) {
                        (regionBuffer.capacity()) - 175
                    } else appendLength
                )
                regionBuffer.position(175)
                regionBuffer.get(bytes)
                return bytes
            }
            return "Default Setting".toByteArray()
        }

    // The alarm delay NfcLabelSettingBuilder.setDelay writes, where flags reads it (as ThSetting).
    override var version: Short
        get() = readShort(48)
        set(value) {
            writeShort(48, value)
        }

    /**
     * 21 起的 7 个字节是否全为 0xFF。
     */
    override val isActive: Boolean
        get() {
            // True only while bytes 21 to 27, the slot that createdAt and description decode,
            // still hold the 0xFF fill.
            val byteArray = ByteArray(7)
            regionBuffer.position(21)
            regionBuffer.get(byteArray)
            return byteArray.contentEquals(
                byteArrayOf(
                    0xFF.toByte(),
                    0xFF.toByte(),
                    0xFF.toByte(),
                    0xFF.toByte(),
                    0xFF.toByte(),
                    0xFF.toByte(),
                    0xFF.toByte()
                )
            )
        }

    /**
     * 标记为已激活。
     */
    fun markActivated() {
        // Only byte 72 changes; it is set through the shared position, and the second constructor
        // calls this last.
        regionBuffer.position(72)
        regionBuffer.put(0x01)
    }

}
