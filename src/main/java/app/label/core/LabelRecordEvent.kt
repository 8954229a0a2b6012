/*
 * Setting event for a recycle setting that also carries one record.
 */
package app.label.core

import com.quadaria.label.driver.label.LabelSetting

class LabelRecordEvent(
    source: LabelSetting.LabelSettingRecycle,
    val record: LabelSetting.Record
) : LabelSettingEvent(source)
