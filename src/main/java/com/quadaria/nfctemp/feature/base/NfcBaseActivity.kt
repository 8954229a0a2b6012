/*
 * Base for Dagger-injected activities that fixes portrait orientation, colours the status bar area
 * and owns a ReportRows built in onCreate. That object is enabled in onResume and disabled in
 * onPause, so it is active only while the activity is in the foreground. Subclasses must not touch
 * nfcConfigure before super.onCreate returns.
 */
package com.quadaria.nfctemp.feature.base

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import androidx.core.content.ContextCompat
import app.util2.Logger
import util.ReportRows
import com.quadaria.nfctemp.R
import dagger.android.support.DaggerAppCompatActivity
import org.greenrobot.eventbus.EventBus

abstract class NfcBaseActivity : DaggerAppCompatActivity() {
    protected lateinit var nfcConfigure: ReportRows
    var cache: MutableMap<Any, Any> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        setupNfcConfigure()
    }

    override fun onResume() {
        super.onResume()
        nfcConfigure.enable()
    }

    override fun onPause() {
        super.onPause()
        nfcConfigure.disable()
    }

    private fun setupNfcConfigure() {
        nfcConfigure = ReportRows(this)
    }

    private fun initWindow() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // %08X prints the colour int as eight hex digits, so opaque black (-16777216) appears as
        // #FF000000.
        Logger.debug("statusBarColor: " + String.format("#%08X", window.statusBarColor) + ", 1073741824,4896971")
        applyStatusBarColor(window, R.color.colorPrimary)
        Logger.debug("statusBarColor: " + String.format("#%08X", window.statusBarColor) + ", 1073741824,4896971")
    }

    private fun applyStatusBarColor(window: android.view.Window, colorRes: Int) {
        // From API 35 the colour is painted as the decor view background on each insets pass, the
        // padding is zeroed and the insets are returned unchanged. Earlier versions set
        // statusBarColor directly. On API 35 and later the second log in initWindow therefore
        // reads the colour before any insets pass has run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                val statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars())
                view.setBackgroundColor(ContextCompat.getColor(this, colorRes))
                view.setPadding(0, 0, 0, 0)
                insets
            }
        } else {
            window.statusBarColor = ContextCompat.getColor(this, colorRes)
        }
    }

    protected fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    protected fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity)
    }
}
