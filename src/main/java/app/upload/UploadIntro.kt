package app.upload

/**
 * Summary of one label's push, kept as the upload_intro JSON of an upload record (Gson fills it
 * through the no-argument constructor, so every field has a default).
 */
class UploadIntro {
    var labelId: String? = null
    var waybillNumber: String? = null
    var status: Int = 0
    /** Time of the last finished push in milliseconds; null in JSON written without it. */
    var timestamp: Long? = null
}
