package com.quadaria.label.driver.label.nfc

import android.content.Intent
import com.quadaria.label.driver.label.Device

interface NFCDevice : Device {
     /**
      * Both the intent and the key list may be null, so implementations must accept either.
      */
     fun handleNfcIntent(intent: Intent?, keys: MutableList<NFCTAG.NFCTagKeys>?)
}
