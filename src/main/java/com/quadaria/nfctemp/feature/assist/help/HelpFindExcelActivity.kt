/*
 * Shows a single-image help page. The toolbar gets the shared help title, its back area finishes
 * the activity, and one guide drawable is loaded into the page's ImageView through Glide.
 */
package com.quadaria.nfctemp.feature.assist.help

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity

class HelpFindExcelActivity : NfcBaseActivity(), View.OnClickListener {

    /**
     * 点击事件
     * @param v View
     */
    override fun onClick(v: View) {
        // The back area is the only view wired to this listener.
        if (v.id == R.id.llToolbarBack) finish()
    }

    /**
     * 当activity第一次启动时调用
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before the lookups below, otherwise they return null and setting
        // the title fails.
        setContentView(R.layout.activity_find_excel)

        findViewById<TextView>(R.id.tvToolBarTitle).text = resources.getString(R.string.useHelp)
        findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener(this)
        // Memory and disk caching are both off, so the drawable is decoded again each time this
        // screen opens.
        Glide.with(this).load(R.drawable.help_11).apply(
            RequestOptions().skipMemoryCache(
                true
            ).diskCacheStrategy(
                DiskCacheStrategy.NONE
            )
        ).into(findViewById<ImageView>(R.id.ivHelpFindExcel))
    }
}
