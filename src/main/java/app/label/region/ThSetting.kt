/*
 * Wraps a fixed-capacity, big-endian ByteBuffer that holds one label setting record: a 184-byte
 * header followed by a variable payload, with the total size as a short at offset 0 and the
 * payload length at offset 180. One constructor parses and validates existing bytes; the other
 * builds a new record around payload bytes and stamps the current time. The flag words are decoded
 * into objects at construction, and they reach the bytes again only when getData or getPayload
 * writes them back before exporting. Most other properties read or write the buffer directly at
 * fixed offsets. Some of them move the buffer's shared position first, so their calls should not
 * be interleaved across threads.
 */
package app.label.region

import device.codec.readBcdCalendar
import com.quadaria.label.driver.impl.ntfs.Setting
import app.util2.BcdCalendarCodec
import app.util2.BigEndianBytes
import app.util2.Logger
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Calendar
import java.util.UUID
import java.util.zip.DataFormatException

open class ThSetting : Setting.SettingBle, Setting.SettingBleExternal{
    /**
     * Backs recordCount and feeds labelName. It lives only in this object and is never written to
     * the buffer.
     */
    private var regionIndex = 0
    private lateinit var buffer: ByteBuffer
    /**
     * name and tagId cache the hex text built by title and description on first read.
     */
    private var name: String? = null
    private var tagId: String? = null
    private lateinit var typeField : Setting.StatusWord
    private lateinit var stateField: Setting.ControlWord
    private lateinit var rangeField: Setting.ModeWord
    private lateinit var lowTempField: Setting.AlarmFlags
    private lateinit var flagField: Setting.ToggleFlags
    private lateinit var modeField: Setting.EnableFlags
    private var dualTemp = false
    private lateinit var tempHigh: Setting.AlarmFlags
    private lateinit var tempLow: Setting.AlarmFlags
    private lateinit var humidityHigh: Setting.AlarmFlags
    private lateinit var humidityLow: Setting.AlarmFlags
    private lateinit var labelMode: Setting.EventType

    companion object {
        private const val MIN_SIZE = 184
    }

    /**
     * The incoming bytes are copied over a buffer prefilled with 0xFF, so any offset beyond
     * settingBytes reads as 0xFF. The input is rejected when it is shorter than 184 bytes, longer
     * than settingMaxSize, has a size field that is not positive, or has a size field larger than
     * the bytes given. For example, 200 bytes with a size field of 210 throw, while a size field
     * of 190 passes and the extra 10 bytes stay in the buffer.
     */
    @Throws(DataFormatException::class)
    constructor(regionIndex: Int, settingBytes: ByteArray, settingMaxSize: Int = 1024, dualTemp: Boolean = false) {
        if (settingBytes.size < MIN_SIZE) {
            throw DataFormatException("THSetting数据不够, " + settingBytes.size)
        }

        if (settingBytes.size > settingMaxSize) {
            throw DataFormatException("THSetting数据溢出, " + settingBytes.size)
        }

        this.regionIndex = regionIndex

        this.buffer = ByteBuffer.allocate(settingMaxSize);
        for (i in 0 until settingMaxSize) {
            buffer.put(255.toByte());  // Fill with 0xFF bytes
        }
        buffer.position(0);
        buffer.put(settingBytes);
        // The size is read as a signed short, so an all-0xFF field reads as -1 and is rejected
        // here as empty.
        if (getDataSize() <= 0) {
            throw RegionDataException("THSetting是空的, " + getDataSize())
        }

        if (getDataSize() > settingBytes.size) {
            throw DataFormatException("THSetting数据不够, " + settingBytes.size)
        }

        typeField = Setting.StatusWord(readShort(4))
        stateField = Setting.ControlWord(readShort(6))
        rangeField = Setting.ModeWord(readShort(36))
        lowTempField = Setting.AlarmFlags(buffer.get(60))
        flagField = Setting.ToggleFlags(buffer.get(63))
        modeField = Setting.EnableFlags(buffer.get(64))

        this.dualTemp = dualTemp
        // In dual mode byte 60 packs two nibbles, high for temperature high and low for
        // temperature low; 0x53 gives 5 and 3. Byte 137 packs humidity the same way. Otherwise all
        // four share the one flags object from byte 60.
        if (dualTemp) {
            val get60 = buffer.get(60)
            tempHigh = Setting.AlarmFlags((get60.toInt() shr 4 and 0xF).toByte())
            tempLow = Setting.AlarmFlags((get60.toInt() and 15).toByte())

            val get137 = buffer.get(137)
            humidityHigh = Setting.AlarmFlags((get137.toInt() shr 4 and 0xF).toByte())
            humidityLow = Setting.AlarmFlags((get137.toInt() and 15).toByte())
        } else {
            tempHigh = lowTempField
            tempLow = lowTempField
            humidityHigh = lowTempField
            humidityLow = lowTempField
        }
        this.labelMode = Setting.EventType.fromMode(buffer.get(138))
    }

