/*
 * Room queries over the Template table, all blocking calls that TemplateRepository mostly runs on
 * its disk executor.
 */
package com.quadaria.nfctemp.model.dao.template

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.template.TemplateData

@Dao
interface TemplateDao {
    @Query("SELECT * FROM Template")
    fun getAll(): List<TemplateData>

    @Query("SELECT * FROM Template where id = :id")
    fun getById(id: String): TemplateData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(project: TemplateData?)

    /**
     * With FAIL, a conflict during update aborts it with an exception instead of replacing the
     * row; an entity matching no row by primary key changes nothing.
     */
    @Update(onConflict = OnConflictStrategy.FAIL)
    fun update(project: TemplateData?)

    @Query("DELETE FROM Template WHERE id = :id")
    fun deleteById(id: String)
}
