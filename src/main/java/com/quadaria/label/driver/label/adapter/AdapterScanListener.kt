/*
 * Scan callbacks; a found adapter and the result list may each be null.
 */
package com.quadaria.label.driver.label.adapter

interface AdapterScanListener {
    // 发现设备
    fun onDeviceFound(adapter: Adapter?)
    fun onScanResults(results: List<Adapter?>?)

    // 扫描开始
    fun onScanStart()
}
