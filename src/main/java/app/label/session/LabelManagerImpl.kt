/*
 * Bridges the LabelManager interface to two stores: a cached data source for asynchronous loads,
 * saves and deletes, and a labels DAO for synchronous reads. initialize must run first. Until then
 * both stores are null, so every call either does nothing or returns an empty list or null. Saving
 * deletes labels whose boot region is reset. For recyclable labels it also schedules a file sync
 * on the disk executor, which compares stop times with the stored copy. Removal loads the label
 * first, then deletes its files on a new thread while deleting the record.
 */
package app.label.session

import android.content.Context
import app.executor.AppExecutors
import app.util2.FileUtil
import app.util2.Logger
import com.quadaria.label.driver.dao.LabelDatabase
import com.quadaria.label.driver.dao.label.LabelCacheDataSource
import com.quadaria.label.driver.dao.label.LabelDataSource
import com.quadaria.label.driver.dao.label.LabelsDao
import com.quadaria.label.driver.impl.ble.BleRecycleRecord
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.label.driver.label.LabelSetting
import label.dao.provider.LabelDaoProvider

class LabelManagerImpl private constructor() : LabelManager {

    var dataSource: LabelCacheDataSource? = null
        private set
    private var labelsDao: LabelsDao? = null

    override fun initialize(context: Context) {
        dataSource = LabelDaoProvider.getLabelDao(context)
        labelsDao = LabelDatabase.getInstance(context).getLabelsDao()
    }

    /**
     * Runs on the disk executor. A change is found by comparing the millisecond values read
     * through stopTime.time.time on the stored and the updated setting. A null on one side and a
     * value on the other also counts as a change. Nothing runs when no stored label or setting
     * exists. On a change, the path that FileUtil.createDir returns for the stored setting's title
     * under the label directory is deleted recursively. The cast requires the stored setting to be
     * an AbstractLabelSetting.
     */
    private fun syncLabelFile(labelId: String, updatedLabel: Label) {
        val label = findLabel(labelId)
        val setting = label?.setting
        val endTimeLast = setting?.stopTime?.time?.time
        val endTimeUpdated = updatedLabel.setting?.stopTime?.time?.time
        if (setting != null && endTimeLast != endTimeUpdated) {
            val name = (setting as AbstractLabelSetting).thSetting.title
            val dir = LabelFileStore.getLabelDir(labelId)
            val newDir = FileUtil.createDir(dir, name)
            FileUtil.deleteRecursively(newDir)
        }
    }

    override fun loadLabel(
        id: String,
        loadLabelCallback: LabelManager.LoadLabelCallback
    ) {
        // If initialize has not run, dataSource is null and neither callback method is ever
        // invoked.
        dataSource?.getLabel(id, object : LabelDataSource.GetLabelCallback {
            override fun onDataNotAvailable() {
                loadLabelCallback.onError()
            }

            override fun onLabelLoaded(label: NtfsLabel) {
                loadLabelCallback.onLoaded(label)
            }
        })
    }

    override fun removeLabel(labelId: String) {
        // A label the source cannot find is ignored, so neither files nor the record are deleted.
        dataSource?.getLabel(labelId, object : LabelDataSource.GetLabelCallback {
            override fun onDataNotAvailable() {
            }

            override fun onLabelLoaded(label: NtfsLabel) {
                // File deletion runs on its own thread and is not awaited, so the record below is
                // deleted while the files may still exist.
                Thread {
                    deleteLabelFiles(label)
                }.start()
                dataSource?.deleteLabel(labelId)
            }

            // Recycle settings delete every record's file, casting each record to
            // BleRecycleRecord. A null setting deletes nothing. Other settings delete the
            // setting's file and then the whole label directory, and skip both when that file is
            // null.
            private fun deleteLabelFiles(label: NtfsLabel) {
                when (val setting = label.setting) {
                    is LabelSetting.LabelSettingRecycle -> {
                        for (record in setting.records.orEmpty()) {
                            val file = (record as BleRecycleRecord).rawRecord.file
                            if (file != null) {
                                FileUtil.deleteFile(file)
                            }
                        }
                    }
                    null -> {
                    }
                    else -> {
                        val file = setting.file
                        if (file != null) {
                            FileUtil.deleteFile(file)

                            val labelDir = LabelFileStore.getLabelDir(label.getlabelId())
                            FileUtil.deleteRecursively(labelDir)
                        }
                    }
                }
            }
        })
    }

    override fun getLabels(): List<Label> {
        // Reads the DAO directly rather than the cached source; before initialize it returns a new
        // empty list.
        return labelsDao?.getAll() ?: ArrayList()
    }

    override fun loadLabels(loadLabelsCallback: LabelManager.LoadLabelsCallback) {
        dataSource?.getAllLabels(object : LabelDataSource.LoadLabelsCallback {
            override fun onDataNotAvailable() {
                loadLabelsCallback.onError()
            }

            override fun onLabelsLoaded(labels: MutableList<Label>) {
                loadLabelsCallback.onLoaded(labels)
            }
        })
    }

    override fun saveLabel(label: Label) {
        // Throws ClassCastException for any Label that is not an NtfsLabel. A reset boot region
        // deletes the stored record instead of saving it and skips the file sync.
        val ntfsLabel = label as NtfsLabel
        val labelId = label.id
        if (ntfsLabel.ntfs.bootRegion.isReset) {
            dataSource?.deleteLabel(labelId)
            Logger.info("delete empty label")
            return
        }
        // isRecyclable reflects the version 12 mark flag. The file sync runs on the disk executor
        // and is not ordered against the save below.
        if (label.isRecyclable) {
            updateLabelAsync(label)
        }
        dataSource?.saveLabel(ntfsLabel)
    }

    override fun findLabel(id: String): Label? {
        return labelsDao?.getById(id)
    }

    private fun updateLabelAsync(label: Label) {
        val labelId: String = label.id
        AppExecutors.instance.diskIO.execute {
            syncLabelFile(labelId, label)
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: LabelManagerImpl? = null

        /**
         * Double-checked locking: the volatile field lets the unsynchronized first check see a
         * fully built instance, and the second check inside the lock stops two threads from each
         * creating one.
         */
        fun get(): LabelManagerImpl {
            if (INSTANCE == null) {
                synchronized(LabelManagerImpl::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = LabelManagerImpl()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
