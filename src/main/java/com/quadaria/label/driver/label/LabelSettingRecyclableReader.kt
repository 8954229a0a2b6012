package com.quadaria.label.driver.label

interface LabelSettingRecyclableReader : Channel {
    /**
     * Accepts only recycle settings, and records come back through onRecordRead.
     */
    fun readRecycleSetting(setting: LabelSetting.LabelSettingRecycle, listener: LabelSettingRecycleReadListener)
}
