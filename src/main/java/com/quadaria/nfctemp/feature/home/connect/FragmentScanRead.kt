/*
 * Drives the read-mode scan screen. A list click either opens statistics for an NFC label or hands
 * a BLE adapter to the BLE read presenter, which then calls back through the BleReadView methods.
 * A connect event leads into beginRead, which shows readProgressDialog; updateProgress adds the
 * record count, and the complete, paused, card-read, no-setting and disconnect callbacks each
 * dismiss it. The presenter is set in onCreate, the dialog and observer are created in
 * onViewCreated, and event bus registration lasts from onViewCreated to onDestroyView, during
 * which permission results restart scanning or show a permission dialog.
 */
package com.quadaria.nfctemp.feature.home.connect

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.ble.BleReadPresenter
import app.ble.LabelIdHolder
import app.label.core.LabelSettingEvent
import app.util2.Logger
import app.label.util.ProgressHelper
import app.label.util.ToastUtil
import app.event.PermissionEvent
import app.util.Navigator
import app.util.SettingsStore
import com.quadaria.label.driver.label.adapter.AdapterEvent
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.home.connect.adapter.BleScanItem
import com.quadaria.nfctemp.feature.home.connect.adapter.NfcLabelItem
import com.quadaria.nfctemp.feature.home.connect.adapter.ScanItem
import com.quadaria.nfctemp.widget.floatingactionbutton.FloatingActionButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject

@ActivityScoped
class FragmentScanRead @Inject constructor() : FragmentScan(), BleContract.BleReadView {

    /**
     * Stays null until initViews runs in onViewCreated, which is why every use goes through a
     * null-safe call.
     */
    private var readProgressDialog: ProgressDialog? = null

    @Inject
    lateinit var bleReadPresenter: BleReadPresenter

    /**
     * Undoes the ProgressHelper.show made in beginRead; the complete, paused and card-read paths
     * call it.
     */
    private fun allowScreenOff() {
        ProgressHelper.dismiss(hostActivity)
    }

    private fun initViews() {
        readProgressDialog = ProgressDialog(hostActivity).apply {
            setMessage(getString(R.string.loadingChartData))
        }

        requireView().findViewById<FloatingActionButton>(R.id.fabTemplateEdit).visibility = View.GONE

        // The observer is tied to this fragment's view lifecycle, so it is removed when the view
        // is destroyed. The attach check and the null-safe view lookup also guard the view access.
        ViewModelProviders.of(hostActivity).get(FragmentTypeViewModel::class.java).mode.observe(viewLifecycleOwner, {
            if (isViewAttached()) {
                view?.findViewById<SmartRefreshLayout>(R.id.srlScan)?.finishRefresh()
            }
        })
    }

    override fun showBleUnsupported() {
        showToast(R.string.nonsupport_phone_ble_version_low)
    }

    /**
     * The casts depend on isNfcLabel: NfcLabelItem sets it to true, and any other item is treated
     * as a BleScanItem, so a different ScanItem subclass here would throw ClassCastException.
     */
    override fun onItemClick(item: ScanItem) {
        if (item.isNfcLabel) {
            ((item as NfcLabelItem).label).let {
                Navigator.startStatisticsActivity(hostActivity, it)
            }
        } else {
            (item as BleScanItem).adapter.let { bleReadPresenter.bindAdapter(it) }
        }
    }

    override fun showError() {
        showToast(R.string.resolve_error_label_tips)
    }

    override fun onReadComplete(event: LabelSettingEvent) {
        allowScreenOff()
        // The id is force-unwrapped, so a label without an id throws here before the dialog is
        // dismissed.
        Navigator.postLabelEventAsync(LabelIdHolder(event.label.id!!))
        readProgressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun beginRead() {
        // A call that arrives after the view is detached, such as one from showConnectEvent, shows
        // nothing.
        if (!isViewAttached()) return

        // The message is reset before showing, so a record count appended by updateProgress during an
        // earlier read does not linger.
        ProgressHelper.show(hostActivity)
        readProgressDialog?.let {
            if (!it.isShowing) {
                it.setMessage(getString(R.string.loadingChartData))
                it.show()
            }
        }
        // progressDialog is inherited from FragmentScan; it is closed so that only the read dialog
        // stays on screen.
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onReadPaused(event: LabelSettingEvent) {
        allowScreenOff()
        Navigator.postLabelEventAsync(LabelIdHolder(event.label.id!!))
        readProgressDialog?.let {
            // The read_pause toast appears only if the dialog was still showing, so a repeated
            // pause callback does not toast again.
            if (it.isShowing) {
                it.dismiss()
                ToastUtil.show(R.string.read_pause)
            }
        }
    }

    override fun updateProgress(event: LabelSettingEvent) {
        // For example, with recordAmount 120 the message becomes the loadingChartData text, then "
        // 120", then the group text directly after it.
        readProgressDialog?.setMessage(getString(R.string.loadingChartData) + " " + event.recordAmount + getString(R.string.group))
    }

    override fun showDisconnectEvent(disconnectEvent: AdapterEvent) {
        super.showDisconnectEvent(disconnectEvent)
        readProgressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun showConnectEvent(connectEvent: AdapterEvent) {
        super.showConnectEvent(connectEvent)
        // A connect event leads straight into the same progress display as beginRead.
        beginRead()
    }

    override fun showNoCardSetting() {
        showToast(R.string.have_not_card_setting)
        readProgressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // Clears the inherited connection flag, so a card without settings counts as not
        // connected.
        connected = false
    }

    override fun onCardRead(event: LabelSettingEvent) {
        // The dialog is dismissed before the attach check, so it closes even if the view has gone;
        // the rest needs hostActivity.
        readProgressDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        if (!isViewAttached()) return
        // Each successful card read clears the connection flag, the same as showNoCardSetting.
        connected = false
        event.label.let {
            Navigator.startStatisticsActivity(hostActivity, it)

            // Uploading starts only when the stored auto-upload setting is on, and it also needs a
            // non-null label id.
            if (SettingsStore.getInstance().isAutoUploadEnabled) {
                Navigator.startPushServiceWithLabel(hostActivity, it.id!!)
            }

            allowScreenOff()

            Navigator.postLabelEventAsync(LabelIdHolder(it.id!!))
        }
    }

    override fun showReadProgress() {
        readProgressDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is assigned in onCreate, before the view exists, so the base class already
        // has it when the view is set up.
        presenter = bleReadPresenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This matches the registration in onViewCreated, so permission events are received only
        // while a view exists.
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestPermissionsResult(event: PermissionEvent) {
        // If isRequested is false, neither branch runs and the event is ignored.
        if (event.isRequested && event.isGranted) {
            Logger.debug("isRequestBleRead presenter?.scan()")
            presenter?.startScan(7)
        } else if (event.isRequested && !event.isGranted) {
            showPermissionDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Registration happens after initViews, so the readProgressDialog exists before any bus
        // event arrives.
        registerEventBus()
    }

    override fun restartScan() {
        presenter?.startScan(7)
    }
}
