/*
 * Keeps an in-memory list of Block entries for a PageIndexRegion, starting with one block per page
 * index read from the region at construction. addBlock rejects a block whose setting payload
 * matches one already held; otherwise it writes the block's page index back to the region, copies
 * the page index's dataOffset into the setting's recordCount and appends the block. replaceBlock
 * hands the old slot's page index and recordCount to the new block. The query methods scan the
 * list front to back. getBlockList returns the live blocks list itself, so changes made by callers
 * and by this class are seen by both.
 */
package app.label.region

import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.LabelSetting
import app.util2.FileChecks
import app.util2.Logger

/**
 * siRegion supplies the initial page indexes and receives every page index that addBlock accepts.
 */
class RegionBlockList(private val siRegion: PageIndexRegion) {
    private val regionHeader: BootRegion
    val blocks: MutableList<Block>

    /**
     * Blocks built here carry only a page index and no setting, so each one counts as incomplete
     * until a setting is attached or setForceComplete(true) is called.
     */
    init {
        regionHeader = siRegion.bootRegion
        blocks = ArrayList<Block>()
        val pages = siRegion.getPageIndexes()
        if (pages.size != 0) {
            for (i in 0 until pages.size) {
                val aPage = pages[i]
                val blk = Block(aPage)
                blocks.add(blk)
            }
        }
    }

    /**
     * Compares the payload byte arrays with contentEquals, so two separate Setting objects with
     * identical bytes count as duplicates. The check is a linear scan over every held block.
     */
    private fun isDuplicate(block: Block): Boolean {
        if (FileChecks.isNull(block)) return false
        val iter: Iterator<*> = blocks.iterator()
        while (iter.hasNext()) {
            val thisBlock = iter.next() as? Block
            val thisBlockPayload = thisBlock?.setting
                ?.getPayload()
            val blockPayload = block.setting
                ?.getPayload()
            if (thisBlockPayload.contentEquals(blockPayload)) {
                return true
            }
        }
        return false
    }


    /**
     * Matches on the index field alone and returns the first block with that number, or null when
     * no block matches.
     */
    fun findBlock(pageIndex: PageIndexRegion.PageIndex): RegionBlockList.Block? {
        if (FileChecks.isNull(pageIndex)) {
            return null;
        }

        for (blk: RegionBlockList.Block in blocks) {
            val otherPageIndex: PageIndexRegion.PageIndex = blk.pageIndex;
            if (pageIndex.index == otherPageIndex.index) {
                return blk;
            }
        }

        return null;
    }

    /**
     * A duplicate returns false before anything is written. Otherwise the region is updated first,
     * then recordCount is taken from dataOffset (for ThSetting this also changes labelName), and
     * the block is appended last.
     */
    fun addBlock(block: Block): Boolean {
        if (isDuplicate(block)) {
            return false;
        }

        val pageIndex: PageIndexRegion.PageIndex = block.pageIndex;
        Logger.info("addBlock: page " + pageIndex.entry.toInt() + ", pageAddr: " + pageIndex.offset);
        siRegion.writePageIndex(pageIndex);
        block.setting?.recordCount = pageIndex.dataOffset;
        blocks.add(block);
        return true;
    }

    /**
     * True when no block holds a setting (the channels' "ths region is empty": a label not
     * configured yet). Returns true for an empty list.
     */
    fun hasNoEmptySetting(): Boolean {
        for (blk: RegionBlockList.Block in blocks) {
            if (FileChecks.isNotNull(blk.setting)) {
                return false;
            }
        }

        return true;
    }

    fun isAllComplete(): Boolean {
        for (blk: RegionBlockList.Block in blocks) {
            if (!blk.isComplete()) {
                return false
            }
        }

        return true
    }

    fun getBlockList(): List<RegionBlockList.Block> {
        return blocks
    }

    /**
     * An index past the end falls back to addBlock; for example, index 3 with 3 blocks held. That
     * path can reject a duplicate. Otherwise the new block inherits the old page index and
     * recordCount, and recordCount becomes 0 when the old block had no setting. The new block is
     * appended at the end rather than put back at index, so the blocks after index each move down
     * one place.
     */
    fun replaceBlock(block: RegionBlockList.Block, index: Int) {
        if (blocks.size < (index + 1)) {
            addBlock(block);
            return;
        }

        val old = blocks.get(index);
        val oldSetting = old.setting;
        block.setting?.recordCount = oldSetting?.recordCount ?: 0;
        block.pageIndex = old.pageIndex;
        blocks.removeAt(index);
        blocks.add(block);
    }

    /**
     * Pairs a page index with an optional setting. labelSetting and index are held for callers,
     * and the list itself does not use them.
     */
    class Block {
        var pageIndex: PageIndexRegion.PageIndex
        var setting: Setting? = null
        var labelSetting: LabelSetting? = null
        var index = 0
        private var forceComplete = false

        constructor(pageIndex: PageIndexRegion.PageIndex) {
            this.pageIndex = pageIndex
        }

        constructor(pageIndex: PageIndexRegion.PageIndex, thSetting: Setting) {
            this.pageIndex = pageIndex
            this.setting = thSetting
        }

        /**
         * A block is complete once it has its page index and its setting, or is forced complete
         * (its setting could not be parsed).
         */
        fun isComplete(): Boolean {
            return FileChecks.isNotNull(pageIndex) && (FileChecks.isNotNull(setting) || forceComplete);
        }

        fun setForceComplete(forceComplete: Boolean) {
            this.forceComplete = forceComplete;
        }
    }
}
