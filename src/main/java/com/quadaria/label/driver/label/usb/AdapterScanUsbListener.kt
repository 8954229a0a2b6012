/*
 * Marker type for USB scan callbacks that adds nothing to AdapterScanListener.
 */
package com.quadaria.label.driver.label.usb

import com.quadaria.label.driver.label.adapter.AdapterScanListener

interface AdapterScanUsbListener : AdapterScanListener {

}
