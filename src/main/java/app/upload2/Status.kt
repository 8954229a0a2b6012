package app.upload2

import androidx.annotation.IntDef

const val STATUS_NO_UPLOAD = 0
const val STATUS_UPLOADING = 1
const val STATUS_SUCCESS = 2
const val STATUS_FAILED = 3

/**
 * Upload state of a LabelItem: never pushed, pushing, pushed, push failed.
 */
@IntDef(STATUS_NO_UPLOAD, STATUS_UPLOADING, STATUS_SUCCESS, STATUS_FAILED)
@Retention(AnnotationRetention.SOURCE)
annotation class Status
