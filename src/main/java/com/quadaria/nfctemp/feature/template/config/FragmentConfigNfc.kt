/*
 * Shows the NFC label configuration screen and its dialogs, acting as the view side of
 * ConfigContract while the presenter drives the work. Dialogs are built in onCreate; the presenter
 * is attached on every resume and detached when the view is destroyed. For each label, showLabel
 * rebuilds the cover dialog, and its confirm button resets the template editor and asks the
 * presenter to connect. onConfigFinished closes the progress dialog and shows a success or failure
 * result, and both result buttons unlock the presenter's device. templateData is read from the
 * template edit fragment's buildSetting.
 */
package com.quadaria.nfctemp.feature.template.config

import android.app.ProgressDialog
import android.os.Bundle
import app.dialog.ConfigSuccessDialog
import app.dialog.ProduceProgressDialog
import app.dialog.ReConfigDialog
import app.label.core.LabelStatus
import app.label.util.ToastUtil
import app.setting.LabelConfig
import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.feature.template.FragmentTemplateEdit
import dagger.Lazy
import javax.inject.Inject

/**
 * NFC标签配置fragment
 *
 *
 * 包含模板编辑视图
 */
@ActivityScoped
class FragmentConfigNfc @Inject constructor() : BaseFragment(), ConfigContract.NfcConfigView {

    /**
     * Resolved only on the first get(); used to reset configuration state and to build the
     * LabelConfig.
     */
    @Inject
    lateinit var fragmentTemplateEdit: Lazy<FragmentTemplateEdit>
    @Inject
    lateinit var presenter: ConfigContract.NfcPresenter


     /** 防误操作弹框  */
        private lateinit var coverConfigDialog: ReConfigDialog
         // 加载弹窗
        private lateinit var produceProgressDialog: ProgressDialog

        private lateinit var configFinishDialog: ConfigSuccessDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialogs must exist before any presenter callback reaches this view, and the
        // presenter is attached only later, in onResume.
        initBaseDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, while detachView runs only in onDestroyView.
        presenter.attachView(this)
        onResumed()
    }

    /**
     * Called after the presenter is attached; it does nothing here.
     */
    open fun onResumed() {}

    /**
     * This replaces coverConfigDialog with a new ReConfigDialog bound to this label's id but does
     * not show it; it is only shown through showCover.
     */
    override fun showLabel(label: Label) {
        coverConfigDialog = ReConfigDialog(hostActivity)
        coverConfigDialog.updateLabelId(label.id!!)
        // Clearing the configurable flag makes isCoverShowing return false afterwards, and the
        // progress dialog is closed as well.
        coverConfigDialog.setOnCancelClickListener {
            coverConfigDialog.setConfigurable(false)
            coverConfigDialog.dismiss()
            produceProgressDialog.dismiss()
        }
        // Setting the flag to true makes isCoverShowing report true while the presenter connects
        // to this label.
        coverConfigDialog.setOnCoverClickListener {
            coverConfigDialog.setConfigurable(true)
            coverConfigDialog.dismiss()
            fragmentTemplateEdit.get().resetConfigState()
            presenter.connect(label)
        }
    }

    override fun isCoverShowing(): Boolean {
        // Reports the dialog's configurable flag, not whether the dialog is on screen.
        return coverConfigDialog.isConfigurable()
    }


    override fun isProgressShowing(): Boolean = produceProgressDialog.isShowing


    override fun onConfigFinished(event: LabelStatus) {
        if (produceProgressDialog.isShowing) {
            produceProgressDialog.dismiss()
        }
        if (!event.isEnabled) {
            // 配置失败
            showFailDialog()
        } else {
            // The same dialog serves both success and failure, so the click listener is replaced
            // on every result; success clears the configurable flag.
            configFinishDialog.setDialogOnClickListener {
                configFinishDialog.dismiss()
                presenter.device?.unlock()
                coverConfigDialog.setConfigurable(false)
            }
            configFinishDialog.showConfigSuccess()
        }
    }

    override fun showCover() {
        coverConfigDialog.showDialog()
    }

    override fun showResolveError() {
        ToastUtil.show(R.string.resolve_error_label_tips)
    }

    override val templateData: LabelConfig
        //从传入的页面中获取所需数据
        get() = fragmentTemplateEdit.get().buildSetting()


    private fun initBaseDialog() {
        //加载弹框
        produceProgressDialog = ProduceProgressDialog(
            hostActivity, R.style.CustomDialog,
            131073
        )
        //配置结果弹框
        configFinishDialog = ConfigSuccessDialog(hostActivity)
        //防误操作弹函
        coverConfigDialog = ReConfigDialog(hostActivity)

    }

    /**
     * 展示加载动画
     */
    fun showProgress(show: Boolean) {
        // Passing false does nothing; the dialog is hidden only by onConfigFinished or the cover
        // dialog's cancel button.
        if (show) {
            if (!produceProgressDialog.isShowing){
                produceProgressDialog.show()
            }

        }
    }

    /**
     * 展示失败弹框
     */
    override fun showFailDialog() {
        // On failure the template editor is reset instead of clearing the configurable flag.
        configFinishDialog.setDialogOnClickListener {
            configFinishDialog.dismiss()
            presenter.device?.unlock()
            fragmentTemplateEdit.get().resetConfigState()
        }
        configFinishDialog.showConfigFailed()
    }

}
