/*
 * Receives broadcasts and forwards the "KEY_CACHE_SETTING" string extra to the assigned callback.
 * Intents without that extra are ignored, and so are broadcasts that arrive while no callback is
 * set.
 */
package com.quadaria.nfctemp.feature.home.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ExtractBroadcastReceiver : BroadcastReceiver() {

    /**
     * Read on each onReceive, so replacing or clearing it affects the next broadcast.
     */
    var callback: BroadcastCallback? = null


    override fun onReceive(context: Context, intent: Intent) {
        val extra= intent.getStringExtra("KEY_CACHE_SETTING")
        extra?.let {
            callback?.onCacheSettingReceived(it)
        }
    }



    interface BroadcastCallback {
        fun onCacheSettingReceived(json: String)
    }

    companion object
}
