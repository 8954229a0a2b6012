/*
 * Keeps one shared holder around a RecycleRecordDao and saves recycle records as upserts keyed by
 * label id and type. saveRecord asks the DAO whether a record exists, then updates it with the
 * whole entity or inserts the fields one by one. getOrCreate uses double-checked locking on a
 * volatile field, so the DAO passed on the first call is kept and later arguments are ignored.
 */
package recycle

import app.util2.Logger
import com.quadaria.label.driver.dao.recycle.RecycleRecordDao

class RecycleRecordDaoHolder(private val dao: RecycleRecordDao) {

    fun saveRecord(record: RecycleRecordEntity) {
        val hasRecord = dao.hasRecord(record.labelId, record.type)
        if (hasRecord) {
            Logger.info("update RecycleRecordEntity: ${record.labelId},${record.type},${record.progress}")
            dao.updateRecord(record)
        } else {
            // The insert path passes individual fields and omits status, while updateRecord
            // receives the whole entity.
            dao.insert(record.labelId, record.type, record.progress, record.total, record.startDate)
        }
    }

    companion object {

        @Volatile
        private var instance: RecycleRecordDaoHolder? = null

        fun getOrCreate(recordDao: RecycleRecordDao): RecycleRecordDaoHolder {
            if (instance == null) {
                synchronized(RecycleRecordDaoHolder::class.java) {
                    if (instance == null) {
                        instance = RecycleRecordDaoHolder(recordDao)
                    }
                }
            }
            return instance!!
        }

    }

}
