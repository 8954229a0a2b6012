/*
 * Base class for the NFC presenters. It takes the device from DeviceHelper.nfcDevice once, when
 * the presenter is created. For tech-discovered intents it posts the intent on the default
 * EventBus, then passes it to the device with DeviceHelper.downloadUris.
 */
package app.ralrivik

import android.content.Intent
import android.nfc.NfcAdapter
import app.intent.IntentHolder
import app.util.DeviceHelper
import com.quadaria.label.driver.label.Device
import com.quadaria.label.driver.label.nfc.NFCDevice
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract
import org.greenrobot.eventbus.EventBus

abstract class NfcPresenter : NfcContract.Presenter {

    val device: Device? = DeviceHelper.nfcDevice

    override fun handleIntent(intent: Intent) {
        // Intents with any other action are ignored.
        if (intent.action == NfcAdapter.ACTION_TECH_DISCOVERED) {
            EventBus.getDefault().post(IntentHolder(intent))
            // The cast is inside the try, so a device that is null or not an NFCDevice also ends
            // in the catch.
            try {
                (device as NFCDevice).handleNfcIntent(intent, DeviceHelper.downloadUris)
            } catch (e: Exception) {
                // failures while handling the tag are ignored
            }
        }
    }
}
