/*
 * QMUI-based activity base that locks portrait orientation and creates a ReportRows in onCreate,
 * enabling it in onResume and disabling it in onPause. Unlike NfcBaseActivity, it leaves the
 * status bar untouched.
 */
package com.quadaria.nfctemp.feature.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import util.ReportRows
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import org.greenrobot.eventbus.EventBus

abstract class QMUINfcBaseActivity : QMUIFragmentActivity() {
    protected lateinit var nfcConfigure: ReportRows
    var cache: MutableMap<Any, Any> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPortrait()
        setupNfcConfigure()
    }

    /**
     * nfcConfigure is lateinit, so this relies on onCreate having run setupNfcConfigure first,
     * which the lifecycle order ensures.
     */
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

    private fun setPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    protected fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    protected fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }
}
