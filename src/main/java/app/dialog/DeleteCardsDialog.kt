/*
 * Shows a themed progress dialog with a custom layout whose text comes from a string resource id.
 * setMessageResId must be called before the first show, because onCreate reads msg only once to
 * fill the text view. The window is then sized to wrap its content.
 */
package app.dialog

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.quadaria.nfctemp.R

class DeleteCardsDialog(context: Context, theme: Int) : ProgressDialog(context, theme) {

    private var msg = 0

    fun setMessageResId(msg: Int) {
        this.msg = msg
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_cards)
        val tvMsg = findViewById<TextView>(R.id.tv_delete_dialog)
        tvMsg.setText(msg)
        val window = window
        if (window != null) {
            val attrParams = window.attributes
            attrParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            attrParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attrParams
        }
    }

    public override fun onStop() {
        super.onStop()
    }

}
