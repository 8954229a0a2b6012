package com.quadaria.label.driver.dao.label

import app.executor.AppExecutors
import app.label.session.NtfsLabel
import com.quadaria.label.driver.dao.recycle.RecycleRecordDao
import com.quadaria.label.driver.label.Label
import recycle.RecycleRecordEntity

/**
 * Labels and recycle records in the driver database. Writes run on the caller's thread (the cache
 * updates only after a write succeeds); loads run on the disk executor and answer on the main thread,
 * where every caller's callback touches views or LiveData.
 */
class LabelLocalDataSource private constructor(
    private val labelsDao: LabelsDao,
    private val recycleRecordDao: RecycleRecordDao
) : LabelDataSource {

    override fun saveLabel(label: NtfsLabel) {
        labelsDao.insert(label)
    }

    override fun deleteLabel(labelId: String) {
        labelsDao.deleteById(labelId)
    }

    override fun getLabel(labelId: String, getLabelCallback: LabelDataSource.GetLabelCallback) {
        AppExecutors.instance.diskIO.execute {
            val label = labelsDao.getById(labelId)
            AppExecutors.instance.mainThread.execute {
                if (label != null) {
                    getLabelCallback.onLabelLoaded(label)
                } else {
                    getLabelCallback.onDataNotAvailable()
                }
            }
        }
    }

    override fun getAllLabels(loadLabelsCallback: LabelDataSource.LoadLabelsCallback) {
        AppExecutors.instance.diskIO.execute {
            val labels = labelsDao.getAll()
            AppExecutors.instance.mainThread.execute {
                if (labels.isEmpty()) {
                    loadLabelsCallback.onDataNotAvailable()
                } else {
                    loadLabelsCallback.onLabelsLoaded(ArrayList<Label>(labels))
                }
            }
        }
    }

    override fun getLabelRecord(labelId: String, type: Int): RecycleRecordEntity? {
        return recycleRecordDao.findRecord(labelId, type)
    }

    companion object {
        fun create(labelsDao: LabelsDao, recycleRecordDao: RecycleRecordDao): LabelLocalDataSource {
            return LabelLocalDataSource(labelsDao, recycleRecordDao)
        }
    }
}
