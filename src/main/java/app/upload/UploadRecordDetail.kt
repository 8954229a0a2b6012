package app.upload

/**
 * Detail of one label's push, kept as the upload_record_json of an upload record: how many records
 * were pushed last time and the setting they came from.
 */
class UploadRecordDetail {
    var amount: Int = 0
    var detail: String = ""
}
