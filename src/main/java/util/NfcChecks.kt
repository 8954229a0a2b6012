package util

import android.content.Intent
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.Ndef

/**
 * Checks on a tapped tag before NfcLabelDevice opens its IsoDep channel: the tag must speak both
 * NDEF (its URI record names the label's app) and IsoDep (the channel's transport).
 */
object NfcChecks {

    /**
     * The URI of the tag's NDEF message: the intent's data when the system set it, else the first
     * record of the first NDEF message the intent carries; null when there is none.
     */
    fun getCardUri(intent: Intent): Uri? {
        intent.data?.let { return it }
        val messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES) ?: return null
        val message = messages.firstOrNull() as? NdefMessage ?: return null
        return message.records.firstOrNull()?.toUri()
    }

    fun supportsTag(tag: Tag?): Boolean {
        val techs = tag?.techList ?: return false
        return techs.contains(Ndef::class.java.name) && techs.contains(IsoDep::class.java.name)
    }

    /**
     * A label is supported when its URI is one of authUris (DeviceHelper.downloadUris).
     */
    fun supportsLabel(cardUri: Uri?, authUris: List<Uri>): Boolean {
        return cardUri != null && authUris.contains(cardUri)
    }
}
