package com.quadaria.label.driver.label

/**
 * A channel opened on one label by a Device (reader, writer or status manager); close releases
 * the device and detaches the listener.
 */
interface Channel {
    fun close()
}
