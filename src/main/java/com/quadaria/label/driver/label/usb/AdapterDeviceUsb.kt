/*
 * Marker type for USB adapter devices that adds nothing to BaseAdapterDevice.
 */
package com.quadaria.label.driver.label.usb

import com.quadaria.label.driver.label.adapter.BaseAdapterDevice

interface AdapterDeviceUsb : BaseAdapterDevice {

}
