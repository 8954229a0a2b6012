/*
 * Shows a two-image help page. It sets the shared help title, makes the toolbar back area finish
 * the activity, and loads two guide drawables into their ImageViews through Glide with caching
 * disabled.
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

class HelpTHChartActivity : NfcBaseActivity(), View.OnClickListener {

    /**
     * 点击事件
     * @param v View
     */
    override fun onClick(v: View) {
        // The back area is the only registered view, so this single check covers all clicks.
        if (v.id == R.id.llToolbarBack) finish()
    }

    /**
     * 当activity第一次启动时调用
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be inflated before the lookups below can find the toolbar and image
        // views.
        setContentView(R.layout.activity_help_thchart)

        findViewById<TextView>(R.id.tvToolBarTitle).text = resources.getString(R.string.useHelp)
        findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener(this)
        // The request manager follows this activity's lifecycle, so pending loads are cleared when
        // it is destroyed.
        val glide = Glide.with(this)
        // These shared options skip the memory cache and use no disk cache, so both images are
        // decoded again on every visit.
        val options = RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        glide.load(R.drawable.help_07).apply(options).into(findViewById<ImageView>(R.id.ivHelpThChart1))
        // Each request completes on its own, and only fills the ImageView it targets.
        glide.load(R.drawable.help_08).apply(options).into(findViewById<ImageView>(R.id.ivHelpThChart2))
    }
}
