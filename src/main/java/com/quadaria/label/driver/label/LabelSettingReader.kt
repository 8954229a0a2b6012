package com.quadaria.label.driver.label

interface LabelSettingReader : Channel {
    /**
     * Results arrive only through listener callbacks; nothing is returned.
     */
    fun readSetting(setting: LabelSetting, listener: LabelSettingReadListener)
}
