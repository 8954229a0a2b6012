/*
 * Room DAO for LabelInfo: reads all rows, wipes the table, or deletes one label id. Inserting a
 * row with an existing label id replaces that row.
 */
package com.quadaria.nfctemp.model.dao.filtrate

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LabelInfoDao {
    @Query("SELECT * FROM LabelInfo")
    fun getAll(): List<LabelInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(labelInfo: LabelInfo)

    @Query("DELETE FROM LabelInfo")
    fun clear()

    @Query("DELETE FROM LabelInfo WHERE label_id = :labelId")
    fun deleteById(labelId: String)
}
