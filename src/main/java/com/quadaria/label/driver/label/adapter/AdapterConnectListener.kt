/*
 * Receives connect, disconnect and exception callbacks, each with an AdapterEvent, when registered
 * through BaseAdapterDevice.addConnectListener.
 */
package com.quadaria.label.driver.label.adapter

interface AdapterConnectListener {
    // 连接成功
    fun onConnected(event: AdapterEvent)

    // 链接断开
    fun onDisconnected(event: AdapterEvent)

    // 链接异常
    fun onException(event: AdapterEvent)
}
