/*
 * LabelState wraps a Label as list state. It holds a label id fixed when it is built, a selection
 * flag, and a temperature CheckResult that tempStatusRes maps to a drawable, or to null for other
 * results. The timestamp is computed once in init; updateLabel later replaces the label and
 * setting but leaves the timestamp and labelId as they were.
 */
package com.quadaria.nfctemp.feature.home.connect.adapter

import app.humidity.CheckResult
import app.util2.Logger
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.nfctemp.R

class LabelState(label: Label) {
    /**
     * Only isSelected is guarded by the instance lock.
     */
    @get:Synchronized
    @set:Synchronized
    var isSelected = false
    var timestamp: Long = 0
        private set
    var setting: LabelSetting? = null
        private set
    var tempState = CheckResult.EMPTY
    val labelId: String
    var label: Label
        private set
    private fun loadTimestamp(label: Label) {
        setting = label.setting
        if (setting == null) {
            timestamp = 0
        } else {
            // With the alarm on, the stop time is used, otherwise the creation time; a missing
            // time gives 0.
            timestamp = if (setting!!.isAlarmEnabled) {
                setting!!.stopTime?.time?.time ?: 0
            } else {
                setting!!.createTime?.time?.time ?: 0
            }
        }
    }

    val tempStatusRes: Int?
        get() = when (tempState) {
            CheckResult.NORMAL -> tempNormalRes
            CheckResult.EXCEPTION -> tempAbnormalRes
            else -> null
        }

    fun updateLabel(label: Label) {
        this.label = label
        setting = label.setting
        // setting!! throws if the new label has no setting, after label and setting have already
        // been replaced.
        Logger.info("rebuild Label  " + setting!!.createTime)
    }

    companion object {
        private val tempNormalRes = R.drawable.temp_normal
        private val tempAbnormalRes = R.drawable.temp_abnormal
    }

    init {
        // A label with a null id throws here, so every LabelState has a non-null labelId.
        labelId = label.id!!
        this.label = label
        loadTimestamp(label)
    }
}
