/*
 * Delete confirmation dialog sized to 75% of screen width. Confirm calls onSure and leaves the
 * dialog open for the listener to close, while cancel calls onCancel and then dismisses.
 */
package com.quadaria.nfctemp.feature.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.label.util.ScreenUtils
import com.quadaria.nfctemp.R

class LabelsDeleteDialog(context: Context, themeResId: Int, private val onDeleteListener: OnDeleteListener) : Dialog(context, themeResId) {
    private var tvDeleteCancel: TextView? = null
    private var tvDeleteSure: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(context)
        val mView = inflater.inflate(R.layout.dialog_labels_delete, null)
        // toInt truncates the Double width, so a 1081 px screen gives 810.75 and the dialog is 810
        // px wide.
        var mWidth = ScreenUtils.getScreenWidth(context) * 0.75
        setContentView(mView, LinearLayout.LayoutParams(mWidth.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT))

        tvDeleteCancel = findViewById(R.id.tv_delete_cancel)
        tvDeleteSure = findViewById(R.id.tv_delete_sure)

        // The !! throws if the layout lacks either id.
        tvDeleteSure!!.setOnClickListener { onSureClick(it) }

        tvDeleteCancel!!.setOnClickListener { onCancelClick(it) }
    }

    private fun onSureClick(v: View) {
        onDeleteListener.onSure()
    }

    private fun onCancelClick(v: View) {
        onDeleteListener.onCancel()
        // onCancel runs before dismiss, so the listener still sees the dialog showing.
        dismiss()
    }

    interface OnDeleteListener {
        fun onSure()
        fun onCancel()
    }
}
