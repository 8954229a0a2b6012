/*
 * Keeps a 1024-byte boot block in one big-endian ByteBuffer at fixed offsets: an 8-byte
 * magic-plus-version header, short settings from 8 to 49, 0xFF padding up to 289, a name length
 * short at 290 and the name bytes from 292. The constructor fills defaults through initBootRegion,
 * loadRegion or loadDescribeBytes copy outside bytes over the start of the buffer and check the
 * header, and readBootBytes returns the prefix that ends with the name. All accessors share the
 * buffer, and several set its position before relative reads or writes, so no method relies on a
 * position left by another.
 */
package app.label.region

import app.util2.BcdCalendarCodec
import app.util2.BigEndianBytes
import device.codec.readBcdCalendar
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.zip.DataFormatException

open class BootRegion {
    protected val buffer: ByteBuffer = ByteBuffer.allocate(1024)

    /**
     * True when the last loadRegion found a bad header and replaced the content with defaults; a
     * loadRegion that throws leaves it unchanged.
     */
    val isReset: Boolean get() = reset
    private var reset = false
    /**
     * Runs inside this base constructor, so an override of initBootRegion executes before the
     * subclass's own property initializers.
     */
    init {
        initBootRegion()
    }

    /**
     * Returns a new array of the first 292 + name length bytes, e.g. 307 for a 15-byte name; if
     * the sum falls outside 292..1024, such as 291 when the length reads -1, it returns the whole
     * backing array instead of a copy.
     */
    fun readBootBytes(): ByteArray{
        val len = 292+getNameLength()
        return if(!isValidRegionSize(len)) {
            getBufferArray()
        } else {
            val bytes = ByteArray(len)
            buffer.position(0)
            buffer.get(bytes)
            bytes
        }
    }

    /**
     * Only the first input-length bytes are replaced, and the rest keep their earlier content;
     * when the header check fails, the input still stays in the buffer.
     */
    fun loadDescribeBytes(bootDescribeBytes: ByteArray) {
        if(!isValidRegionSize(bootDescribeBytes.size)){
            throw DataFormatException("引导区解码数据量异常")
        }

        buffer.position(0)
        buffer.put(bootDescribeBytes)

        if(!hasValidHeader()){
            throw DataFormatException("引导区数据错误")
        }
    }

    fun getBufferArray(): ByteArray{
        return buffer.array()
    }

    /**
     * Short times Short yields Int, so the defaults give 1994 * 1024 = 2041856 without wrapping.
     */
    fun getTotalCapacity(): Int{
        return getWidth() * getHeight()
    }


    /**
     * The header is written relatively, leaving position 8; the defaults then go in with absolute
     * puts, except the creation time, which is placed at 28 from the current clock.
     */
    protected open fun initBootRegion() {
        buffer.position(0)
        buffer.put(MAGIC_HEADER)
        buffer.put(VERSION_TAG)

        putHeight(1024.toShort())
        putWidth(1994.toShort())
        putReserve1(0)

        putRegionFlag(1.toShort())
        putShort(16, 1.toShort())
        putBlockCount(1.toShort())
        putReserve2(2)
        putShort(22, 1.toShort())
        putSlotCount(3.toShort())
        putReserve3(1991.toShort())
        putCreateTime(BcdCalendarCodec.nowBytes())
        putSettingSize(1.toShort())
        putSensitivity(513.toShort())
        putTempOffset((-4685).toShort())
        putAlarmLow(12500.toShort())
        putScale(513.toShort())
        putHumidityOffset(0.toShort())
        putKHumInt(10000.toShort())
        // Padding 50..289 with 0xFF leaves the position at 290, where the name length sits.
        buffer.position(50)
        for(i in 0 until 240)
            buffer.put(0xFF.toByte())

        putNameLength(0.toShort())

        // fills everything from the current position to the end, the name length included
        val lastPosition = buffer.capacity() - buffer.position()
        for(i in 0 until lastPosition)
            buffer.put(0xFF.toByte())
        // The length short now reads 0xFFFF, i.e. -1, so clearCardName clears nothing and
        // setCardName writes the name and its real length.
        setCardName("NFC Temperature")
    }

