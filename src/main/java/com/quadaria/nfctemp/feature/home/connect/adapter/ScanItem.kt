package com.quadaria.nfctemp.feature.home.connect.adapter

import java.io.Serializable

/**
 * Base item of the scan list: name, label id, battery power and temperature mark.
 */
open class ScanItem : Serializable {
    /**
     * labelId must be set before it is read. Only subclasses can set tempMarkResource.
     */
    var power = 0f
    var nickname: String? = null
    lateinit var labelId: String
    var isWarnings = false
    var isRecording = false
    var tempMarkResource = 0
        protected set
    var isNfcLabel = false
}
