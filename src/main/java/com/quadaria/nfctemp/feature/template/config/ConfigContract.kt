/*
 * Defines the contract between a label-configuration presenter and its view. Every presenter can
 * connect to a Label and exposes the current Device. The NFC variant takes intents, and the BLE
 * variant adds disconnect and connect-by-MAC. The view side reports dialog state, supplies the
 * edited template data, and receives result callbacks, with BleConfigView adding the connection
 * lifecycle events.
 */
package com.quadaria.nfctemp.feature.template.config

import android.content.Intent
import com.quadaria.label.driver.label.Device
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.adapter.AdapterEvent
import com.quadaria.nfctemp.feature.contract.BasePresenter
import com.quadaria.nfctemp.feature.contract.BaseView
import app.label.core.LabelStatus
import app.setting.LabelConfig

/**
 * 建立BlePresenter与BleView的接口抽象 Label
 */
interface ConfigContract {

    /**
     * Interface of Presenter
     */
    interface Presenter : BasePresenter<View> {
        fun connect(label: Label)

        /**
         * This is nullable, and callers such as FragmentConfigBle reach it with ?. before
         * unlocking.
         */
        val device: Device?
    }

    /**
     * Adds intent handling to the base presenter, so an NFC-driven caller can pass it a received
     * Intent.
     */
    interface NfcPresenter : Presenter {
        fun handleNfcIntent(intent: Intent)
    }

    interface BlePresenter : Presenter {
        fun disconnect()

        /**
         * labelId is nullable.
         */
        fun connectLabel(mac: String, labelId: String?)
    }

    /**
     * The view's presenter type is nullable.
     */
    interface View : BaseView<Presenter?> {
        /**
         * 设置确认弹窗的标签及监听
         */
        fun showLabel(label: Label)

        /**
         * 获得确认弹窗显示状态
         *
         * @return 显示状态 true显示
         */
        fun isCoverShowing(): Boolean

        /**
         * 获得进度弹窗是显示状态
         *
         * @return true 显示
         */
        fun isProgressShowing(): Boolean

        /**
         * 当前任务结束 更新UI
         */
        fun onConfigFinished(event: LabelStatus)

        /**
         * 显示确认弹窗
         */
        fun showCover()

        /**
         * 标签解析出错，弹出提示
         */
        fun showResolveError()

        /**
         * 获取到用户所编辑的模板的数据
         *
         * @return editor Fragment 的存储数据
         */
        val templateData: LabelConfig?

        fun showFailDialog()
    }

    interface BleConfigView : View {
        /**
         * BLE连接异常
         */
        fun onConnectException(event: AdapterEvent)

        /**
         * BLE断开连接
         */
        fun onDisconnect(event: AdapterEvent)

        /**
         * BLE连接成功
         */
        fun onConnect(event: AdapterEvent)

        /**
         * 显示连接Dialog
         *
         * @param labelId labelId
         */
        fun showConnecting(labelId: String)
    }

    /**
     * Adds no members to View; it only gives NFC implementations their own type.
     */
    interface NfcConfigView : View
}
