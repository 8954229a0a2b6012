package com.quadaria.label.driver.impl.ble

import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util2.Logger
import com.ble.ble.BleService
import com.quadaria.label.driver.impl.channel.BleChannel

/**
 * The driver's side of the vendor BleService (the "ChannelLeProxy"): DeviceBle binds the service
 * and hands the binder here. Calls go to the service by device address; the service's callbacks
 * go out as the ".ChannelLeProxy.*" local broadcasts DeviceBle listens for, and notification data
 * goes to the BLE channel's transceiver as the reply to the frame it sent.
 */
class BleManager private constructor() {
    private var service: BleService? = null

    private val callBack = object : BleService.BleCallBack() {
        override fun onConnected(address: String) {
            broadcast(Intent(".ChannelLeProxy.ACTION_GATT_CONNECTED"), address)
        }

        override fun onConnectTimeout(address: String) {
            broadcast(Intent(".ChannelLeProxy.ACTION_CONNECT_TIMEOUT"), address)
        }

        override fun onConnectionError(address: String, error: Int, newState: Int) {
            broadcast(Intent(".ChannelLeProxy.ACTION_CONNECT_ERROR"), address)
        }

        override fun onDisconnected(address: String) {
            broadcast(Intent(".ChannelLeProxy.ACTION_GATT_DISCONNECTED"), address)
        }

        override fun onServicesDiscovered(address: String) {
            broadcast(Intent(".ChannelLeProxy.ACTION_GATT_SERVICES_DISCOVERED"), address)
        }

        override fun onMtuChanged(address: String, mtu: Int, status: Int) {
            broadcast(
                Intent(".ChannelLeProxy.ACTION_MTU_CHANGED")
                    .putExtra(".ChannelLeProxy.EXTRA_MTU", mtu)
                    .putExtra(".ChannelLeProxy.EXTRA_STATUS", status),
                address,
            )
        }

        override fun onCharacteristicChanged(address: String, data: ByteArray) {
            BleChannel.getInstance().getBleTransceiver()?.onReceive(data)
        }
    }

    fun onServiceBound(binder: IBinder) {
        val bleService = (binder as BleService.LocalBinder).service
        bleService.setBleCallBack(callBack)
        service = bleService
    }

    /** False while the service is not bound or the connection cannot be started. */
    fun connect(address: String, autoConnect: Boolean): Boolean {
        return service?.connect(address, autoConnect) ?: false
    }

    fun disconnect(address: String) {
        service?.disconnect(address)
    }

    fun requestMtu(address: String, mtu: Int): Boolean {
        return service?.requestMtu(address, mtu) ?: false
    }

    /** False when nothing was sent, which the transceiver turns into an IOException. */
    fun send(address: String, data: ByteArray): Boolean {
        return service?.send(address, data) ?: false
    }

    private fun broadcast(intent: Intent, address: String) {
        val context: Context = service ?: return
        Logger.info("BleManager ${intent.action} $address")
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent.putExtra(".ChannelLeProxy.EXTRA_ADDRESS", address))
    }

    companion object {
        @Volatile
        private var instance: BleManager? = null

        fun getInstance(): BleManager {
            if (instance == null) {
                synchronized(BleManager::class.java) {
                    if (instance == null) {
                        instance = BleManager()
                    }
                }
            }
            return instance!!
        }
    }
}
