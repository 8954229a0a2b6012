/*
 * A Device that connects to an adapter by address and can disconnect, reset and release. adapter
 * is read-only, so it is replaced through setAdapter.
 */
package com.quadaria.label.driver.label.adapter

import com.quadaria.label.driver.label.Device

interface BaseAdapterDevice : Device {
    /**
     * 连接设备
     */
    fun connect(addr: String)
    fun release()
    fun disconnect()
    fun addConnectListener(listener: AdapterConnectListener?)
    val adapter: Adapter?

    fun setAdapter(adapter: Adapter?)

    fun reset()
}
