/*
 * Forwards setting writes to a shared AbstractLabelChannel and remembers the listener. close
 * releases the device, then clears the write listener on the channel and here.
 */
package app.label.session

import com.quadaria.label.driver.impl.channel.AbstractLabelChannel
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.LabelSettingWriteListener
import com.quadaria.label.driver.label.RecycleLabelSettingWriter

class LabelSettingWriterImpl(
    private val settingTaskManager: AbstractLabelChannel
) : RecycleLabelSettingWriter {

    private var writeListener: LabelSettingWriteListener? = null

    override fun writeSetting(setting: LabelSetting, listener: LabelSettingWriteListener) {
        setWriteListener(listener)
        // The listener is passed straight to the channel, which delivers the write callbacks.
        settingTaskManager.writeSetting(setting, listener)
    }

    override fun close() {
        settingTaskManager.releaseDevice()
        settingTaskManager.setWriteListener(null)
        setWriteListener(null)
    }

    fun setWriteListener(listener: LabelSettingWriteListener?) { writeListener = listener }
}
