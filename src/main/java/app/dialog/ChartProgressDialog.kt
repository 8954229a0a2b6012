/*
 * Shows a progress dialog with a custom layout whose text view starts with the chart-loading
 * string. setMessage writes to that view as well as to the base dialog, so it may only be called
 * after onCreate has set msgText.
 */
package app.dialog

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.quadaria.nfctemp.R

class ChartProgressDialog(context: Context) : ProgressDialog(context) {
    private var msgText: TextView? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_produce_progress)
        msgText = findViewById(R.id.tv_load_dialog)
        msgText!!.setText(R.string.loadingChartData)
        // The window attributes are read, changed and assigned back so that the window wraps its
        // content in both width and height.
        val window = window
        if (window != null) {
            val attrParams = window.attributes
            attrParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            attrParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attrParams
        }
    }

    override fun setMessage(message: CharSequence) {
        super.setMessage(message)
        this.msgText!!.setText(message)
    }
}
