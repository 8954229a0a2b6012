package app.event

/**
 * The result of a runtime permission request, rebroadcast on EventBus by the activity that got it
 * (MainActivity, UploadActivity) to the fragment that asked. The request code tells who asked:
 * 7 the BLE read scan, 119 the BLE config (book) scan, 9 the location/storage request.
 */
class PermissionEvent(val requestCode: Int, val isGranted: Boolean) {

    /** The BLE read scan asked (FragmentScanRead). */
    val isRequested: Boolean
        get() = requestCode == 7

    /** The BLE config scan asked (FragmentScanBook). */
    fun isRequestBleBook(): Boolean = requestCode == 119

    /** Whether the request ended granted. */
    val isSuccessful: Boolean
        get() = isGranted
}
