/*
 * A connection event for an adapter. A null source is passed to EventObject as an empty string,
 * because EventObject rejects null, while adapter still stays null.
 */
package com.quadaria.label.driver.label.adapter

import java.util.EventObject

/**
 * 设备链接的事件
 */
open class AdapterEvent(source: Adapter?) : EventObject(source ?: "") {
    /**
     * Stays zero until it is set to one of the TYPE constants.
     */
    var eventType = 0
    var errorMessage: String? = null

    var adapter: Adapter? = null
        protected set

    init {
        adapter = source
    }

    companion object {
        const val TYPE_CONNECTED = 0x01
        const val TYPE_DISCONNECT = 0x02
        const val TYPE_EXCEPTION = 0x04
    }
}
