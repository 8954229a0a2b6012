/*
 * Shows a two-image help page. It sets the toolbar title, makes the back area finish the activity,
 * and loads two guide drawables into separate ImageViews through one Glide request manager tied to
 * this activity.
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

class HelpReadDataActivity : NfcBaseActivity(), View.OnClickListener {

    /**
     * 点击事件
     * @param v View
     */
    override fun onClick(v: View) {
        // Taps on any view other than the back area do nothing, because only the back area is
        // registered.
        if (v.id == R.id.llToolbarBack) finish()
    }

    /**
     * 当activity第一次启动时调用
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lookups below depend on this layout, so the order matters.
        setContentView(R.layout.activity_help_read_data)

        findViewById<TextView>(R.id.tvToolBarTitle).text = resources.getString(R.string.useHelp)
        findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener(this)
        val glide = Glide.with(this)
        // Both loads share these options, which bypass Glide's memory cache and store nothing on
        // disk, so each image is decoded fresh on every visit.
        val options = RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        glide.load(R.drawable.help_01).apply(options).into(findViewById<ImageView>(R.id.ivHelpReadData1))
        // The two requests run on their own, and each fills only its own ImageView.
        glide.load(R.drawable.help_02).apply(options).into(findViewById<ImageView>(R.id.ivHelpReadData2))
    }
}
