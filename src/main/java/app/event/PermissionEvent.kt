package app.event

/**
 * The result of a runtime permission request, which the activity that asked (MainActivity,
 * UploadActivity) posts on the EventBus for the fragment that needs the permission.
 * requestCode tells the requests apart: 7 the BLE scan of the Read page, 119 the BLE scan of the
 * Config page, 9 storage and location (before pushing labels to the platform).
 */
class PermissionEvent(val requestCode: Int, val isGranted: Boolean) {

    /** The BLE scan of the Read page asked. */
    val isRequested: Boolean
        get() = requestCode == 7

    /** Storage and location were granted. */
    val isSuccessful: Boolean
        get() = requestCode == 9 && isGranted

    /** The BLE scan of the Config page asked. */
    fun isRequestBleBook(): Boolean = requestCode == 119
}
