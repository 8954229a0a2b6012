/*
 * Shows the configuration help page. It inflates its layout, puts the shared help title in the
 * toolbar and makes the back area finish the activity. It then loads two guide drawables into
 * their ImageViews through Glide, with caching turned off.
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

class HelpConfigActivity : NfcBaseActivity(), View.OnClickListener {

    /**
     * 点击事件
     * @param v View
     */
    override fun onClick(v: View) {
        // Only the back area is given this listener, so every other id is ignored.
        if (v.id == R.id.llToolbarBack) finish()
    }

    /**
     * 当activity第一次启动时调用
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_help_config)

        findViewById<TextView>(R.id.tvToolBarTitle).text = resources.getString(R.string.useHelp)
        findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener(this)
        // Glide.with(this) ties both requests to this activity's lifecycle, so they are cleared
        // when it is destroyed.
        val glide = Glide.with(this)
        // One options object serves both loads. Because it skips the memory cache and uses no disk
        // cache, each image is decoded from resources on every visit instead of being kept by
        // Glide.
        val options = RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        glide.load(R.drawable.help_09).apply(options).into(findViewById<ImageView>(R.id.ivHelpConfigGuide1))
        glide.load(R.drawable.help_10).apply(options).into(findViewById<ImageView>(R.id.ivHelpConfigGuide2))

    }
}
