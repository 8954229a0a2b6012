/*
 * Presents one recycle record of the label setting as a LabelSetting.Record. The constructor first
 * writes the raw record into the recycle label, then builds a ThValues from that label, the
 * record's file and the label's thSetting. Start time and count are read from the raw record on
 * each access, while end time is derived from the file size.
 */
package com.quadaria.label.driver.impl.ble

import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import java.util.Calendar
import java.util.Date
import app.label.session.BaseThValues

class BleRecycleRecord(val rawRecord: Setting.RecycleRecord, private val labelSetting: BleRecycleLabel) : LabelSetting.Record {

    private lateinit var thValues: ThValues

    init {
        rawRecord.writeTo(labelSetting, null)
        thValues = BaseThValues(labelSetting.label, rawRecord.file, labelSetting.thSetting)
    }

    private fun computeRecordTime(calendar: Calendar): Calendar {
        val time = calendar.time
        // End time is start plus one interval for each entry after the first: a 600-byte file with
        // thSetting.length 6 holds 100 entries, so with a 15-minute interval it is start plus 1485
        // minutes; no file counts as length 0.
        val timeInMillis =
            (time.time + ((rawRecord.file?.length() ?: 0L) / labelSetting.thSetting.length - 1) * labelSetting.intervalMinutes * 60000L)
        val endCalendar = Calendar.getInstance()
        endCalendar.time = Date(timeInMillis)
        return endCalendar
    }

    override val recordTime: Calendar
        get() = rawRecord.timestamp

    override val recordThValues: ThValues
        get() = thValues

    override val endTime: Calendar
        get() = computeRecordTime(recordTime)

    override val count: Int
        get() = rawRecord.recycleIndex
}
