/*
 * Holds a label id with an upload intro and the upload record as JSON text, all read-only.
 */
package app.upload

class UploadRecordData (val labelId:String, val uploadIntro:String, val uploadRecordJson:String){
}
