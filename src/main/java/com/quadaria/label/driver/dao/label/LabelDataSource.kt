package com.quadaria.label.driver.dao.label

import app.label.session.NtfsLabel
import com.quadaria.label.driver.label.Label
import recycle.RecycleRecordEntity

/**
 * Where labels are kept: LabelLocalDataSource (the database) and LabelCacheDataSource (a cache in
 * front of it). Loads answer through the callbacks, off the caller's thread.
 */
interface LabelDataSource {

    interface GetLabelCallback {
        fun onLabelLoaded(label: NtfsLabel)

        fun onDataNotAvailable()
    }

    /**
     * onDataNotAvailable when no label is stored.
     */
    interface LoadLabelsCallback {
        fun onLabelsLoaded(labels: MutableList<Label>)

        fun onDataNotAvailable()
    }

    fun saveLabel(label: NtfsLabel)

    fun deleteLabel(labelId: String)

    fun getLabel(labelId: String, getLabelCallback: GetLabelCallback)

    fun getAllLabels(loadLabelsCallback: LoadLabelsCallback)

    /**
     * The recycle record of type (its sequence number) of the label; null when none was kept.
     */
    fun getLabelRecord(labelId: String, type: Int): RecycleRecordEntity?
}
