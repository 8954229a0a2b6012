/*
 * Defines the view and presenter contract for Bluetooth label scanning. The base View covers scan
 * progress, permission and location dialogs, device lists, and adapter connect, disconnect and
 * exception events, while Presenter starts a scan and reports whether a connection exists.
 * BleReadView adds reading label settings with progress, pause and completion, and pairs with
 * ReadPresenter. BookConfigView shows a BLE adapter and pairs with BookConfigPresenter, which
 * accepts the adapter to configure.
 */
package com.quadaria.nfctemp.feature.home.connect

import app.label.core.LabelSettingEvent
import com.quadaria.label.driver.label.adapter.Adapter
import com.quadaria.label.driver.label.adapter.AdapterEvent
import com.quadaria.label.driver.label.ble.AdapterBle
import com.quadaria.nfctemp.feature.contract.BasePresenter
import com.quadaria.nfctemp.feature.contract.BaseView
import com.quadaria.nfctemp.feature.home.connect.adapter.BleScanItem
import com.quadaria.nfctemp.feature.home.connect.adapter.ScanItem

interface BleContract {
    interface View : BaseView<Presenter>  {

        fun showProgress()

        fun showPermissionDialog()

        fun showEmpty()
        fun showLocationServiceDialog()
        fun showConnected()
        fun showDevices(devices: List<BleScanItem>)

        fun showConnectEvent(connectEvent: AdapterEvent)
        fun showDisconnectEvent(disconnectEvent: AdapterEvent)
        fun showExceptionEvent(exceptionEvent: AdapterEvent)

        fun showItemAdapter(item: ScanItem)

        fun showConnectProgress()


    }

    interface Presenter : BasePresenter<View> {
        fun startScan(position: Int)
        fun isConnected(): Boolean
    }

    interface BleReadView : View {
        fun showBleUnsupported()

        fun showError()

        fun onReadComplete(event: LabelSettingEvent)

        fun beginRead()

        fun onReadPaused(event: LabelSettingEvent)

        fun updateProgress(event: LabelSettingEvent)

        fun showNoCardSetting()

        fun onCardRead(event: LabelSettingEvent)

        fun showReadProgress()

    }

    /**
     * Adds no members to Presenter; the separate type only marks the read pairing.
     */
    interface ReadPresenter : Presenter

    interface BookConfigView : View {
        fun showAdapter(adapter: AdapterBle)
    }

    interface BookConfigPresenter : Presenter {
        fun setAdapter(adapter: Adapter)
    }
}
