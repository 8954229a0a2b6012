package app.label.util

import android.widget.Toast
import androidx.annotation.StringRes
import com.quadaria.nfctemp.main.CurApp

/**
 * Short toasts on the application context, so a message still shows when the screen that asked
 * for it has gone. Call on the main thread.
 */
object ToastUtil {

    fun show(@StringRes resId: Int) {
        Toast.makeText(CurApp.context, resId, Toast.LENGTH_SHORT).show()
    }

    fun show(text: String) {
        Toast.makeText(CurApp.context, text, Toast.LENGTH_SHORT).show()
    }

    fun showToast(@StringRes resId: Int) = show(resId)

    fun showToast(text: String) = show(text)

    fun showToastMessage(text: String) = show(text)
}
