/*
 * Builds an NFC label setting either from an existing region block or from raw bytes. Both
 * constructors set the label and boot region, attach a block that points back to this setting,
 * assign thSetting, then call loadFromSetting and create BaseThValues. thSetting must be set
 * before loadFromSetting, because the override reads its offset.
 */
package nfc

import app.label.region.NfcSetting
import app.label.region.PageIndexRegion
import app.label.region.RegionBlockList
import app.label.session.AbstractLabelSetting
import app.label.session.BaseThValues
import app.label.session.NtfsLabel
import com.quadaria.label.driver.impl.ntfs.Setting

class NfcLabelSetting: AbstractLabelSetting {

    private var sampleCount2 = 0

    constructor(label: NtfsLabel, block: RegionBlockList.Block) {
        mLabel = label
        bootRegion = label.ntfs.bootRegion
        // A new block is made from the caller's page index and setting; setting!! throws if the
        // block has none.
        this.block = RegionBlockList.Block(block.pageIndex, block.setting!!)
        this.block.labelSetting = this
        // Throws ClassCastException if the block's setting is not a SettingNfc.
        val nfcSetting = block.setting as Setting.SettingNfc
        thSetting = nfcSetting
        loadFromSetting()
        mThValues = BaseThValues(label, file, thSetting)
    }

    constructor(label: NtfsLabel, appendBytes: ByteArray) {
        mLabel = label
        bootRegion = label.ntfs.bootRegion
        val setting = NfcSetting(appendBytes)
        thSetting = setting
        // With raw bytes there is no block, so the page index is derived from the boot region.
        block = RegionBlockList.Block(PageIndexRegion.createPageIndex(label.ntfs.bootRegion), thSetting)
        block.labelSetting = this
        loadFromSetting()
        mThValues = BaseThValues(label, file, thSetting)
    }

    override fun loadFromSetting() {
        super.loadFromSetting()
        // Runs after the base load, so sampleCount2 always matches the current offset.
        sampleCount2 = thSetting.offset
    }
}
