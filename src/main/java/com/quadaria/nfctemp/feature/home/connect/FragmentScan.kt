/*
 * Base screen that lists scan results in a pull-to-refresh list and reports BLE connection
 * progress to the user. A subclass supplies presenter, which is attached in onResume and detached
 * in onDestroyView. While attached, the presenter drives the list through showProgress,
 * showDevices and showItemAdapter, and drives the connecting dialog and toasts through the
 * connect, disconnect and exception callbacks. The connected flag is shared by those callbacks: it
 * is raised when a connection starts and gates the disconnect and exception toasts. Both settings
 * dialogs launch a system screen for a result, and returning from it calls restartScan.
 */
package com.quadaria.nfctemp.feature.home.connect

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadaria.label.driver.label.adapter.AdapterEvent
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.feature.home.connect.adapter.BleScanItem
import com.quadaria.nfctemp.feature.home.connect.adapter.OnScanItemClickListener
import com.quadaria.nfctemp.feature.home.connect.adapter.ScanItem
import com.quadaria.nfctemp.feature.home.connect.adapter.ScanListAdapter
import com.quadaria.nfctemp.main.CurApp
import com.qmuiteam.qmui.R as QmuiR
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.android.synthetic.main.fragment_scan.*
import app.util2.Logger

abstract class FragmentScan : BaseFragment(), BleContract.View, OnScanItemClickListener {

    var presenter: BleContract.Presenter? = null
    var progressDialog: ProgressDialog? = null

    private var scanAdapter: ScanListAdapter? = null

    private var permissionDialog: QMUIDialog? = null
    private var serviceDialog: QMUIDialog? = null
    /**
     * Set to true by showConnectProgress and showConnectEvent and never reset in this class, so
     * after the first connection attempt every later disconnect or exception event shows a toast.
     */
    var connected: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scan, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is made in onCreate, before any view exists, so it survives view recreation
        // and setupViews only attaches it to each new RecyclerView.
        scanAdapter = ScanListAdapter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.debug("FragmentScan onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // Attaching here re-attaches the presenter on every resume, while detachView runs only in
        // onDestroyView.
        presenter?.attachView(this)
    }

    override fun onDestroyView() {
        Logger.debug("FragmentScan onDestroyView")
        super.onDestroyView()
        presenter?.detachView()
    }

    private fun setupViews() {
        srlScan.setEnableLoadMore(false)
        // Pull-to-refresh picks the scan argument by presenter type: a ReadPresenter gets
        // startScan(7). When the safe cast yields null, the elvis falls through to startScan(119)
        // on the plain presenter. Nothing runs if presenter is null.
        srlScan.setOnRefreshListener {
            (presenter as? BleContract.ReadPresenter)?.startScan(7)
                    ?: presenter?.startScan(119)
        }
        rvBleList.let {
            it.layoutManager = LinearLayoutManager(hostActivity)
            it.adapter = scanAdapter
        }

        // One ProgressDialog per view, reused by showConnectProgress and dismissed by the connect,
        // disconnect and exception callbacks.
        progressDialog = ProgressDialog(hostActivity)
        progressDialog?.setCanceledOnTouchOutside(false)
    }

    override fun showProgress() {
        // Presenter callbacks can arrive after the view is gone; this guard keeps them from
        // touching the synthetic view references, which cannot resolve without a view.
        if (!isViewAttached()) return
        srlScan.autoRefresh()
        scanAdapter?.clearItems()
        scanAdapter?.notifyDataSetChanged()
    }

