package com.quadaria.label.driver.label

interface LabelSettingWriter : Channel {
    /**
     * The outcome reaches the caller only through the listener.
     */
    fun writeSetting(setting: LabelSetting, listener: LabelSettingWriteListener)
}