    /**
     * No size checks are made here. The payload goes at offset 184, so with the default capacity
     * of 1024 a payload over 840 bytes makes ByteBuffer.put throw BufferOverflowException. The
     * fields are decoded only after offsets 2 and 4 are written, so typeField reflects 0xFFFC. The
     * other flag bytes keep the 0xFF fill unless the timestamp or payload reaches them.
     */
    constructor(appendBytes: ByteArray, headerValue: Short, settingMaxSize: Int = 1024, dualTemp: Boolean = false) {
        val totalSize =  appendBytes.size + MIN_SIZE
        this.buffer = ByteBuffer.allocate(settingMaxSize)
        for (i in 0 until settingMaxSize) {
            buffer.put(255.toByte());  // Fill with 0xFF bytes
        }
        setDataSize(totalSize.toShort())

        // The BCD timestamp goes at offset 8, which is where updatedAt reads it.
        val date = BcdCalendarCodec.nowBytes()
        buffer.position(8)
        this.buffer.put(date)
        setDataLength(appendBytes.size.toShort())
        setData(appendBytes)
        writeShort(2, headerValue)
        writeShort(4, 0xFFFC.toShort())

        typeField = Setting.StatusWord(readShort(4))
        stateField = Setting.ControlWord(readShort(6))
        rangeField = Setting.ModeWord(readShort(36))
        lowTempField = Setting.AlarmFlags(buffer.get(60))
        flagField = Setting.ToggleFlags(buffer.get(63))
        modeField = Setting.EnableFlags(buffer.get(64))

        this.dualTemp = dualTemp
        if (dualTemp) {
            val get60 = buffer.get(60)
            tempHigh = Setting.AlarmFlags((get60.toInt() shr 4 and 0xF).toByte())
            tempLow = Setting.AlarmFlags((get60.toInt() and 15).toByte())

            val get137 = buffer.get(137)
            humidityHigh = Setting.AlarmFlags((get137.toInt() shr 4 and 0xF).toByte())
            humidityLow = Setting.AlarmFlags((get137.toInt() and 15).toByte())
        } else {
            tempHigh = lowTempField
            tempLow = lowTempField
            humidityHigh = lowTempField
            humidityLow = lowTempField
        }
        this.labelMode = Setting.EventType.fromMode(buffer.get(138))
    }

    fun getDataSize(): Short {
        return buffer.getShort(0)
    }

    // Channel count derived from the sensor type byte at offset 131
    override var length: Int get() {
        // Maps the sensor type byte to a channel count: the two 4-channel types give 4, TEMP_RH_3
        // gives 3, TEMP_ONLY_2 gives 2 and TEMP_RH_EXTERNAL_8 gives 8.
        val get131 = buffer.get(131).toInt()
        var length = 4
        // The old default type and any unknown type run typeField.isReady() and keep 4 channels.
        if (get131 != Setting.TemperatureMode.TEMP_RH_4.type.toInt() && get131 != Setting.TemperatureMode.TEMP_ONLY_4.type.toInt()) {
            if (get131 == Setting.TemperatureMode.TEMP_RH_3.type.toInt()) {
                length = 3
            } else if (get131 == Setting.TemperatureMode.TEMP_ONLY_2.type.toInt()) {
                length = 2
            } else if (get131 == Setting.TemperatureMode.OLD_DEFAULT_TEMP_RH_4.type.toInt()) {
                typeField.isReady()
            } else if (get131 == Setting.TemperatureMode.TEMP_RH_EXTERNAL_8.type.toInt()) {
                length = 8
            } else {
                typeField.isReady()
            }
        }
        return length
    }
    set(value) {
        // The setter writes a short at offset 132, the same two bytes that the offset getter reads
        // back.
        this.writeShort(132, value.toShort())
    }

