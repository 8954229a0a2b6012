package com.quadaria.label.driver.label

import app.label.core.LabelSettingEvent

interface LabelSettingReadListener {
    fun onReadProgress(event: LabelSettingEvent)
    fun onReadResume(event: LabelSettingEvent)
    /**
     * Reports the start of the read; onReadPause reports a paused or lost one.
     */
    fun onReadStart(event: LabelSettingEvent)
    fun onReadPause(event: LabelSettingEvent)
    fun onReadFinish(event: LabelSettingEvent)
    fun onReadCancel(event: LabelSettingEvent)
}
