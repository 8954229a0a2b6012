/*
 * Groups device-related lookups: a fixed list of download URIs, the BLE and NFC devices fetched
 * from LabelDriver by string key and cast to their types, and the temperature scale a label
 * reports. Nothing is cached, so each getter builds or fetches its value on every access.
 */
package app.util

import android.net.Uri
import app.label.core.LabelDriver
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import com.quadaria.label.driver.label.adapter.AdapterDevice
import com.quadaria.label.driver.label.nfc.NFCDevice

object DeviceHelper {

    /**
     * Builds a new list on every read, so callers may change it freely.
     */
    val downloadUris: List<Uri>
        get() {
            val list = ArrayList<Uri>()
            list.add(Uri.parse("http://www.vendor.example"))
            list.add(Uri.parse("http://www.vendor.example/app/label.apk"))
            list.add(Uri.parse("http://www.partner.example/TempRecordLabel.apk"))
            return list
        }

    /**
     * The as cast throws if findDevice returns null or another type for this key.
     */
    val bleDevice: AdapterDevice
        get() = LabelDriver.findDevice("BLE") as AdapterDevice

    val nfcDevice: NFCDevice
        get() = LabelDriver.findDevice("NFC") as NFCDevice

    fun getTemperatureUnit(label: Label):ThValues.TempScale {
        var unit: ThValues.TempScale
        when (val setting = label.setting) {
            is LabelSetting.LabelSettingBle -> {
                // Only a BLE setting marked FAHRENHEIT_ONLY gives Fahrenheit; every other unit
                // value and every non-BLE setting falls back to Centigrade.
                unit = if (setting.tempUnit == LabelSetting.TempUnit.FAHRENHEIT_ONLY) {
                    ThValues.TempScale.FAHRENHEIT
                } else {
                    ThValues.TempScale.CENTIGRADE
                }
            }
            else -> {
                unit = ThValues.TempScale.CENTIGRADE
            }
        }
        return unit
    }
}
