/*
 * Shows a result dialog for a configuration step, with three preset contents: success, failure and
 * finished. Each show method loads the title, tips, icon and button text from resources, then
 * shows the dialog only if it is not already visible. onCreate binds the views once, and onStart
 * copies the stored values into them every time the dialog appears.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.label.util.ScreenUtils
import com.quadaria.nfctemp.R

/**
 * Title, tips, button text and icon are stored by a show* method and copied into the views in
 * onStart.
 */
class ConfigSuccessDialog(context: Context) : Dialog(context,R.style.MyDialogStyle) {
    private var knowClickListener: View.OnClickListener? = null
    private var knowButton: TextView? = null
    private var titleView: TextView? = null
    private var titleText:String? = null

    private var tipsView: TextView? = null
    private var tipsText:String? = null

    private var knowText:String? = null

    /**
     * Stays 0 until a show method picks one of the result drawables.
     */
    private var iconResId:Int = 0

    lateinit var ivConfigSucceed: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content width is 75% of the screen width, for example 810 px on a 1080 px screen, and
        // height wraps the content.
        val layoutParams = LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context)*0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_config_success, null), layoutParams)
        knowButton = findViewById(R.id.tvDialogKnow)
        titleView = findViewById(R.id.tvConfigSucceedTitle)
        tipsView = findViewById(R.id.tvSettingConfigTips)
        ivConfigSucceed = findViewById(R.id.ivConfigSucceed)
        // The lambda reads knowClickListener at click time, so a listener set after onCreate still
        // takes effect. With no listener set, the click does nothing.
        knowButton!!.setOnClickListener {
            knowClickListener?.onClick(it)
        }
    }

    /**
     * Runs on each show, so the most recently stored texts and icon appear every time the dialog
     * opens.
     */
    override fun onStart() {
        super.onStart()
        titleView!!.text = titleText
        tipsView!!.text = tipsText
        knowButton!!.text = knowText
        ivConfigSucceed.setImageResource(iconResId)
    }

    fun setDialogOnClickListener(listener:View.OnClickListener){
        knowClickListener = listener
    }

    fun showConfigSuccess(){
        titleText = context.getString(R.string.successConfig)
        tipsText = context.getString(R.string.successTips)
        iconResId = R.drawable.ic_config_result_success
        knowText = context.getString(R.string.IKnow)
        // The first show triggers onCreate and then onStart. If the dialog is already visible, the
        // new values are stored but reach the views only at the next show.
        if (!isShowing){
            show()
        }
    }

    fun showConfigFailed(){
        titleText = context.getString(R.string.configFailedTitle)
        tipsText = context.getString(R.string.configFailedTips)
        iconResId = R.drawable.ic_config_result_error
        knowText = context.getString(R.string.tryAgain)
        if (!isShowing){
            show()
        }
    }

    fun showConfigFinished(){
        titleText = context.getString(R.string.successConfigFinish)
        tipsText = context.getString(R.string.le_config_success_tips)
        iconResId = R.drawable.ic_config_result_success
        knowText = context.getString(R.string.IKnow)
        if (!isShowing){
            show()
        }
    }

    /**
     * Guarded so that calling dismiss on a hidden dialog does nothing.
     */
    override fun dismiss() {
        if (isShowing){
            super.dismiss()
        }
    }
}