    override val isOneOffLabel: Boolean get() {
        // Only the single-record mode byte at 136 makes this true; every other value, including
        // the 0xFF fill, reads as false.
        return buffer.get(136) == Setting.RecordMode.SINGLE.mode
    }

    override var reportUnit: Setting.ReportUnit get() {
        // Any value other than the three known unit bytes, such as an unset 0xFF, falls back to
        // centigrade.
        val get134 = buffer.get(134)
        if (get134 != Setting.ReportUnit.REPORT_CENTIGRADE.type) {
            if (get134 != Setting.ReportUnit.REPORT_FAHRENHEIT.type) {
                return if (get134 == Setting.ReportUnit.REPORT_CENTIGRADE_FAHRENHEIT_BOTH.type) Setting.ReportUnit.REPORT_CENTIGRADE_FAHRENHEIT_BOTH else Setting.ReportUnit.REPORT_CENTIGRADE
            }
            return Setting.ReportUnit.REPORT_FAHRENHEIT
        }
        return Setting.ReportUnit.REPORT_CENTIGRADE
    }
    set(value) {
        buffer.put(134, value.type)
    }

    override var externalStatus: Short get() {
        return this.readShort(140)
    }
    set(value) {
        writeShort(140, value)
    }

    override var externalLevel: Short get() {
        return this.readShort(152)
    }
    set(value) {
        writeShort(152, value)
    }

    override var externalChannel: Short get() {
        return this.readShort(148)
    }
    set(value) {
        this.writeShort(148, value)
    }

    override var externalMode: Short get() {
        return this.readShort(144)
    }
    set(value) {
        writeShort(144, value)
    }

    override var bleStatus: Short get() {
        // An unset 0xFF byte means 8, and a non-negative byte is returned as it stands. A negative
        // byte is read as sign plus the low nibble: 0x83 gives -3, and a low nibble of 0xF gives
        // 0, so 0x8F reads as 0.
        val get135 = buffer.get(135)
        if (get135 == 0xFF.toByte()) {
            return 8
        }
        var ret : Short = get135.toShort()
        if (ret < 0) {
            val one = ((get135.toInt() and 15).toByte())
            val two = if (one.toInt() == 15) 0 else one.toInt()
            ret = (two * -1).toShort()
        }
        return ret
    }
    set(value) {
        var value = value

        // This is the reverse of the getter: -3 is stored as 0x83. Positive values keep only
        // their low nibble, so 17 is stored as 1.
        if (value < 0) {
            value = ((value * -1) and 15 or 0x80).toShort()
        } else {
            value = (value.toInt() and 15).toShort()
        }
        buffer.put(135, value.toByte())

    }

    override val checksum: ByteArray get() {
        // With a payload length from 1 to 840, returns a copy of the payload from offset 184. The
        // length is clipped to fit the buffer, so a 512-byte buffer with length 400 yields 328
        // bytes. Any other length returns the bytes of fixed text instead. The buffer's position
        // is moved.
        val dataLength = this.dataLength
        if (dataLength <= 840 && dataLength > 0) {
            val data = ByteArray(if ((dataLength + MIN_SIZE) > buffer.capacity()) buffer.capacity() - MIN_SIZE else dataLength.toInt())
            buffer.position(MIN_SIZE)
            buffer[data]
            return data
        }
        return "Default Setting".toByteArray()
    }

