package app.label.util

import android.app.Activity
import android.view.WindowManager

/**
 * Keeps the screen on while a label is being read. Android stops the NFC field when the screen
 * goes off, and a BLE read of many records outlasts the screen timeout, so a read that runs into
 * the timeout would be cut off.
 */
object ProgressHelper {

    fun show(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun dismiss(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * An NFC read keeps the reader working by keeping the screen on.
     */
    fun enableNfcReader(activity: Activity) = show(activity)

    fun disableNfcReader(activity: Activity) = dismiss(activity)
}
