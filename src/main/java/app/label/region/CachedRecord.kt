/*
 * Decodes a record header from a ByteBuffer: byte 0 as the index, a BCD time from offset 0 shifted
 * by offsetMinutes, a start int at 8, an end int at 12 and mark point ids from the bytes after 16.
 * writeTo binds the record to a local cache file chosen by label and index, and it swaps that file
 * when the device's start has moved past the cached progress.
 */
package app.label.region

import app.label.session.LabelFileStore
import app.util2.FileUtil
import app.util2.Logger
import com.quadaria.label.driver.impl.ble.BleRecycleLabel
import com.quadaria.label.driver.impl.channel.protocol.adaptble.MarkPointProtocolImpl
import com.quadaria.label.driver.impl.ntfs.Setting
import device.codec.copyRange
import device.codec.readBcdCalendar
import recycle.RecycleRecordEntity
import java.io.File
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Date

class CachedRecord (buffer: ByteBuffer, offsetMinutes: Int = 0): Setting.RecycleRecord{
    /**
     * Read as a signed byte, so 0xFF gives -1, and writeTo then does nothing.
     */
    private var index = buffer.get(0).toInt()
    private var currentFile:File ?= null
    /**本地缓存文件大小 单位byte*/
    var cachedAmount = 0
        private set

    /**
     * Declared before hasContent, which reads it through recycleCount; initializers run in
     * order, so moving it below would read 0.
     */
    private val startAddress = buffer.getInt(8)
    private val endAddress = buffer.getInt(12)
    override val recycleSize get() = endAddress
    /**
     * Shifts the decoded time by offsetMinutes, e.g. 30 adds 1,800,000 ms.
     */
    private val bootTime: Calendar = buffer.let{
        val oldTime = it.readBcdCalendar(0).time.time
        val newTime = oldTime + offsetMinutes * 60000L
        Calendar.getInstance().apply { time = Date(newTime)}
    }
    override val timestamp: Calendar get() = bootTime
    /**
     * False when the first 8 bytes are all zero or the start value is 0 or below.
     */
    private val hasContent = buffer.getLong(0) != 0L && recycleCount > 0
    override var recycleIds: IntArray = IntArray(0)

    init {
        if(buffer.capacity() > 16){
            val tas = buffer.copyRange(16, 16).array()
            val markPoints = MarkPointProtocolImpl.MarkPoints(tas, false)
            recycleIds = markPoints.indices
        }
    }

    override val recycleCount get() = startAddress

    override val recycleIndex get() = index
    /**
     * True only for an end value of -1, as in createEmpty; recycleNumber is then null and
     * isComplete false.
     */
    override val isValid get() = recycleSize == -1
    override val isRecycled get() = hasContent
    override val isComplete: Boolean get() {
        val count = recycleCount
        return recycleNumber?.let { ts -> count == ts } ?: false
    }


    override val recycleNumber: Int? get() {
        return if(isValid) null else recycleSize
    }

    /**
     * E.g. a 200-byte cache file with start 100 gives 300; without a file it is just the start.
     */
    override val recycleCounter: Int get() {
        val f = file
        return if (f == null) recycleCount else (f.length().toInt() + recycleCount)
    }

    override val file: File? get() = currentFile
    fun setIndex(i: Int){
        index = i
    }

    fun setFile(f: File?){
        currentFile = f
        if(f!=null){
            cachedAmount = f.length().toInt()
            Logger.info("cachedAmount:$cachedAmount")
        }
    }

    /**
     * Past the index check, setFile runs first, then it returns early for no lastRecord, an empty
     * cache file or a start equal to lastRecord.progress.
     */
    override fun writeTo(labelSetting: BleRecycleLabel, lastRecord: RecycleRecordEntity?) {
        if (index <0){
            return
        }
        val lid = labelSetting.label.id
        val lt = labelSetting.thSetting.title
        val t = "${lt}_$index"
        val a1 = LabelFileStore
        val f = a1.getSettingFile(lid, lt, t)
        setFile(f)
        Logger.info("record file path:${file?.path}")
        if(lastRecord==null) return
        if (cachedAmount == 0) {
            return //无缓存
        }

        val progress: Int = lastRecord.progress

        if (recycleCount == lastRecord.progress) {
            return
        }

        // E.g. cached progress 100 and device start 250: the cache file is deleted and the record
        // switches to the label file with the same name.
        if (recycleCount > progress) {
            //摧毁原有文件，重建
            file?.let { FileUtil.deleteFile(it) }
            setFile(a1.getLabelFile(lid, t))
            Logger.info("缓存的Record被设备覆盖，当前数据开始地址：${recycleCount}, 缓存的数据开始地址：$progress")
        }
    }

    companion object{
        /**
         * 32 bytes of 0xFF give index, start and end of -1, so isRecycled is false, isValid is
         * true and writeTo returns at once.
         */
        fun createEmpty(): CachedRecord {
            val regionSize = 32
            val empty = ByteBuffer.allocate(regionSize)
            empty.position(0)
            empty.put(ByteArray(regionSize) { 0xFF.toByte() })
            return CachedRecord(empty)
        }
    }
}
