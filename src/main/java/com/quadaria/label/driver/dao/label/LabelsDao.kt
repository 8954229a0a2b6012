package com.quadaria.label.driver.dao.label

import androidx.room.Dao
import app.label.session.NtfsLabel

/**
 * The LabelCache table (LabelDaoImpl): a label is stored by labelId, and saving an existing id
 * replaces its row.
 */
@Dao
interface LabelsDao {
    fun insert(label: NtfsLabel)

    fun deleteById(labelId: String)

    fun getAll(): List<NtfsLabel>

    /**
     * Null when no row has labelId.
     */
    fun getById(labelId: String): NtfsLabel?
}
