/*
 * Handles incoming NFC intents: it reads the tag and card URI, checks both are supported, and on
 * success binds the shared NfcChannel to this device and connects it over IsoDep on a new thread.
 * On rejection it posts an event with the message "Label protocol nonsupport" and then throws
 * LabelDeviceException, so callers see both the event and the exception.
 */
package nfc

import android.content.Intent
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import app.label.core.LabelDeviceException
import app.label.session.AbstractLabelDevice
import app.util2.Logger
import util.NfcChecks
import com.quadaria.label.driver.impl.channel.AbstractLabelChannel
import com.quadaria.label.driver.impl.channel.NfcChannel
import com.quadaria.label.driver.label.nfc.NFCDevice
import java.io.IOException

class NfcLabelDevice : AbstractLabelDevice(), NFCDevice {

    override val identifier: String
        get() = "NFC"

    private var cardUri: Uri? = null

    /**
     * Returns early on a null intent. Otherwise cardUri is stored
     * before the support checks, so it is set even when they fail.
     */
    override fun handleNfcIntent(intent: Intent?, authUris: List<Uri>) {
        if (intent == null) return
        val tag = intent.getParcelableExtra<android.nfc.Tag>(NfcAdapter.EXTRA_TAG)
        cardUri = NfcChecks.getCardUri(intent)
        Logger.info("curCardUri=$cardUri")
        // Both checks must pass; tag is null-checked again before use because supportsTag is a
        // separate call.
        if (NfcChecks.supportsTag(tag) && NfcChecks.supportsLabel(cardUri, authUris)) {
            if (tag != null) {
                startChannelOnTag(tag)
            }
        } else {
            Logger.error("intent event not support ")
            postEvent(createEvent(null, null, 6, "Label protocol nonsupport"))
            // The checks run again only to pick the exception message; when both fail, the tag
            // message wins.
            if (!NfcChecks.supportsTag(tag)) {
                throw LabelDeviceException("tag not support NDEF or IsoDep")
            }
            if (!NfcChecks.supportsLabel(cardUri, authUris)) {
                throw LabelDeviceException("label not support")
            }
        }
    }

    /**
     * Returns the same shared instance that startChannelOnTag binds to this device.
     */
    override fun openChannel(): AbstractLabelChannel {
        return NfcChannel.getInstance()
    }

    /**
     * The channel is bound and unlock() is called on the calling thread, before the worker thread
     * starts.
     */
    private fun startChannelOnTag(tag: Tag) {
        val channelNfc = NfcChannel.getInstance()
        channelNfc.setDevice(this)
        unlock()
        Thread(Runnable {
            runIsoDepChannel(tag, channelNfc)
        }).start()
    }

    /**
     * The IsoDep link is opened before the channel takes it, and old tasks are cleared before
     * resume; an IOException is only printed, since the intent handler has already returned.
     */
    private fun runIsoDepChannel(tag: Tag, channelNfc: NfcChannel) {
        val isoDep = IsoDep.get(tag)
        try {
            isoDep.connect()
            channelNfc.connect(isoDep)
            channelNfc.clearTasks()
            channelNfc.resume()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
