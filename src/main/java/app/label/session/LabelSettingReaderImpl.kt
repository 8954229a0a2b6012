/*
 * Forwards setting read requests to a shared AbstractLabelChannel and records the listener it was
 * given in local fields. close releases the channel's device and then detaches the read listener
 * from both the channel and this reader.
 */
package app.label.session

import com.quadaria.label.driver.impl.channel.AbstractLabelChannel
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.LabelSettingReadListener
import com.quadaria.label.driver.label.LabelSettingReader
import com.quadaria.label.driver.label.LabelSettingRecyclableReader
import com.quadaria.label.driver.label.LabelSettingRecycleReadListener

class LabelSettingReaderImpl(
    private val settingTaskManager: AbstractLabelChannel
) : LabelSettingReader, LabelSettingRecyclableReader {

    private var readListener: LabelSettingReadListener? = null
    private var recycleReadListener: LabelSettingRecycleReadListener? = null

    override fun readSetting(labelSetting: LabelSetting, listener: LabelSettingReadListener) {
        // The listener is recorded before the request is issued to the channel.
        setReadListener(listener)
        settingTaskManager.readSetting(labelSetting, listener)
    }

    override fun close() {
        settingTaskManager.releaseDevice()
        // The cast gives the null a type, so the call resolves to the read-listener setter on the
        // channel.
        settingTaskManager.setReadListener(null as LabelSettingReadListener?)
        setReadListener(null)
    }

    override fun readRecycleSetting(
        labelSetting: LabelSetting.LabelSettingRecycle,
        listener: LabelSettingRecycleReadListener
    ) {
        setRecycleReadListener(listener)
        settingTaskManager.readRecycleSetting(labelSetting, listener)
    }

    fun setReadListener(listener: LabelSettingReadListener?) { readListener = listener }
    fun setRecycleReadListener(listener: LabelSettingRecycleReadListener?) { recycleReadListener = listener }
}
