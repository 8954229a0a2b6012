/*
 * Shows a themed progress dialog with the export layout, with its window sized to wrap its
 * content.
 */
package app.dialog

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.quadaria.nfctemp.R

class ExportProgressDialog(context: Context, theme: Int) : ProgressDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow(getContext())
    }

    private fun configureWindow(context: Context) {
        // The back key can cancel the dialog, but a touch outside it cannot.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_export_data_progress)
        val window = window
        if (window != null) {
            val attrParams = window.attributes
           attrParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            attrParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attrParams
        }
    }
}
