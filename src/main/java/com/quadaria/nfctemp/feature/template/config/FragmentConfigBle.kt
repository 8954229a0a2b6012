/*
 * Acts as the BLE view of the configuration flow. The presenter calls showLabel to wire the
 * confirm dialog and showCover to display it. Confirming resets the editor and calls
 * presenter.connect. showConnecting and onConnect swap the connecting progress for the work
 * progress, and onConfigFinished closes it and shows a success or failure dialog. showErrors
 * decides whether disconnect and exception events produce toasts: cancel and finish clear it,
 * while connect and showConnecting set it. The presenter is attached in onResume and detached in
 * onDestroyView.
 */
package com.quadaria.nfctemp.feature.template.config

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Toast
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.adapter.AdapterEvent
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.feature.template.FragmentTemplateEdit
import app.label.core.LabelStatus
import app.setting.LabelConfig
import app.dialog.ConfigSuccessDialog
import app.dialog.ReConfigDialog
import app.util2.Logger
import dagger.Lazy
import javax.inject.Inject

@ActivityScoped
class FragmentConfigBle @Inject constructor() : BaseFragment(), ConfigContract.BleConfigView {
    //编辑页面
    @Inject
    lateinit var fragmentTemplateEdit: Lazy<FragmentTemplateEdit>

    //逻辑P
    @Inject
    lateinit var presenter: ConfigContract.BlePresenter

    //弹窗
    private lateinit var coverConfigDialog: ReConfigDialog
    /**
     * Shown from onConnect, and closed on finish, on cancel, and on disconnect or exception while
     * errors are shown.
     */
    private lateinit var produceProgressDialog: ProgressDialog

    //连接进度弹窗
    private lateinit var leConnProgressDialog: ProgressDialog

    //是否显示任何异常提示
    private var showErrors = true

    /**
     * Runs from onCreate, before any view exists, so presenter callbacks that arrive after
     * onCreate find the dialogs already built.
     */
    private fun initDialogs() {
        produceProgressDialog = ProgressDialog(hostActivity)
        coverConfigDialog = ReConfigDialog(hostActivity)

        leConnProgressDialog = ProgressDialog(hostActivity)
        leConnProgressDialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Only sets the label id and listeners. The dialog is shown by showCover, which calls
     * showDialog.
     */
    override fun showLabel(label: Label) {
        //关闭按钮监听
        coverConfigDialog.updateLabelId(label.id!!)
        // showErrors is cleared before disconnect so that the disconnect this causes does not
        // raise an error toast.
        coverConfigDialog.setOnCancelClickListener { v: android.view.View? ->
            coverConfigDialog.setConfigurable(false)
            coverConfigDialog.dismiss()
            produceProgressDialog.dismiss()
            showErrors = false
            presenter.disconnect()
        }

        //确认弹窗的确定点击监听：开始连接标签
        coverConfigDialog.setOnCoverClickListener { v: android.view.View? ->
            coverConfigDialog.setConfigurable(true)
            coverConfigDialog.dismiss()

            // The editor state is reset before connecting, so the new run starts from a clean
            // configuration state.
            fragmentTemplateEdit.get().resetConfigState()
            presenter.connect(label)
        }
    }

    override fun isCoverShowing(): Boolean {
        return coverConfigDialog.isConfigurable()
    }

    override fun isProgressShowing(): Boolean {
        return produceProgressDialog.isShowing
    }

    override fun onConfigFinished(event: LabelStatus) {
        // Clearing showErrors keeps a disconnect that follows a finished run from toasting.
        showErrors = false
        produceProgressDialog.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }

        //初始化成功提示弹窗
        val configSucceedDialog = ConfigSuccessDialog(
            hostActivity
        )
        // isEnabled picks the outcome: true shows the success dialog, and false goes to
        // showFailDialog.
        if (event.isEnabled) {
            configSucceedDialog.setDialogOnClickListener { view: android.view.View? ->
                configSucceedDialog.dismiss()
                // Acknowledging success unlocks the device, if any, and clears the flag that
                // isCoverShowing reports.
                presenter.device?.unlock()
                coverConfigDialog.setConfigurable(false)
            }
            configSucceedDialog.showConfigFinished()
        } else {
            showFailDialog()
        }
    }

    override fun showFailDialog() {
        val configSucceedDialog = ConfigSuccessDialog(
            hostActivity
        )
        configSucceedDialog.setDialogOnClickListener { view: android.view.View? ->
            configSucceedDialog.dismiss()
            presenter.device?.unlock()
            // On failure the editor state is reset instead of the configurable flag.
            fragmentTemplateEdit.get().resetConfigState()
        }
        configSucceedDialog.showConfigFailed()
    }

    override fun showCover() {
        coverConfigDialog.showDialog()
    }

    override fun showResolveError() {
        Toast.makeText(
            hostActivity,
            getString(R.string.resolve_error_label_tips),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Each read asks the edit fragment to build a new LabelConfig.
     */
    override val templateData: LabelConfig?
        get() = fragmentTemplateEdit.get().buildSetting()

    override fun onConnectException(event: AdapterEvent) {
        Logger.debug("onException BLE连接异常！")
        if (leConnProgressDialog.isShowing) {
            leConnProgressDialog.dismiss()
        }

        // The connecting dialog above is closed either way, but this early return also skips
        // closing the work progress. In that case cancel or onConfigFinished has already closed
        // it.
        if (!showErrors) {
            Logger.debug("onException 不需要显示连接异常")
            return
        }

        showToastMessage((event.adapter?.name ?: "") + getString(R.string.ble_connect_exception))

        //蓝牙断开 进度隐藏
        if (produceProgressDialog.isShowing) {
            produceProgressDialog.dismiss()
        }
    }

    override fun onDisconnect(event: AdapterEvent) {
        Logger.debug("BLE连接已断开！")
        if (!showErrors) {
            Logger.debug("onDisconnect 不需要显示连接异常")
            return
        }

        val sb = StringBuilder()
        // With no adapter the generic BLE text is used; otherwise the adapter's name, or "" if the
        // name is null, comes before the disconnected text.
        if (event.adapter == null) {
            sb.append(getString(R.string.ble))
        } else {
            sb.append(event.adapter?.name ?: "")
        }
        showToastMessage(sb.append(getString(R.string.ble_disconnected)).toString())

        //蓝牙断开 进度隐藏
        if (produceProgressDialog.isShowing) {
            produceProgressDialog.dismiss()
        }
    }

    override fun onConnect(event: AdapterEvent) {
        Logger.debug(" Fragment BLE Device已成功连接！")
        // A fresh connection turns error toasts back on after an earlier cancel or finish.
        showErrors = true

        if (leConnProgressDialog.isShowing) {
            leConnProgressDialog.dismiss()
        }

        if (!produceProgressDialog.isShowing) {
            produceProgressDialog.show()
        }

        // The toast is skipped when no view is attached.
        if (isViewAttached()) {
            showToast(R.string.ble_connected)
        }
    }

    override fun showConnecting(labelId: String) {
        Logger.debug("显示连接BLE动画")
        leConnProgressDialog.setMessage(getString(R.string.ble_connecting) + labelId)
        leConnProgressDialog.show()

        // Starting a connection attempt turns error reporting back on.
        showErrors = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initDialogs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here while attaching in onResume means the presenter stays attached between
        // onPause and onDestroyView, and each resume attaches again.
        presenter.detachView()
    }


    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
    }
}
