/*
 * Shows a dialog with the tips layout at 75% of the screen width, with its height wrapping the
 * content. Its single button sends clicks to the listener given to setOnKnowClickListener.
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

class TipsDialog(context: Context) : Dialog(context) {

    private  var knowView:TextView? = null
    private var knowListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var layoutParams = LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context)*0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_tips, null),layoutParams)
        knowView = findViewById(R.id.tvKnow)
        // Applies a listener stored before creation. If none was stored, the button gets no
        // listener.
        knowListener?.let { knowView?.setOnClickListener(it) }
    }

    /**
     * knowView exists only after onCreate, so a listener set before the first show is kept and applied there.
     */
    fun setOnKnowClickListener(listener: View.OnClickListener){
        knowListener = listener
        // After onCreate, knowView exists, so the new listener replaces the old one at once.
        // Before that, this call only stores the listener.
        knowView?.setOnClickListener(listener)
    }
}
