package com.quadaria.label.driver.label

import app.label.core.LabelSettingEvent

interface LabelSettingReadListener {
    fun onStarted(event: LabelSettingEvent)
    fun onProgress(event: LabelSettingEvent)
    /**
     * Delivers the setting. onTimeout and onError report a failed read.
     */
    fun onSettingRead(event: LabelSettingEvent)
    fun onTimeout(event: LabelSettingEvent)
    fun onError(event: LabelSettingEvent)
    fun onFinished(event: LabelSettingEvent)
}
