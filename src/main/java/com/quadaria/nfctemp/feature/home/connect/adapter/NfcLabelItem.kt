package com.quadaria.nfctemp.feature.home.connect.adapter

import com.quadaria.label.driver.label.Label

/**
 * Scan list item built from a [Label].
 */
class NfcLabelItem(label: Label) : ScanItem() {
    var label: Label
    init {
        this.label = label
        val setting = label.setting
        // Without a setting, the label id is shown as the name.
        nickname = setting?.description ?: label.id
        labelId = label.id!!
        power = label.temperature
        isWarnings = false
        isRecording = false
        tempMarkResource = 0
        // isNfcLabel is always set for this item type, and onItemClick uses it to choose the
        // NfcLabelItem path.
        isNfcLabel = true
    }
}
