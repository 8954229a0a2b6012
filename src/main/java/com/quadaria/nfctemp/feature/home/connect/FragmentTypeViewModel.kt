package com.quadaria.nfctemp.feature.home.connect

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.DeviceHelper

/**
 * Holds the current scan mode (read or book), shared through the host activity.
 */
class FragmentTypeViewModel : ViewModel() {
    /**
     * change2Read stores 21 and change2Book stores 22. isReadOnlyMode tests only for 21, and init
     * starts in read mode.
     */
    val mode = MutableLiveData<Int>()

    init {
        change2Read()
    }

    fun change2Book() {
        mode.value = 22
    }

    fun change2Read() {
        mode.value = 21
    }

    fun isReadOnlyMode() = mode.value == 21

    /**
     * Sets the read or book mode (21 or 22) on both the NFC and the BLE device so they work alike.
     */
    fun onChange(newMode: Int) {
        DeviceHelper.nfcDevice.mode = newMode
        DeviceHelper.bleDevice.mode = newMode
    }
}
