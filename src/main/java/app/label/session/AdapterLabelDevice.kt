package app.label.session

import app.executor.AppExecutors
import com.quadaria.label.driver.label.adapter.AdapterConnectListener
import com.quadaria.label.driver.label.adapter.AdapterEvent
import com.quadaria.label.driver.label.adapter.BaseAdapterDevice

abstract class AdapterLabelDevice : AbstractLabelDevice(), BaseAdapterDevice {

    private var connectListener: AdapterConnectListener? = null

    fun createAdapterEvent(type: Int): AdapterEvent =
        AdapterEvent(adapter).also { it.eventType = type }

    open fun getConnectListener(): AdapterConnectListener? = connectListener

    /**
     * Listener callbacks are posted to the main thread, not run on the caller's thread. The
     * listener is read when the task runs, so a replaced listener receives already posted events.
     */
    protected fun postAdapterEvent(event: AdapterEvent) {
        AppExecutors.instance.mainThread.execute {
            dispatchAdapterEvent(event, this)
        }
    }

    /**
     * Only one listener is kept; a new call replaces it and null clears it.
     */
    override fun addConnectListener(l: AdapterConnectListener?) {
        connectListener = l
    }

    companion object {
        /**
         * Event types other than 1, 2 and 4 are dropped, and nothing is called while no listener
         * is set.
         */
        private fun dispatchAdapterEvent(event: AdapterEvent, h: AdapterLabelDevice) {
            when (event.eventType) {
                AdapterEvent.TYPE_CONNECTED -> h.getConnectListener()?.onConnected(event)
                AdapterEvent.TYPE_DISCONNECT -> h.getConnectListener()?.onDisconnected(event)
                AdapterEvent.TYPE_EXCEPTION -> h.getConnectListener()?.onException(event)
            }
        }
    }
}
