/*
 * Stand-in for com.ble.ble.BleService of the vendor BLE SDK, which no registry serves. It has only
 * the members the driver's BleManager calls: a bound service whose LocalBinder hands out the
 * service, connect / disconnect / requestMtu / send by device address, and the BleCallBack through
 * which the SDK reports connection, service discovery, MTU and notification data. No label is in
 * range here: a connect attempt reports a timeout and nothing is sent.
 */
package com.ble.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BleService extends Service {

    /** Callbacks of the SDK; each reports the device address it concerns. */
    public abstract static class BleCallBack {
        public void onConnected(String address) {}

        public void onConnectTimeout(String address) {}

        public void onConnectionError(String address, int error, int newState) {}

        public void onDisconnected(String address) {}

        public void onServicesDiscovered(String address) {}

        public void onMtuChanged(String address, int mtu, int status) {}

        public void onCharacteristicChanged(String address, byte[] data) {}
    }

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private BleCallBack callBack;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setBleCallBack(BleCallBack callBack) {
        this.callBack = callBack;
    }

    /** Starts a connection; false when it cannot be started. */
    public boolean connect(String address, boolean autoConnect) {
        if (callBack != null) {
            callBack.onConnectTimeout(address);
        }
        return false;
    }

    public void disconnect(String address) {}

    public boolean requestMtu(String address, int mtu) {
        return false;
    }

    /** Writes the bytes to the device's write characteristic; false when nothing was sent. */
    public boolean send(String address, byte[] data) {
        return false;
    }
}
