package com.quadaria.label.driver.dao

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadaria.label.driver.dao.label.LabelsDao
import com.quadaria.label.driver.dao.recycle.RecycleRecordDao

/**
 * The driver's store: the LabelCache table (labels as read, NtfsLabel's byte images) and the
 * RecycleRecord table. LabelDatabase_Impl, the Room implementation, is given, so Room builds it by
 * name with no annotation processor.
 */
abstract class LabelDatabase : RoomDatabase() {

    abstract fun getLabelsDao(): LabelsDao

    abstract fun getRecycleRecordDao(): RecycleRecordDao

    companion object {
        private const val DATABASE_NAME = "label-driver.db"

        @Volatile
        private var INSTANCE: LabelDatabase? = null

        /**
         * One database per process. Main-thread queries are allowed because LabelManager's
         * findLabel, getLabels and saveLabel answer synchronously.
         */
        fun getInstance(context: Context): LabelDatabase {
            return INSTANCE ?: synchronized(LabelDatabase::class.java) {
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, LabelDatabase::class.java, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