    override fun showPermissionDialog() {
        // Built once and cached; the isShowing check below keeps repeated calls from stacking
        // copies. Cancel only dismisses, and the settings action goes through openAppSettings.
        if (permissionDialog == null) {
            permissionDialog = QMUIDialog.MessageDialogBuilder(activity)
                    .setTitle(getString(R.string.request_locate_permission_tips_title))
                    .setMessage(getString(R.string.request_locate_fun_tips_content))
                    .addAction(getString(R.string.cancel)) { dialog, index -> cancelPermissionDialog(dialog, index) }
                    .addAction(0, getString(R.string.request_locate_fun_tips_setting), 0) { dialog, index -> openAppSettings(dialog, index) }
                    .create(QmuiR.style.QMUI_Dialog)
        }
        permissionDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    override fun showEmpty() {
        if (!isViewAttached()) return
        srlScan.finishRefresh()
        scanAdapter?.clearItems()
        Toast.makeText(context, R.string.scan_ble_scan_failed, Toast.LENGTH_SHORT).show()
    }

    override fun showLocationServiceDialog() {
        // Uses the same build-once-and-reuse pattern as the permission dialog, but its settings
        // action opens the system location settings through openLocationSettings.
        if (serviceDialog == null) {
            serviceDialog = QMUIDialog.MessageDialogBuilder(activity)
                    .setTitle(getString(R.string.request_locate_sevice_tips_title))
                    .setMessage(getString(R.string.request_locate_fun_tips_content))
                    .addAction(getString(R.string.cancel)) { dialog, index -> cancelServiceDialog(dialog, index) }
                    .addAction(0, getString(R.string.request_locate_fun_tips_setting), 0) { dialog, index -> openLocationSettings(dialog, index) }
                    .create(QmuiR.style.QMUI_Dialog)
        }
        serviceDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    override fun showConnected() {
        if (!isViewAttached()) return
        srlScan.autoRefresh()
        scanAdapter?.clearItems()
    }

    override fun showDevices(items: List<BleScanItem>) {
        if (!isViewAttached()) return
        srlScan.finishRefresh()
        scanAdapter?.syncItems(items)
    }

    override fun showItemAdapter(item: ScanItem) {
        if (!isViewAttached()) return
        // updateItem refreshes one row. For BLE rows the refresh indicator then stops if the
        // presenter reports a connection; otherwise autoRefresh starts it again.
        scanAdapter?.updateItem(item)
        if (item is BleScanItem) {
            if (presenter?.isConnected() == true) {
                srlScan.finishRefresh()
            } else {
                srlScan.autoRefresh()
            }
        }
    }

    override fun showConnectProgress() {
        Logger.debug("showLeConnectProgress")
        // The flag is raised before the connection succeeds, so a failed attempt still lets
        // showExceptionEvent and showDisconnectEvent show their toasts.
        connected = true
        progressDialog?.setMessage(getString(R.string.ble_connecting))
        progressDialog?.setCanceledOnTouchOutside(false)
        if (isViewAttached() && progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }

    override fun showConnectEvent(connectEvent: AdapterEvent) {
        // Dismissed before the attach check so the connecting dialog closes even when the view is
        // already gone.
        progressDialog?.dismiss()
        if (!isViewAttached()) return
        Logger.debug("BLE Device已成功连接！")
        connected = true
        if (isViewAttached()) {
            val connectedSuccessMessage = getString(R.string.ble_connected)
            showToastMessage(connectedSuccessMessage)
        }

    }

    override fun showDisconnectEvent(disconnectEvent: AdapterEvent) {
        Logger.debug("已断开连接！")
        progressDialog?.dismiss()
        if (!isViewAttached()) return
        // No toast unless a connection was started, so disconnects seen before any connect attempt
        // stay silent.
        if (!connected) {
            return
        }
        if (isViewAttached()) {
            // The prefix is the generic ble string when the event has no adapter; otherwise it is
            // the adapter name, or empty if that name is null. For example, an adapter named X
            // gives X followed by the ble_disconnected text.
            val disconnectedMessage = (if (disconnectEvent.adapter == null) getString(R.string.ble)
                    else disconnectEvent.adapter?.name ?: "") + getString(R.string.ble_disconnected)
            showToastMessage(disconnectedMessage)
        }
    }

    override fun showExceptionEvent(exceptionEvent: AdapterEvent) {
        Logger.debug("无法连接，请检查后重试！")
        progressDialog?.dismiss()
        if (!isViewAttached()) {
            Logger.debug("fragment unattached To Activity")
            return
        }
        if (!connected) {
            return
        }
        if (isViewAttached()) {
            // The prefix is the adapter name, or empty when the adapter or its name is null,
            // followed by the ble_connect_exception text.
            val disconnectedMessage = (if (null != exceptionEvent.adapter) exceptionEvent.adapter?.name ?: "" else "") + getString(R.string.ble_connect_exception)
            showToastMessage(disconnectedMessage)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("onActivityResult requestCode=$requestCode ,resultCode= $resultCode")
        // Codes 10 and 11 match openAppSettings and openLocationSettings. Both rescan whatever
        // resultCode the settings screen returns, and other codes are ignored.
        when (requestCode) {
            10 -> {
                Logger.debug("onActivityResult LOCATION_DENIED,resultCode= $resultCode")
                restartScan()
            }
            11 -> {
                Logger.debug("onActivityResult LOCATION_SERVICE_DISABLED,resultCode= $resultCode ")
                restartScan()
            }
        }
    }

    /**
     * Hook for subclasses; the base class does nothing on return from settings.
     */
    open fun restartScan() {}

    private fun cancelPermissionDialog(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun openAppSettings(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds a package URI from the application context's package name so that the details
        // screen opens for this app.
        val uri = Uri.fromParts("package", CurApp.context.packageName, null)
        intent.data = uri
        startActivityForResult(intent, 10)
    }

    private fun cancelServiceDialog(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    private fun openLocationSettings(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 11)
    }
}
