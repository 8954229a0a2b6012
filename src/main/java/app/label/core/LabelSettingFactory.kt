/*
 * Makes setting builders for a label and its text: BLE builders, each passed a fixed 2, and an NFC
 * builder. createBleSettingByType chooses among the BLE builders from the label's recyclable and
 * external-sensor flags.
 */
package app.label.core

import com.quadaria.label.driver.impl.ble.BleRecycleSettingBuilder
import com.quadaria.label.driver.impl.ble.BleSettingBuilder
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import nfc.NfcLabelSettingBuilder

object LabelSettingFactory {
    fun createBleSetting(label: Label, text: String): LabelSetting.BuilderBleV2 {
        return BleSettingBuilder(label, text, 2)
    }

    fun createBleExternalSetting(label: Label, text: String): LabelSetting.BuilderBleExternal {
        // The external builder is the plain BLE builder with both external flags turned on.
        return BleSettingBuilder(label, text, 2).apply {
            setExternalFlags(true, true)
        }
    }

    fun createBleRecycleSetting(label: Label, text: String): LabelSetting.BuilderBleRecycle {
        return BleRecycleSettingBuilder(label, text, 2)
    }

    fun createBleSettingByType(label: Label, text: String): LabelSetting.BuilderBleV2 {
        // Recyclable is checked first, so a label with both flags gets the recycle builder, while
        // a label with neither gets the plain BLE builder.
        return when {
            label.isRecyclable -> createBleRecycleSetting(label, text)
            label.hasExternalSensor -> createBleExternalSetting(label, text)
            else -> createBleSetting(label, text)
        }
    }

    fun createNfcSetting(label: Label, text: String): LabelSetting.BuilderNfc {
        return NfcLabelSettingBuilder(label, text)
    }
}
