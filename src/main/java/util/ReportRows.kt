package util

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.tech.IsoDep
import android.nfc.tech.Ndef
import android.os.Build

/**
 * NFC foreground dispatch of one activity: while enabled, a label tapped to the phone goes to
 * this activity (through onNewIntent, the activities being single-top) as ACTION_TECH_DISCOVERED,
 * the action the presenters handle, instead of to the system's tag dispatch. The techs are those
 * of @xml/nfc_tech_filter. On a phone without NFC both calls do nothing.
 */
class ReportRows(private val activity: Activity) {

    private val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(activity)

    fun enable() {
        val adapter = nfcAdapter ?: return
        val intent = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The system adds the tag to the intent, so from Android 12 on it must be mutable.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        val pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags)
        val filters = arrayOf(IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED))
        val techLists = arrayOf(arrayOf(IsoDep::class.java.name), arrayOf(Ndef::class.java.name))
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techLists)
    }

    fun disable() {
        nfcAdapter?.disableForegroundDispatch(activity)
    }
}