    /**
     * Leaves the position at 8.
     */
    protected open fun hasValidHeader(): Boolean {
        val ts = ByteArray(MAGIC_HEADER.size + VERSION_TAG.size).apply {
            System.arraycopy(MAGIC_HEADER, 0, this, 0, MAGIC_HEADER.size)
            System.arraycopy(VERSION_TAG, 0, this, MAGIC_HEADER.size, VERSION_TAG.size)
        }
        buffer.position(0)
        val params = ByteArray(ts.size)
        buffer.get(params)

        return ts.contentEquals(params)
    }

    /**
     * A size outside 292..1024 throws before the buffer changes; a bad header silently restores
     * defaults and sets reset, while a header that passes keeps the loaded bytes.
     */
    fun loadRegion(regionBytes: ByteArray){
        if(!isValidRegionSize(regionBytes.size)){
            throw DataFormatException("引导区数据异常，太少或者溢出")
        }

        buffer.position(0)
        buffer.put(regionBytes)
        if(!hasValidHeader()){
            initBootRegion()
            reset = true
        } else {
            val nameLen = getNameLength().toInt()
            // E.g. a 300-byte input with name length 15 needs 307 bytes, so defaults are restored
            // and it throws; a length of 0 or 1024 and above skips the check, and a negative one
            // never triggers it because every accepted input has at least 292 bytes.
            if(nameLen < 1024 && nameLen != 0 && regionBytes.size < 292 + nameLen){
                initBootRegion()
                throw DataFormatException("引导区数据不够")
            }

            // The header was just verified and the buffer has not changed since, so this always
            // sets reset to false.
            reset = !hasValidHeader()
        }

    }

    /**
     * 292 is where the name bytes begin, so any accepted input covers all fixed fields and the
     * length.
     */
    private fun isValidRegionSize(size: kotlin.Int): Boolean {
        return size in 292..1024
    }

    fun getRegionFlag(): Short {
        return getShort(14)
    }

    fun getCreateTime(): Calendar {
        return getCalendar(28)
    }

    /**
     * 732 is 1024 - 292, the most name bytes that fit; a length outside 0..732, such as 0xFFFF
     * read as -1, yields "Default".
     */
    fun getCardName(): String {
        val nameLength = getNameLength()
        return if(nameLength > 732 || nameLength < 0) {
            "Default"
        } else{
            val nameBytes = ByteArray(nameLength.toInt())
            buffer.position(292)
            buffer.get(nameBytes, 0, nameLength.toInt())
            BigEndianBytes.decodeString(nameBytes)
        }
    }

    /**
     * 146 shorts put the name at offset 292. The old name is overwritten with 0xFF first, so a
     * shorter name leaves no stale bytes; the length is stored before the bytes, so a name over
     * 732 bytes makes the absolute put throw IndexOutOfBoundsException with the new length already
     * written.
     */
    fun setCardName(cardName: String) {
        clearCardName()
        val nameBytes = BigEndianBytes.toBytes(cardName)
        putNameLength(nameBytes.size.toShort())
        val pos = kotlin.Short.SIZE_BYTES * 146
        val len = nameBytes.size
        for(i in 0 until len){
            buffer.put(pos+i, nameBytes[i])
        }
    }

    private fun putReserve1(reserve: kotlin.Short) {
        buffer.putShort(12, reserve)
    }

    private fun putReserve2(reserve: kotlin.Short) {
        buffer.putShort(20, reserve)
    }

    private fun putReserve3(reserve: kotlin.Short) {
        buffer.putShort(26, reserve)
    }

    fun getNameLength(): Short {
        return getShort(290)
    }

    private fun putNameLength(length: Short) {
        putShort(290, length)
    }

