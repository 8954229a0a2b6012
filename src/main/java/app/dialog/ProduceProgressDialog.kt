package app.dialog

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.quadaria.nfctemp.R

/**
 * Progress shown while a label is being configured over NFC, in the dialog_produce_progress
 * layout. windowFlags are added to the dialog's window (the config screen passes
 * FLAG_ALT_FOCUSABLE_IM | FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, so the keyboard stays down behind it).
 */
class ProduceProgressDialog(context: Context, theme: Int, private val windowFlags: Int) :
    ProgressDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tapping outside would leave the label half written, so only the code dismisses it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_produce_progress)
        window?.let {
            it.addFlags(windowFlags)
            val attrParams = it.attributes
            attrParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            attrParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = attrParams
        }
    }
}
