package com.quadaria.label.driver.impl.ble

import app.label.region.PageIndexRegion
import app.label.region.RecycleSetting
import app.label.region.RegionBlockList
import app.label.region.ThSetting
import app.label.session.NtfsLabel
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.LabelSetting

/**
 * Setting of a recyclable BLE label (version 12): the label logs in records, each read and stored
 * on its own (BleRecycleRecord over the setting's recycle records).
 */
class BleRecycleLabel : BleLabel, LabelSetting.LabelSettingRecycle {

    constructor(label: NtfsLabel, block: RegionBlockList.Block) : super(label, block)

    constructor(label: NtfsLabel, textBytes: ByteArray, extensionFlag: Short, pageIndex: PageIndexRegion.PageIndex) :
        super(label, textBytes, extensionFlag, pageIndex)

    /** A new recycle setting has the recycle setting's size, so the label keeps its records area. */
    override fun newSetting(textBytes: ByteArray, extensionFlag: Short): Setting =
        ThSetting(textBytes, extensionFlag, RecycleSetting.LENGTH)

    /** Built on first use, after the setting is in place; a new setting has none. */
    override val records: List<LabelSetting.Record> by lazy {
        (thSetting as? Setting.SettingBleRecycle)?.recycleRecords?.map { BleRecycleRecord(it, this) } ?: emptyList()
    }

    /** The sample interval in minutes, which spaces a record's points. */
    val intervalMinutes: Int get() = sampleInterval.toInt()

    /** Count of the label's last record: reading it ends a recycle read. */
    val lastRecordCount: Int get() = records.lastOrNull()?.count ?: -1
}
