/*
 * Declares Room data access for recycle records, found by label id plus an integer type, with
 * insert, whole-record update and delete-by-label operations.
 */
package com.quadaria.label.driver.dao.recycle

import androidx.room.Dao
import java.util.Date
import recycle.RecycleRecordEntity

@Dao
interface RecycleRecordDao {

    fun hasRecord(labelId: String, type: Int): Boolean

    fun findRecord(labelId: String, type: Int): RecycleRecordEntity?

    fun insert(labelId: String, type: Int, progress: Int, total: Int, startDate: Date)

    fun updateRecord(record: RecycleRecordEntity)

    fun deleteByLabelId(labelId: String)
}
