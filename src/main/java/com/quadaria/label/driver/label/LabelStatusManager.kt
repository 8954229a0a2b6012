package com.quadaria.label.driver.label

import app.label.core.LabelLoadException

interface LabelStatusManager : Channel {
    /**
     * Can throw LabelLoadException at call time; after that, statuses arrive through the listener.
     */
    @Throws(LabelLoadException::class)
    fun listenStatus(interval: Int, listener: LabelStatusListener)
}
