/*
 * Reads a 4096-byte setting whose area after the header holds fixed-size records, and keeps each
 * accepted record as a CachedRecord. The superclass is built from the same bytes first. The init
 * block then walks the buffer once, and the resulting list backs both recycleRecords and isActive.
 * A one-off label instead gets a single record assembled from header bytes.
 */
package app.label.region

import app.util2.Logger
import com.quadaria.label.driver.impl.ntfs.Setting
import device.codec.copyRange
import device.codec.hasData
import java.nio.ByteBuffer
import java.util.zip.DataFormatException

/**
 * 设备循环设置。
 */
class RecycleSetting(recordCount: Int, settingBytes: ByteArray, isRecordContainMark: Boolean) :
    ThSetting(recordCount, settingBytes, LENGTH), Setting.SettingBleRecycle {

    /**
     * Declared above the init block so it already exists when loadRecords runs, since Kotlin runs
     * property initializers and init blocks in source order.
     */
    private val records = ArrayList<CachedRecord>()

    /**
     * 是否没有任何记录。
     *
     * @return 记录数为 0 时为 `true`。
     */
    override val isActive: Boolean
        get() = records.size <= 0

    companion object {
        const val LENGTH = 4096
    }

    init {
        loadRecords(settingBytes.size, isRecordContainMark)
    }

    /**
     * 读取一条记录的有效标记和后续标记。
     *
     * @param position 记录的起始位置。
     * @return 是否有效：
     * `true`, 表示记录有效。
     * `false`, 表示无效记录。
     * 是否继续读取：
     * `true`, 表示后面还可能有记录。
     * `false`, 表示读到 0xFF 填充的区域，没有更多记录。
     */
    private fun readRecordFlags(position: Int): Pair<Boolean, Boolean> {
        var isValid = true
        var hasMore: Boolean
        // Zero marks an empty slot to skip, -1 (all bits set) marks the fill that ends the scan,
        // and any other value starts a record.
        val longValue = readLong(position)
        if (longValue == 0L) {
            hasMore = true
            isValid = false
        } else if (longValue == -1L) {
            hasMore = false
            isValid = false
        } else {
            hasMore = true
        }
        return Pair(isValid, hasMore)
    }

    /**
     *
     * @param size the length of data in the buffer.缓冲数组中数据的长度。
     * @param isRecordContainMark 为 `true` 时每条记录 32 字节，否则 16 字节。
     */
    private fun loadRecords(size: Int, isRecordContainMark: Boolean) {
        val index = this.index
        if (isOneOffLabel) {
            // 如果是一次性标签
            val timeBuffer = ByteArray(8)//20开始的8个字节
            // The 16-byte record is the 8 bytes from 20, the 4 from 56 and four 0xFF bytes, tagged
            // with the same index as regular records.
            getBuffer().position(20)
            getBuffer().get(timeBuffer)

            val tempBuffer = ByteArray(4)//56开始的4个字节
            getBuffer().position(56)
            getBuffer().get(tempBuffer)

            val buffer = ByteBuffer.allocate(16)
            buffer.put(timeBuffer)
            buffer.put(tempBuffer)
            buffer.put(byteArrayOf(-1, -1, -1, -1))
            val cachedRec = CachedRecord(buffer, index)
            records.add(cachedRec)
            return
        }

        val offset = getDataSize()
        val capability = getBuffer().capacity()
        val recordLength = if (isRecordContainMark) 32 else 16
        Logger.info("capability: ${capability}, recordLength: ${recordLength}, isRecordContainMark: ${isRecordContainMark}")
        var i = 0
        var from = offset.toInt()
        while (true) {
            // Records start at getDataSize() and sit recordLength apart; e.g. with an offset of
            // 200 and 16-byte records, record 3 spans 248 to 263.
            from = i * recordLength + offset
            val flags = readRecordFlags(from)
            val isValid = flags.first
            val hasMore = flags.second
            if (isValid) {
                from = i * recordLength + offset
                val until = from + recordLength
                // A record running past the buffer ends the scan quietly, but one that fits the
                // buffer and runs past the supplied bytes throws; with size 256, a record ending
                // at 264 throws.
                if (until > capability) {
                    //超出长度
                    break
                }
                if (until > size) {
                    //不够长度
                    throw DataFormatException("THSetting数据不够, loadedCount:$size, record destinationPosition:$until")
                }
                // 有效记录的存储，包含 16 或 32 字节的原始数据
                val subBuffer = getBuffer().copyRange(from, recordLength)
                // Only slices that hasData accepts are kept. Other slices are logged
                // and skipped, but i still advances past them.
                if (subBuffer.hasData()) {
                    val record = CachedRecord(subBuffer, index)
                    records.add(record)
                    val message =
                        "subBuffer length:${subBuffer.capacity()},record.isValid:${record.isValid},"
                    Logger.infoBytes(message, subBuffer.array())
                } else {
                    Logger.info("subBuffer is empty")
                }
            } else if (!hasMore) {
                // 读到 0xFF 填充的区域，没有更多记录
                break
            }
            i++
        }
        Logger.info("Records length:${records.size}")
    }

    /**
     * 循环时的数据缓存。
     */
    override val recycleRecords: List<CachedRecord>
        get() = records

}
