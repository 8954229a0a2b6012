package com.quadaria.label.driver.label

import app.label.core.LabelChangedEvent

/**
 * Every stage, errors included, is reported through the same LabelChangedEvent type.
 */
interface LabelListener {
    fun onStarted(event: LabelChangedEvent)
    fun onStopped(event: LabelChangedEvent)
    fun onProgress(event: LabelChangedEvent)
    fun onFinished(event: LabelChangedEvent)
    fun onError(event: LabelChangedEvent)
}
