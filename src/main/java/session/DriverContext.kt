package session

import app.label.session.LabelManagerImpl
import com.quadaria.label.driver.dao.label.LabelCacheDataSource

/**
 * What the label driver shares with its channels: the label store that LabelManagerImpl opened
 * in LabelDriver.init. labelDao is null until then.
 */
class DriverContext private constructor() {

    val labelDao: LabelCacheDataSource?
        get() = LabelManagerImpl.get().dataSource

    companion object {
        private val INSTANCE = DriverContext()

        @JvmStatic
        fun getInstance(): DriverContext = INSTANCE
    }
}
