/*
 * BleScanItem copies an AdapterBle into the scan-list fields when it is built: address, rssi,
 * label id, recording flag, power and name, plus a temperature mark chosen from both the
 * temperature and humidity flags. It is also Parcelable: writeToParcel writes the fields in a
 * fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.quadaria.nfctemp.feature.home.connect.adapter

import android.os.Parcel
import android.os.Parcelable
import com.quadaria.label.driver.label.ble.AdapterBle
import com.quadaria.nfctemp.R

/**
 * RecyclerView item, displays BLE model info, battery status and temp warnings.
 */
open class BleScanItem : ScanItem, Parcelable {
    var address: String? = null
    var rssi: Int = 0
    private var tempNormal = R.drawable.temp_normal
    private var tempAbnormal = R.drawable.temp_abnormal

    lateinit var adapter: AdapterBle

    constructor(adapter: AdapterBle) {
        address = adapter.address
        rssi = adapter.rssi
        this.adapter = adapter
        labelId = adapter.labelId
        // Both flags must be normal. For example, normal temperature with abnormal humidity still
        // gives the abnormal mark and isWarnings true.
        if (adapter.isTempNormal && adapter.isRhNormal) {
            tempMarkResource = tempNormal
            isWarnings = false
        } else {
            tempMarkResource = tempAbnormal
            isWarnings = true
        }
        isRecording = adapter.isRecordingStatus
        power = adapter.power
        nickname = adapter.name
    }

    /**
     * The order of these writes must match the reads in the Parcel constructor exactly; swapping
     * two fields would corrupt every field after them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(tempNormal)
        dest.writeInt(tempAbnormal)
        dest.writeString(nickname)
        dest.writeString(address)
        dest.writeString(labelId)
        dest.writeInt(tempMarkResource)
        dest.writeInt(rssi)
        dest.writeByte((if (isRecording) 1 else 0).toByte())
        dest.writeFloat(power)
        dest.writeByte((if (isWarnings) 1 else 0).toByte())
        dest.writeParcelable(adapter, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(parcel: Parcel) {
        tempNormal = parcel.readInt()
        tempAbnormal = parcel.readInt()
        nickname = parcel.readString()
        address = parcel.readString()
        // The string template turns a null read into the text "null", so labelId is always
        // initialized after unparceling.
        labelId = "${parcel.readString()}"
        tempMarkResource = parcel.readInt()
        rssi = parcel.readInt()
        isRecording = parcel.readByte().toInt() != 0
        power = parcel.readFloat()
        isWarnings = parcel.readByte().toInt() != 0
        // The !! throws if no adapter was written.
        adapter = parcel.readParcelable(AdapterBle::class.java.classLoader)!!
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BleScanItem> = object : Parcelable.Creator<BleScanItem> {
            override fun createFromParcel(source: Parcel): BleScanItem {
                return BleScanItem(source)
            }

            override fun newArray(size: Int): Array<BleScanItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
