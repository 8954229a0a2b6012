package com.quadaria.label.driver.label

import app.label.core.LabelRecordEvent

interface LabelSettingRecycleReadListener {
    fun onReadStart(event: LabelRecordEvent)
    fun onRecordFinish(event: LabelRecordEvent)
    fun onReadCancel(event: LabelRecordEvent)
    fun onReadProgress(event: LabelRecordEvent)
    fun onReadPause(event: LabelRecordEvent)
    /**
     * Reports the end of the read: its last record read, or nothing to read.
     */
    fun onReadFinish(event: LabelRecordEvent)
    fun onReadResume(event: LabelRecordEvent)
}
