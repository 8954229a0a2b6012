/*
 * Keeps a 1024-byte table of 512 big-endian short entries, each 0xFFFF when free, that point at
 * data pages laid out by a BootRegion. loadRegion keeps the input up to its first 0xFFFF entry and
 * pads the rest with 0xFFFF, and getPageIndexes turns each entry of 3 or more into a PageIndex
 * whose offsets come from the boot region's fields.
 */
package app.label.region

import app.util2.Logger
import java.nio.ByteBuffer
import java.util.zip.DataFormatException

class PageIndexRegion(val bootRegion: BootRegion) {
    private val regionBuffer = ByteBuffer.allocate(1024)
    private var parsed: Boolean = false
    private val entrySize = 2
    private val freeMarker = byteArrayOf(0xFF.toByte(),0xFF.toByte())
    init {
        clearRegion()
    }

    /**
     * E.g. 00 05 00 07 FF FF returns the first 4 bytes and sets parsed; input with no 0xFFFF entry
     * is returned whole with parsed left false, which loadRegion rejects.
     */
    private fun trimToValid(regionBytes: ByteArray): ByteArray {
        val entryCount = regionBytes.size / entrySize
        var cut = 0
        for(i in 0 until entryCount){
            if(matchesMarker(regionBytes, cut)){
                val valid = ByteArray(cut)
                System.arraycopy(regionBytes, 0, valid, 0, valid.size)
                parsed = true
                return valid
            }
            cut += entrySize
        }
        return regionBytes
    }

    private  fun getEntry(offset: kotlin.Int): Short {
        return regionBuffer.getShort(offset)
    }

    fun getRegionBytes(): ByteArray{
        return regionBuffer.array()
    }

    /**
     * Relative puts fill 512 shorts from the current position, so the position must be 0 first or
     * the buffer overflows.
     */
    private fun clearRegion(){
        for (i in 0 until 512) {
            regionBuffer.putShort(0xFFFF.toShort())
        }
    }

    fun getPageIndexes(): List<PageIndex>{
        val pageIndexes = ArrayList<PageIndex>()
        for(i in 0 until 512) {
            val where = getEntry(i * 2)
            if(isValidPage(where)){
                val pageIndex = PageIndex(i.toShort(), bootRegion)
                pageIndex.entry = where
                pageIndexes.add(pageIndex)
            }
        }
        return pageIndexes
    }

    private fun isValidPage(s: Short): kotlin.Boolean {
        return s >= 3 && s != 0xFFFF.toShort()
    }

    private fun setEntryValue(i: kotlin.Int, s: Short) {
        regionBuffer.putShort(i, s)
    }

    private fun matchesMarker(regionBytes: ByteArray, i: kotlin.Int): kotlin.Boolean {
        return regionBytes[i] == freeMarker[0] &&
                regionBytes[i + 1] == freeMarker[1]
    }


    fun writePageIndex(pageIndex: PageIndex) {
        setEntryValue(pageIndex.index.toInt() * entrySize, pageIndex.entry)
    }

    fun loadRegion(data: ByteArray){
        parsed = false
        val regionBytes = trimToValid(data)

        if(!parsed){
            Logger.info("分配区解析失败")
            throw DataFormatException("存储页区数据格式错误")
        }
        regionBuffer.position(0)
        clearRegion()
        regionBuffer.position(0)
        regionBuffer.put(regionBytes)
    }

    class PageIndex(val index: Short, private val bootRegion: BootRegion){
        /**
         * With the defaults, slot 3 gets (1 + 1) * 1024 + 3 * 2 = 2054, and an entry of 5 gives a
         * dataOffset of 5 * 1024 = 5120.
         */
        val offset: kotlin.Int = (bootRegion.getRegionFlag() + bootRegion.getBlockCount())*bootRegion.getHeight() +index * 2
        var entry: Short = 0
        val dataOffset: kotlin.Int
            get() = entry * bootRegion.getHeight()
    }

    companion object{

        /**
         * Slot 0 points at the slot count, 3 by default, so dataOffset is 3 * 1024 = 3072.
         */
        fun createPageIndex(bootRegion: BootRegion): PageIndex{
            val pageIndex = PageIndex(0,bootRegion)
            pageIndex.entry = bootRegion.getSlotCount()
            return pageIndex
        }
    }
}
