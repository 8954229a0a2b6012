/*
 * A BaseAdapterDevice that can scan for adapters, with a scan time of 8100 by default, and reports
 * to an AdapterScanListener.
 */
package com.quadaria.label.driver.label.adapter

interface AdapterDevice : BaseAdapterDevice {
    /**
     * 扫描设备
     * @param time 扫描时间
     */
    @Throws(AdapterException::class)
    fun scanAdapter(time: Long = 8100)
    fun setScanListener(listener: AdapterScanListener?)
}
