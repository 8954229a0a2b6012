package com.quadaria.label.driver.label

import app.label.core.LabelEvent

interface LabelSettingWriteListener {
    fun onWriteProgress(event: LabelEvent)
    fun onWriteFailed(event: LabelEvent)
    /**
     * Reports the start of the write; onWriteFailed reports a failed or cancelled one.
     */
    fun onWriteStart(event: LabelEvent)
    fun onWriteResume(event: LabelEvent)
    fun onWriteFinish(event: LabelEvent)
    fun onWritePause(event: LabelEvent)
}
