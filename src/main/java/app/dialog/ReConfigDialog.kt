/*
 * Shows a two-button dialog that the back key and outside touches cannot close. The cancel view
 * forwards clicks to onCancelClickListener, and the ok view forwards clicks to
 * onCoverClickListener; both are read at click time. The dialog also remembers the last label id
 * passed to updateLabelId and keeps a configurable flag that any change of id clears.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.label.util.ScreenUtils
import com.quadaria.nfctemp.R

class ReConfigDialog(context: Context) : Dialog(context,R.style.MyDialogStyle) {

    /**
     * Set by updateLabelId. It is true when the latest id differs from the previous one, or when
     * it is the first id.
     */
    private var labelChanged: Boolean = false

    private var cancelView:TextView? = null
    internal var onCancelClickListener:View.OnClickListener? = null
    private var okView:TextView? = null
    internal var onCoverClickListener:View.OnClickListener? = null
    private var labelId:String? = null

    fun isConfigurable(): Boolean {
        return configurable
    }

    /**
     * Declared below its getter. It is false at start and after any change of label id.
     */
    private var configurable:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Width is 75% of the screen width, and height wraps the content.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_re_config, null),
            LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context)*0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        setCancelable(false)
        cancelView = findViewById(R.id.dialog_tv_cancel)
        okView = findViewById(R.id.dialog_tv_ok)
        cancelView!!.setOnClickListener {
            onCancelClickListener?.onClick(it)
        }
        okView!!.setOnClickListener {
            onCoverClickListener?.onClick(it)
        }
    }

    fun setOnCancelClickListener(listener:View.OnClickListener){
        this@ReConfigDialog.onCancelClickListener = listener
    }

    fun setOnCoverClickListener(listener:View.OnClickListener){
        this@ReConfigDialog.onCoverClickListener = listener
    }

    override fun dismiss() {
        if (isShowing){
            super.dismiss()
        }
    }

    /**
     * Guarded so that a second call while the dialog is visible does nothing.
     */
    fun showDialog(){
        if (!isShowing)
            this.show()
    }

    // A different label than the previous one is no longer configurable
    fun updateLabelId(newLabelId:String) {
        // The first id counts as a change, so configurable drops to false; for example, null
        // followed by "A" sets labelChanged to true. A later "A" leaves configurable as it is,
        // while "B" clears it.
        if (labelId == null) {
            labelChanged = true
            labelId = newLabelId
            configurable = false
        } else {
            labelChanged = labelId != newLabelId
            if (labelChanged) {
                configurable = false
            }
            labelId = newLabelId
        }
    }

    /**
     * This is the only way to set configurable back to true after updateLabelId has cleared it.
     */
    fun setConfigurable(configurable: Boolean) {
        this.configurable = configurable;
    }



}
