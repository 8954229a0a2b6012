package com.quadaria.nfctemp.model.dao.upload

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.upload.UploadRecordData

@Dao
interface UploadDao {
    @Query("SELECT * FROM upload_records")
    fun getAll(): List<UploadRecordData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(project: UploadRecordData?)

    @Query("DELETE FROM upload_records WHERE label_id = :labelId")
    fun deleteById(labelId: String?)
}