    /**
     * First writes the cached flag objects back into their header bytes, then returns a fresh copy
     * of the first getDataSize bytes. In dual mode, tempHigh 5 and tempLow 3 write 0x53 at offset
     * 60.
     */
    override fun getData(): ByteArray {
        this.writeShort(4, typeField.toShort())
        this.writeShort(6, stateField.toShort())
        this.writeShort(36, rangeField.toShort())

        if (dualTemp) {
            val fromValue = tempHigh.toByte().toInt() shl 4
            val fromValue2 = tempLow.toByte().toInt()
            val tempWarningTypeValue = fromValue or (fromValue2)

            Logger.info("tempWarningTypeValue: $tempWarningTypeValue, tempHighWarningTypeValue: $fromValue, tempLowWarningTypeValue: $fromValue2")
            this.buffer.position(60)
            this.buffer.put(tempWarningTypeValue.toByte())

            val humidityHigh = humidityHigh.toByte().toInt()
            val humidityLow = humidityLow.toByte().toInt()
            val humidityWarningTypeValue = (humidityHigh shl 4) or (humidityLow)
            this.buffer.position(137)
            this.buffer.put(humidityWarningTypeValue.toByte())
        } else {
            this.buffer.position(60)
            this.buffer.put(lowTempField.toByte())
        }

        this.buffer.position(63)
        this.buffer.put(flagField.toByte())
        this.buffer.position(64)
        this.buffer.put(modeField.toByte())

        val data = ByteArray(this.getDataSize().toInt())
        this.buffer.position(0)
        this.buffer.get(data)
        return data
    }

    override val updatedAt: Calendar get() {
        // Offset 8 is where the second constructor writes the BCD timestamp from BcdCalendarCodec.
        return this.readCalendar(8)
    }

    override val retryCount: Short get() {
        return this.readShort(42)
    }

    /**
     * Joins regionIndex / 1024 as 2 bytes with the capacity as 4 bytes, writes them as hex and
     * appends the creation time in milliseconds. For example, a regionIndex of 4096 gives a first
     * part of 4. The result changes whenever recordCount is set, which changes regionIndex.
     */
    override var labelName: String? get() {
        val offset = (regionIndex / 1024).toShort()
        val capacity = this.capacity
        val offsetData = BigEndianBytes.toHighShortBytes(offset)
        val capacityData = BigEndianBytes.toHighIntBytes(capacity)
        val name = ByteArray(offsetData.size + capacityData.size)
        System.arraycopy(offsetData, 0, name, 0, offsetData.size)
        System.arraycopy(capacityData, 0, name, offsetData.size, capacityData.size)
        return BigEndianBytes.toHex(name) + createdAt.time
    }
    /**
     * Null or empty names are ignored, as are names that toBytes returns null for. The 27-byte
     * field at offset 67 is overwritten in full: longer text is cut, and shorter text is padded
     * with zero bytes.
     */
    set(name) {
        if (name != null && name.length > 0) {
            this.buffer.position(67)
            val bs = BigEndianBytes.toBytes(name)
            if (bs != null) {
                val nameBuffer = ByteArray(27)
                System.arraycopy(bs, 0, nameBuffer, 0, if (bs.size <= 27) bs.size else 27)
                this.buffer.put(nameBuffer)
            }
        }
    }

    override var endPage: Short get() {
        return this.readShort(18)
    }
    set(value) {
        this.writeShort(42, value)
    }

    override val mode2: Short get() {
        return this.readShort(50)
    }

    override val capacity: Int get() {
        return this.readInt(56)
    }

    /**
     * Shares offset 61 with flags.
     */
    override var version: Short get() = readShort(61)
    set(value) {
        this.writeShort(61, value)
    }

    override val priority: Short get() {
        return this.readShort(38)
    }

    override var uuid: UUID get() {
        // Reads 36 bytes as text in the platform default charset. If they do not parse as a UUID,
        // for example an unset all-0xFF field, a name-based UUID is built from the raw bytes, so
        // the same bytes always give the same UUID.
        val bs = ByteArray(36)
        this.buffer.position(94)
        this.buffer[bs]

        return try {
            UUID.fromString(String(bs, Charset.defaultCharset()))
        } catch (e: Exception) {
            UUID.nameUUIDFromBytes(bs)
        }
    }
    /**
     * Writes the 36-character UUID text at offset 94, the same span the getter reads.
     */
    set(uuid) {
        buffer.position(94)
        buffer.put(uuid.toString().toByteArray(Charset.defaultCharset()))
    }

