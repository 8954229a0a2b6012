package com.quadaria.label.driver.label

import app.label.core.LabelEvent

interface LabelSettingWriteListener {
    fun onStarted(event: LabelEvent)
    fun onProgress(event: LabelEvent)
    /**
     * Reports the written setting. onTimeout and onError report a failed write.
     */
    fun onSettingWritten(event: LabelEvent)
    fun onFinished(event: LabelEvent)
    fun onError(event: LabelEvent)
    fun onTimeout(event: LabelEvent)
}
