/*
 * Wraps one Android UsbDevice as a parcelable Adapter and holds the open connection, the claimed
 * interface and the in and out endpoints used to talk to it. The call order is requestPermission,
 * then openDevice, then setupEndPoint, which needs the connection from openDevice;
 * releaseInterface undoes the claim and closes the connection. Only the device and the permission
 * flag travel through a Parcel.
 */
package com.quadaria.label.driver.impl.usb

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.quadaria.label.driver.label.adapter.Adapter

class AdapterUsbImpl : Adapter {
    private var mConnection: UsbDeviceConnection? = null
    private var inEndpoint: UsbEndpoint? = null
    private var outEndpoint: UsbEndpoint? = null
    private var massStorageIntf: UsbInterface? = null
    /**
     * Only stored and read through setUnmounted and isUnmounted; nothing here changes it.
     */
    private var unmounted: Boolean = false
    val device: UsbDevice

    var isPermissionGrant: Boolean

    override val name: String
        get() {
            // Falls back to deviceName when the device reports no product name.
            var name: String? = this.device.productName
            if (name == null) {
                name = this.device.deviceName
            }
            return name!!
        }

    override val address: String
        get() {
            // Decimal ids joined with no separator, e.g. productId 8200, vendorId 1155, deviceId
            // 1002 give "820011551002".
            return device.productId.toString() + "" + device.vendorId + device.deviceId
        }

    /**
     * True once openDevice has succeeded and setupEndPoint has assigned massStorageIntf;
     * releaseInterface makes it false again.
     */
    val isConnected: Boolean
        get() = this.mConnection != null && this.massStorageIntf != null

    constructor(device: UsbDevice, isPermissionGrant: Boolean = false) {
        this.device = device
        this.isPermissionGrant = isPermissionGrant
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: the device, then one byte
     * where any nonzero value means permission granted.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<UsbDevice>(UsbDevice::class.java.classLoader)!!,
        parcel.readByte() != 0.toByte()
    )

    fun openDevice(usbManager: UsbManager): Boolean {
        mConnection = usbManager.openDevice(device)
        // A null connection is taken to mean no permission, so the flag follows the latest open
        // attempt.
        this.isPermissionGrant = mConnection != null
        return mConnection != null
    }

    private fun isMassStorageInterface(ui: UsbInterface?): Boolean {
        if (ui == null) return false
        return ui.interfaceClass == UsbConstants.USB_CLASS_MASS_STORAGE && ui.interfaceSubclass == 6 && ui.interfaceProtocol == 80
    }

    fun releaseInterface() {
        if (this.mConnection != null) {
            // The interface is released before the connection closes; both fields are cleared even
            // without a connection, so isConnected turns false.
            this.mConnection!!.releaseInterface(this.massStorageIntf)
            this.mConnection!!.close()
        }
        mConnection = null
        massStorageIntf = null
    }

    fun requestPermission(usbManager: UsbManager, context: Context) {
        var flag = 0
        if (Build.VERSION.SDK_INT >= 31) flag = PendingIntent.FLAG_MUTABLE

        // The explicit package keeps the broadcast inside this app; from API 31 a PendingIntent
        // must state its mutability, and mutable lets the system add its extras.
        val intent = PendingIntent.getBroadcast(context, 100, Intent("com.quadaria.usb.USB_PERMISSION").setPackage(context.packageName), flag)
        usbManager.requestPermission(device, intent)
    }

    fun setupEndPoint(): Boolean {
        val numInterfaces = device.interfaceCount
        if (numInterfaces <= 0) return false
        for (i in 0..<numInterfaces) {
            // Each pass tests the next interface.
            massStorageIntf = device.getInterface(i)

            if (isMassStorageInterface(massStorageIntf)) {
                // Without an open connection no interface is claimed and the loop moves on;
                // passing true forces the claim from any kernel driver holding it.
                if (mConnection != null && mConnection!!.claimInterface(massStorageIntf, true)) {
                    val controlPoint = 2
                    for (j in 0..<massStorageIntf!!.endpointCount) {
                        val endpoint = massStorageIntf!!.getEndpoint(j)
                        // Only direction separates the two; if several endpoints match, the last
                        // one wins.
                        if (endpoint.type == controlPoint && endpoint.direction == UsbConstants.USB_DIR_IN) {
                            inEndpoint = endpoint
                        } else if (endpoint.type == controlPoint && endpoint.direction == UsbConstants.USB_DIR_OUT) {
                            outEndpoint = endpoint
                        }
                    }
                    // Returns after the first matching, claimed interface, even when it lacks one
                    // of the endpoints.
                    return inEndpoint != null && outEndpoint != null
                }
            }
        }
        return false
    }

    fun getInEndpoint(): UsbEndpoint? {
        return inEndpoint
    }

    fun getOutEndpoint(): UsbEndpoint? {
        return outEndpoint
    }

    fun getMConnection(): UsbDeviceConnection? {
        return mConnection
    }

    fun getMassStorageIntf(): UsbInterface? {
        return massStorageIntf
    }

    fun isUnmounted(): Boolean {
        return unmounted
    }

    fun setUnmounted(unmounted: Boolean) {
        this.unmounted = unmounted
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.device, 1)
        dest.writeByte((if (isPermissionGrant) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdapterUsbImpl> {
        override fun createFromParcel(parcel: Parcel): AdapterUsbImpl {
            return AdapterUsbImpl(parcel)
        }

        override fun newArray(size: Int): Array<AdapterUsbImpl?> {
            return arrayOfNulls(size)
        }
    }
}
