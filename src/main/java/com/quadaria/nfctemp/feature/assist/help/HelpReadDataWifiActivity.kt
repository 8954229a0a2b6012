/*
 * Shows a single-image help page. The toolbar shows the shared help title, its back area finishes
 * the activity, and one guide drawable is loaded into the page's ImageView through Glide without
 * caching.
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

class HelpReadDataWifiActivity : NfcBaseActivity(), View.OnClickListener {

    /**
     * 点击事件
     * @param v View
     */
    override fun onClick(v: View) {
        // Only the back area has this listener, so other ids are ignored.
        if (v.id == R.id.llToolbarBack) finish()
    }

    /**
     * 当activity第一次启动时调用
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before the findViewById calls, or they return null and the title
        // assignment fails.
        setContentView(R.layout.activity_help_read_data_wifi)

        findViewById<TextView>(R.id.tvToolBarTitle).text = resources.getString(R.string.useHelp)
        findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener(this)
        // With memory caching skipped and no disk cache, the image is decoded from resources each
        // time the screen opens and is not kept afterwards.
        val options = RequestOptions().skipMemoryCache(true).diskCacheStrategy(
            DiskCacheStrategy.NONE)
        Glide.with(this).load(R.drawable.help_03).apply(options).into(findViewById<ImageView>(R
            .id.ivHelpReadDataWifi))
    }
}