    override var offset: Int get() {
        // An unsigned big-endian short where 0xFFFF means unset and gives 0; bytes 0x01 0x02 give
        // 258.
        buffer.position(132)
        val regionOffset = ByteArray(2)
        buffer[regionOffset]

        if ((regionOffset[0] == 0xFF.toByte()) && (regionOffset[1] == 0xFF.toByte())) {
            return 0
        } else {
            return ((regionOffset[0].toInt() and 255) shl 8) + (regionOffset[1].toInt() and 255)
        }
    }
    set(value) {
        this.writeInt(56, value)
    }

    override val title: String get() {
        // The 7 bytes at offset 9 are rendered as hex once. After that the cached text is
        // returned, even if the buffer changes later.
        if (name == null) {
            val bs = ByteArray(7)
            this.buffer.position(9)
            this.buffer.get(bs)
            this.name = BigEndianBytes.toHex(bs)
        }
        return this.name!!
    }

    override val flags: Short get() {
        return this.readShort(61)
    }

    val cycleCount: Short get() {
        return this.readShort(44)
    }

    override val statusWord: Setting.StatusWord get() {
        return this.typeField
    }

    override val index: Int get() {
        // Read as an unsigned short, with no unset case, so an all-0xFF field gives 65535.
        buffer.position(16)
        val regionOffset = ByteArray(2)
        buffer[regionOffset]
        return ((regionOffset[0].toInt() and 255) shl 8) + (regionOffset[1].toInt() and 255)
    }

    /**
     * Cached after the first read, like title.
     */
    override val description: String get() {
        if (tagId == null) {
            val bs = ByteArray(7)
            this.buffer.position(21)
            this.buffer.get(bs)
            this.tagId = BigEndianBytes.toHex(bs)
        }
        return this.tagId!!
    }

    override val enableFlags: Setting.EnableFlags get() {
        return this.modeField
    }

    override val isEnabled: Boolean get() {
        // The byte is widened with its sign, so 0xFF becomes the short -1 before it is wrapped in
        // a StatusWord.
        val get130 = buffer.get(130)
        val statusWord = Setting.StatusWord(get130.toShort())
        return statusWord.isIdle
    }

    override val createdAt: Calendar get() {
        return this.readCalendar(20)
    }

    override var startPage: Short get() {
        return this.readShort(48)
    }
    set(value) {
        this.writeShort(16, value)
    }

    override val toggleFlags: Setting.ToggleFlags get() {
        return this.flagField
    }

    override val modeWord: Setting.ModeWord get() {
        return this.rangeField
    }

