/*
 * Room access to UploadRecord rows: list all of them, insert with replace on primary-key conflict,
 * and delete by the config_id column.
 */
package com.quadaria.nfctemp.model.dao.upload

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.upload.UploadRecordData

@Dao
interface UploadDao {
    @Query("SELECT * FROM UploadRecord")
    fun getAll(): List<UploadRecordData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(project: UploadRecordData?)

    /**
     * Removes every row whose config_id equals the argument; a null argument binds as SQL NULL,
     * which matches no row.
     */
    @Query("DELETE FROM UploadRecord WHERE config_id = :labelId")
    fun deleteById(labelId: String?)
}
