/*
 * Marks BleSettingBuilder as a recycle builder; all behaviour, including picking the recycle
 * label, comes from the parent.
 */
package com.quadaria.label.driver.impl.ble

import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting

class BleRecycleSettingBuilder(label: Label, str: String, extensionFlag: Short) :
    BleSettingBuilder(label, str, extensionFlag), LabelSetting.BuilderBleRecycle