    override val isActive: Boolean get() {
        // True only while all 7 bytes at offset 21 still hold 0xFF, the fill value. These are the
        // same bytes that description renders as hex.
        val b = ByteArray(7)
        this.buffer.position(21)
        this.buffer.get(b)
        return b.contentEquals(byteArrayOf(
            0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),
            0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte()
        ))
    }

    override var pageSize: Short get() {
        return this.readShort(52)
    }
    set(value) {
        this.writeShort(38, value)
    }

    override var recordCount: Int get() {
        return this.regionIndex
    }
    /**
     * Stored only in the object, never in the buffer. labelName depends on it.
     */
    set(regionIndex) {
        this.regionIndex = regionIndex
    }

    /**
     * Writes back the same fields as getData. It then returns the whole backing array rather than
     * a copy: capacity bytes, including the 0xFF fill past the data size. Changes made to the
     * result therefore change this object, and RegionBlockList compares these full arrays when it
     * checks for duplicates.
     */
    override fun getPayload(): ByteArray {
        this.writeShort(4, typeField.toShort())
        this.writeShort(6, stateField.toShort())
        this.writeShort(36, rangeField.toShort())

        if (dualTemp) {
            val fromValue = tempHigh.toByte().toInt()
            val fromValue2 = tempLow.toByte().toInt()
            val tempWarningTypeValue = (fromValue shl 4) or (fromValue2)

            this.buffer.position(60)
            this.buffer.put(tempWarningTypeValue.toByte())

            val humidityHigh = humidityHigh.toByte().toInt()
            val humidityLow = humidityLow.toByte().toInt()
            val humidityWarningTypeValue = (humidityHigh shl 4) or (humidityLow)
            this.buffer.position(137)
            this.buffer.put(humidityWarningTypeValue.toByte())
        } else {
            this.buffer.position(60)
            this.buffer.put(lowTempField.toByte())
        }

        this.buffer.position(63)
        this.buffer.put(flagField.toByte())
        this.buffer.position(64)
        this.buffer.put(modeField.toByte())

        return this.buffer.array()
    }

    override val alarmFlags: Setting.AlarmFlags get() {
        return this.lowTempField
    }

    override var interval: Short get() {
        return this.readShort(54)
    }
    set(value) {
        this.writeShort(50, value)
    }

    override val secondaryAlarmFlags: Setting.AlarmFlags get() {
        // These four getters return the split nibble flags in dual mode. Without dual mode all
        // four return the byte-60 flags object.
        return this.tempLow
    }

    override val primaryAlarmFlags: Setting.AlarmFlags get() {
        return this.humidityHigh
    }

    override val recordFlags: Setting.AlarmFlags get() {
        return this.humidityLow
    }

    override val buttonFlags: Setting.AlarmFlags get() {
        return this.tempHigh
    }

    override var channel: Short get() {
        return this.readShort(40)
    }
    set(value) {
        this.writeShort(46, value)
    }

    override val controlWord: Setting.ControlWord get() {
        return this.stateField
    }

    override var batteryLevel: Short get() {
        return this.readShort(46)
    }
    set(value) {
        this.writeShort(18, value)
    }

    /**
     * Reads the same 27-byte field that labelName's setter writes. Returns null while every byte is
     * 0xFF.
     */
    override val serialNumber: String? get() {
        val nonSerialNumber = ByteArray(27)
        // An array filled with 0xFF is built to compare against the 27-byte field, which is the
        // state of the field before labelName's setter has written to it.
        for (i in 0 until nonSerialNumber.size) {
            nonSerialNumber[i] = 255.toByte()
        }

        var serialNumber = ByteArray(27)
        this.buffer.position(67)
        this.buffer.get(serialNumber)
        return if (nonSerialNumber.contentEquals(serialNumber)) {
            null
        } else {
            BigEndianBytes.decodeString(serialNumber)
        }
    }

    protected fun readShort(position: Int): Short {
        return this.buffer.getShort(position)
    }

    protected fun writeShort(position: Int, value: Short) {
        this.buffer.putShort(position, value)
    }

    protected fun readInt(position: Int): Int {
        return this.buffer.getInt(position)
    }

    protected fun writeInt(position: Int, value: Int) {
        this.buffer.putInt(position, value)
    }

    protected fun readLong(position: Int): Long {
        return this.buffer.getLong(position)
    }

    /**
     * Decodes a BCD-encoded date starting at the given offset through the readBcdCalendar
     * ByteBuffer extension.
     */
    protected fun readCalendar(position: Int): Calendar {
        return this.buffer.readBcdCalendar(position)
    }

    /**
     * Gives subclasses the live buffer, so their writes bypass the cached flag objects until
     * getData or getPayload writes those back over the header bytes.
     */
    protected fun getBuffer(): ByteBuffer {
        return this.buffer
    }

    override val dataLength: Short get() {
        // The payload length at offset 180 works with the total size at offset 0. For a payload it
        // equals the total size minus 184.
        return this.readShort(180)
    }

    private fun setDataLength(value: Short) {
        this.writeShort(180, value)
    }

    fun setDataSize(value: Short) {
        this.writeShort(0, value)
    }

    @Synchronized
    fun setData(bytes: ByteArray) {
        // For a 100-byte payload this writes a size of 284 and a length of 100. An empty array
        // resets these to 184 and 0 but leaves any earlier payload bytes in the buffer, past the
        // new size.
        if (bytes.isNotEmpty()) {
            this.setDataSize((bytes.size + MIN_SIZE).toShort())
            this.setDataLength(bytes.size.toShort())
            buffer.position(MIN_SIZE)
            buffer.put(bytes)
        } else {
            this.setDataSize(MIN_SIZE.toShort())
            this.setDataLength(0)
        }
    }
}
