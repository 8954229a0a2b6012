package com.quadaria.label.driver.label

import app.label.core.LabelRecordEvent

interface LabelSettingRecycleReadListener {
    fun onStarted(event: LabelRecordEvent)
    fun onProgress(event: LabelRecordEvent)
    fun onRecordRead(event: LabelRecordEvent)
    fun onFinished(event: LabelRecordEvent)
    fun onTimeout(event: LabelRecordEvent)
    /**
     * Unlike the setting read and write listeners, this one reports a cancelled read separately
     * from onError.
     */
    fun onCancelled(event: LabelRecordEvent)
    fun onError(event: LabelRecordEvent)
}
