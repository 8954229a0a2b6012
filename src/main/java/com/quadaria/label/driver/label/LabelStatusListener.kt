package com.quadaria.label.driver.label

import app.label.core.ErrorInfo
import app.label.core.LabelStatus

/**
 * Statuses here are app.label.core.LabelStatus, not Label.LabelStatus. Errors arrive as ErrorInfo.
 */
interface LabelStatusListener {
    fun onStarted(status: LabelStatus)
    fun onProgress(status: LabelStatus)
    fun onFinished(status: LabelStatus)
    fun onError(info: ErrorInfo)
}
