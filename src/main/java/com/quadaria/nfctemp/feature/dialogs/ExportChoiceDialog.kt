/*
 * Dialog offering Excel or PDF sharing. onCreate inflates the layout at full screen width and
 * wrapped height, then routes each option's click to the matching OnExportListener method. The
 * dialog never dismisses itself, so the listener or caller must close it.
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

class ExportChoiceDialog(context: Context, themeResId: Int = R.style.MyDialogStyle, private val onExportListener: OnExportListener) : Dialog(context, themeResId) {
    private lateinit var tvExcelShare: TextView
    private lateinit var tvPdfShare: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(context)
        val mView = inflater.inflate(R.layout.dialog_cards_export_select, null)
        var mWidth = ScreenUtils.getScreenWidth(context)

        // The content view must be set before findViewById; otherwise the lookups return null, and
        // assigning null to the non-null lateinit fields throws.
        setContentView(mView, LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT))

        tvExcelShare = findViewById(R.id.tv_export_excel_share)
        tvExcelShare.setOnClickListener { onExcelShareClick(it) }

        tvPdfShare = findViewById(R.id.tv_export_pdf_share)
        tvPdfShare.setOnClickListener { onPdfShareClick(it) }
    }

    private fun onExcelShareClick(v: View) {
        onExportListener.onExcelShare()
    }

    private fun onPdfShareClick(v: View) {
        onExportListener.onPdfShare()
    }

    interface OnExportListener {
        fun onExcelShare()
        fun onPdfShare()
    }
}
