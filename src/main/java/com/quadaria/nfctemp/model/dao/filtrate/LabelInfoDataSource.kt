package com.quadaria.nfctemp.model.dao.filtrate

/**
 * Storage contract for label search data: insert, clear all, delete by id.
 */
interface LabelInfoDataSource {
    fun insert(labelInfo: LabelInfo)

    fun clear()

    fun deleteById(labelId: String)

    interface QueryLabelsCallback {
    }
}
