/*
 * Registers status listeners on a shared AbstractLabelChannel. close releases the device and
 * detaches the listener.
 */
package app.label.session

import app.label.core.LabelLoadException
import com.quadaria.label.driver.impl.channel.AbstractLabelChannel
import com.quadaria.label.driver.label.LabelStatusListener
import com.quadaria.label.driver.label.LabelStatusManager

class LabelStatusManagerImpl(
    private val settingTaskManager: AbstractLabelChannel
) : LabelStatusManager {

    private var statusListener: LabelStatusListener? = null

    @Throws(LabelLoadException::class)
    override fun listenStatus(index: Int, listener: LabelStatusListener) {
        // If this call throws LabelLoadException, the listener is not stored.
        settingTaskManager.listenStatus(index, listener)
        statusListener = listener
    }

    override fun close() {
        settingTaskManager.releaseDevice()
        // Cleared first, so the next line passes null to the channel.
        statusListener = null
        settingTaskManager.setStatusListener(statusListener)
    }
}