    /**
     * Uses a relative put from 292 with the stored length; a zero or negative length clears
     * nothing.
     */
    private fun clearCardName() {
        val length = getNameLength()
        val pos = kotlin.Short.SIZE_BYTES*146
        buffer.position(pos)
        for(i in 0 until length){
            buffer.put(0xFF.toByte())
        }
    }

    private fun putHeight(height: Short) {
        buffer.putShort(8, height)
    }

    private fun putWidth(width: Short) {
        buffer.putShort(10, width)
    }

    private fun putRegionFlag(flag: Short) {
        buffer.putShort(14, flag)
    }

    private fun putBlockCount(count: Short) {
        buffer.putShort(18, count)
    }

    private fun putSlotCount(count: Short) {
        buffer.putShort(24, count)
    }

    private fun putCreateTime(bcd: ByteArray) {
        val bStart = 28
        buffer.position(bStart)
        buffer.put(bcd)
    }

    private fun putSensitivity(sensitivity: Short) {
        buffer.putShort(38, sensitivity)
    }

    private fun putScale(scale: Short) {
        buffer.putShort(44, scale)
    }

    private fun putHumidityOffset(limit: Short) {
        buffer.putShort(46, limit)
    }

    private fun putSettingSize(size: Short) {
        buffer.putShort(36, size)
    }

    private fun putTempOffset(value: Short) {
        buffer.putShort(40, value)
    }

    private fun putAlarmLow(vl: Short) {
        buffer.putShort(42, vl)
    }

    private fun putKHumInt(kHumInt: Short) {
        buffer.putShort(48, kHumInt)
    }

    private fun getCalendar(offset: kotlin.Int): Calendar{
        return buffer.readBcdCalendar(offset)
    }

    fun getSettingSize(): Short {
        return getShort(36)
    }

    fun getBlockCount(): Short {
        return getShort(18)
    }

    fun getSlotCount(): Short {
        return getShort(24)
    }

    /**宽*/
    fun getWidth(): Short {
        return getShort(10)
    }

    /**高*/
    fun getHeight(): Short {
        return getShort(8)
    }

    /**
     * Reads the same two bytes that putScale writes at 44, but converts them with bytesToFloat
     * rather than reading them as a short.
     */
    fun getScale(): Float{
        val bytes = ByteArray(2)
        buffer.position(44)
        buffer.get(bytes)
        return BigEndianBytes.bytesToFloat(bytes)
    }

    fun getHumidityOffset(): Short{
        val bytes = ByteArray(2)
        buffer.position(46)
        buffer.get(bytes)
        return BigEndianBytes.readShort(bytes, 0)
    }

    fun getTempOffset(): Short{
        val bytes = ByteArray(2)
        buffer.position(40)
        buffer.get(bytes)
        return BigEndianBytes.readShort(bytes, 0)
    }

    fun getSensitivity(): Float{
        val bytes = ByteArray(2)
        buffer.position(38)
        buffer.get(bytes)
        return BigEndianBytes.bytesToFloat(bytes)
    }

    protected fun putShort(offset: kotlin.Int, value: Short) {
        buffer.putShort(offset, value)
    }

    protected fun getShort(offset: kotlin.Int): Short{
        return buffer.getShort(offset)
    }

    /**
     * Copies only the 4 magic bytes, without the version; SettingFactory compares this result with
     * each class's header.
     */
    fun getMagic(): ByteArray{
        val header = ByteArray(4)
        buffer.position(0)
        buffer.get(header)
        return header
    }

    companion object{
        private val MAGIC_HEADER = byteArrayOf('N'.toByte(),'T'.toByte(),'H'.toByte(),'S'.toByte())
        private val VERSION_TAG = byteArrayOf('1'.toByte(), '0'.toByte(), '0'.toByte(), '0'.toByte())
        /**
         * Returns the same array instance that initBootRegion writes and hasValidHeader compares
         * against, not a copy.
         */
        val header: ByteArray get() = MAGIC_HEADER
    }
}
