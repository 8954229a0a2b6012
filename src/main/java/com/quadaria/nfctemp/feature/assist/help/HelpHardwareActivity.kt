/*
 * Shows a single-image help page. It sets the shared help title, makes the toolbar back area
 * finish the activity, and loads one guide drawable into its ImageView through Glide with caching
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

class HelpHardwareActivity : NfcBaseActivity(), View.OnClickListener {

    /**
     * 点击事件
     * @param v View
     */
    override fun onClick(v: View) {
        // Only the back area is registered, so this check is the sole action.
        if (v.id == R.id.llToolbarBack) {
            finish()
        }
    }

    /**
     * 当activity第一次启动时调用
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before the findViewById calls, because they search only the inflated
        // layout.
        setContentView(R.layout.activity_use_hardware)

        findViewById<TextView>(R.id.tvToolBarTitle).text = resources.getString(R.string.useHelp)
        findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener(this)
        // With skipMemoryCache and DiskCacheStrategy.NONE, Glide keeps no cached copy, so
        // reopening the screen decodes the image again.
        Glide.with(this).load(R.drawable.help_12).apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(findViewById<ImageView>(R.id.ivHelpUseHardware))
    }
}
