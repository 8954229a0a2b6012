/*
 * Fragment that serves as the view for an NFC read session. Its read presenter is attached in
 * onResume and detached in onDestroyView. beginRead enables the NFC reader and shows a progress
 * dialog, and updateProgress rewrites the dialog text with a record count. The session ends
 * through onReadPaused, onReadComplete, onCardRead or showNoCardSetting. The first three of these
 * disable the reader and post a LabelIdHolder for the label id through Navigator. One
 * ChartProgressDialog, created in onCreate, is shared by all callbacks, and each checks isShowing
 * before showing or dismissing it. Scanned labels are wrapped in NfcLabelItem and passed to
 * FragmentScanRead.
 */
package com.quadaria.nfctemp.feature.home.connect.nfc

import android.app.ProgressDialog
import android.os.Bundle

import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.feature.home.connect.FragmentScanRead
import com.quadaria.nfctemp.feature.home.connect.adapter.NfcLabelItem

import app.label.core.LabelSettingEvent

import app.util.Navigator
import app.util.SettingsStore

import dagger.Lazy

import app.dialog.ChartProgressDialog

import javax.inject.Inject

import app.label.util.ProgressHelper
import app.label.util.ToastUtil

import app.ble.LabelIdHolder

@ActivityScoped
class FragmentNfcRead @Inject constructor() : BaseFragment(), NfcContract.ReadView {
    /**
     * Null until onCreate, so any callback arriving earlier skips every dialog step through the
     * null checks.
     */
    private var progressDialog: ProgressDialog? = null

    @Inject
    internal lateinit var fragmentScanRead: Lazy<FragmentScanRead>

    @Inject
    lateinit var readPresenter: NfcContract.ReadPresenter

    private val itemCache = mutableMapOf<Any, Any>()

    private fun disableNfcReader() {
        ProgressHelper.disableNfcReader(this.hostActivity)
    }

    override fun onLabelScanned(label: Label) {
        fragmentScanRead.get().showItemAdapter(NfcLabelItem(label))
    }

    override fun showError() {
        showToast(R.string.resolve_error_label_tips)
    }

    override fun clearCache() {
        itemCache.clear()
    }

    override fun beginRead() {
        ProgressHelper.enableNfcReader(this.hostActivity)

        // The message is set only when the dialog was hidden, so a second beginRead while it shows
        // keeps the count text that updateProgress last wrote.
        progressDialog?.let {
            if (!it.isShowing) {
                it.show()
                it.setMessage(getString(R.string.loadingChartData))
            }
        }
    }

    override fun onReadPaused(event: LabelSettingEvent) {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        ToastUtil.show(R.string.read_pause)
        disableNfcReader()
        // The !! throws NullPointerException when the event's label has no id; otherwise the id is
        // wrapped and posted after the reader is disabled.
        Navigator.postLabelEventAsync(LabelIdHolder(event.label.id!!))
    }

    /**
     * Unlike onReadPaused, this shows no toast and disables the reader and posts the event before
     * dismissing the dialog.
     */
    override fun onReadComplete(event: LabelSettingEvent) {
        disableNfcReader()
        Navigator.postLabelEventAsync(LabelIdHolder(event.label.id!!))
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun updateProgress(event: LabelSettingEvent) {
        if (progressDialog != null) {
            // Text is the loading string, a space, then recordAmount joined directly to the group
            // string; recordAmount 12 gives the loading text, " 12", then the group text.
            progressDialog!!.setMessage("${getString(R.string.loadingChartData)} ${event.recordAmount}${getString(R.string.group)}")
        }
    }

    /**
     * Ends the dialog without disabling the NFC reader or posting a label event, unlike the other
     * ending callbacks.
     */
    override fun showNoCardSetting() {
        showToast(R.string.have_not_card_setting)
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onCardRead(event: LabelSettingEvent) {
        val label = event.label
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // Statistics open first; the push service starts only when auto upload is enabled, and the
        // reader is disabled after both.
        Navigator.startStatisticsActivity(this.hostActivity, label)
        if (SettingsStore.getInstance().isAutoUploadEnabled) {
            Navigator.startPushServiceWithLabel(this.hostActivity, label.id!!)
        }
        disableNfcReader()
        Navigator.postLabelEventAsync(LabelIdHolder(event.label.id!!))
    }

    /**
     * Shows the dialog without touching its message or the NFC reader, unlike beginRead.
     */
    override fun showProgress() {
        progressDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made in onCreate rather than with the view, so the same dialog outlives view recreation
        // until the fragment itself is destroyed.
        progressDialog = ChartProgressDialog(this.hostActivity)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        this.readPresenter.detachView()
        clearCache()
    }

    override fun onResume() {
        super.onResume()
        this.readPresenter.attachView(this)
    }

}
