/*
 * Builds the label cache data source. It opens the label database for the given context, wraps its
 * labels and recycle record DAOs in a local data source, and hands that to
 * LabelCacheDataSource.getInstance.
 */
package label.dao.provider

import android.content.Context
import com.quadaria.label.driver.dao.LabelDatabase
import com.quadaria.label.driver.dao.label.LabelCacheDataSource
import com.quadaria.label.driver.dao.label.LabelLocalDataSource

object LabelDaoProvider {

    fun getLabelDao(ctx: Context): LabelCacheDataSource {
        val database = LabelDatabase.getInstance(ctx)
        val localDataSource = LabelLocalDataSource.create(database.getLabelsDao(), database.getRecycleRecordDao());
        return LabelCacheDataSource.getInstance(localDataSource)
    }

}
