package com.quadaria.label.driver.label.nfc

import android.content.Intent
import android.net.Uri
import com.quadaria.label.driver.label.Device

interface NFCDevice : Device {
     /**
      * The intent may be null, so implementations must accept it. authUris are the URIs a
      * supported label's NDEF record may carry (DeviceHelper.downloadUris).
      */
     fun handleNfcIntent(intent: Intent?, authUris: List<Uri>)
}
