/*
 * A Parcelable snapshot of a label's id, source ("NFC_LABEL" or "BLE_LABEL"), BLE address, sensor
 * type, boot-button flag, working temperature limits and external-sensor flag. One constructor
 * builds it from an NFC Label and another from a BLE adapter, so it can be passed between
 * components. The Parcel constructor must read the values in exactly the order writeToParcel
 * writes them.
 */
package com.quadaria.nfctemp.feature.template

import android.os.Parcel
import android.os.Parcelable

import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.ble.AdapterBle

class TemplatePara :Parcelable {
    var labelId : String
        private set
    var sourceType : String
        private set
    /**
     * Only the BLE constructor sets it; it stays null for NFC labels.
     */
    var address : String? = null
        private set
    var sensorType : FirmwareInfo.SensorType
        private set
    /**
     * Every constructor overwrites this default.
     */
    var hasBootButton : Boolean = true
        private set
    var tempUpperLimit :Float
        private set
    var tempLowerLimit :Float
        private set
    var isAttachableExternalSensor :Boolean
        private set


    constructor(label:Label){
        // Throws if the label has no id.
        labelId = label.id!!
        sourceType = "NFC_LABEL"
        val info = label.firmwareInfo
        // With no firmware info, the defaults are no boot button, TEMP_RH, an upper limit of 80
        // and a lower limit of -40.
        hasBootButton = info?.isHasBootButton() ?: false
        sensorType = info?.getSensorType() ?: FirmwareInfo.SensorType.TEMP_RH
        tempUpperLimit = info?.getLabelTempWorkLimitedUp() ?: 80f
        tempLowerLimit = info?.getLabelTempWorkLimitedDown() ?: -40f
        isAttachableExternalSensor = label.hasExternalSensor
    }

    constructor(adapterBle: AdapterBle){
        labelId = adapterBle.labelId
        sourceType = "BLE_LABEL"
        address = adapterBle.address
        hasBootButton = adapterBle.isHasBootButton
        sensorType = adapterBle.sensorType
        tempUpperLimit = adapterBle.labelTempWorkLimitedUp
        tempLowerLimit = adapterBle.labelTempWorkLimitedDown
        isAttachableExternalSensor = adapterBle.isAttachableExternalSensor
    }

    constructor(parcel:Parcel) {
        labelId = parcel.readString()!!
        sourceType = parcel.readString()!!
        address = parcel.readString()
        // The type is restored by string comparison, so any written value other than TEMP_RH comes
        // back as TEMP.
        sensorType = if(parcel.readString() == FirmwareInfo.SensorType.TEMP_RH.toString()) FirmwareInfo.SensorType.TEMP_RH else FirmwareInfo.SensorType.TEMP
        // Booleans travel as a byte, 1 for true and 0 for false.
        hasBootButton = (parcel.readByte()!= 0.toByte())
        tempUpperLimit = parcel.readFloat()
        tempLowerLimit = parcel.readFloat()
        isAttachableExternalSensor = (parcel.readByte()!= 0.toByte())
    }

    /**
     * The write order must stay in step with the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeString(labelId)
        dest.writeString(sourceType)
        dest.writeString(address)
        dest.writeString(sensorType.toString())
        dest.writeByte(if (hasBootButton) 1 else 0)
        dest.writeFloat(tempUpperLimit)
        dest.writeFloat(tempLowerLimit)
        dest.writeByte(if (isAttachableExternalSensor) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TemplatePara> {
        override fun createFromParcel(parcel: Parcel): TemplatePara {
            return TemplatePara(parcel)
        }

        override fun newArray(size: Int): Array<TemplatePara?> {
            return arrayOfNulls(size)
        }
    }
}
