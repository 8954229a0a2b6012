/*
 * Keeps a process-wide singleton over UploadDao and, through syncLabels, prunes upload records
 * whose label is missing from a given label list. The sweep starts on the disk executor and reads
 * all records there. It then builds one Observable per record, running on the RxJava io scheduler,
 * which deletes that record when its labelId has no entry in the list.
 */
package com.quadaria.nfctemp.model.dao.upload

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.quadaria.label.driver.label.Label
import app.executor.AppExecutors
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable


import app.upload.UploadIntro
import app.upload.UploadRecordData
import java.util.HashMap

class UploadRecordRepository @SuppressLint("CheckResult") constructor(private val uploadDao: UploadDao) {
    fun getAllRecords(): List<UploadRecordData> {
        return uploadDao.getAll()
    }

    fun insertRecord(template: UploadRecordData) {
        AppExecutors.instance.diskIO.execute { uploadDao.insert(template) }
    }

    /**
     * 检测同步已保存标签
     */
    fun syncLabels(labels: List<Label>) {
        // Indexes the labels by id so each record needs only one map lookup; with duplicate ids
        // the later label wins.
        AppExecutors.instance.diskIO.execute {
            val labelMap = HashMap<String?, Label>()
            for (label in labels) {
                labelMap[label.id] = label
            }
            val gson = Gson()
            // Reads synchronously on the disk thread, since getAllRecords itself does not switch
            // threads.
            val uploadRecords = getAllRecords()

            //标签列表中不存在的上传记录则删除
            val observables: List<Observable<*>> =
                uploadRecords.map { uploadRecord: UploadRecordData ->
                    Observable.create { uploadRecordEmitter: ObservableEmitter<Any?> ->
                        val intro =
                            gson.fromJson(uploadRecord.uploadIntro, UploadIntro::class.java)
                        // Example: for labels with ids a and b and records with labelIds a and c,
                        // only the c record triggers deleteById("c").
                        if (labelMap[uploadRecord.labelId] == null) {
                            uploadDao.deleteById(uploadRecord.labelId)
                        }
                    }.subscribeOn(Schedulers.io())
                }
            // Merging subscribes to every per-record Observable at once, so the deletions run
            // concurrently on io threads; the returned subscription is not kept.
            Observable.merge(observables).observeOn(AndroidSchedulers.mainThread()).subscribe()
        }
    }

    //region callbacks
    interface QueryUploadRecordsCallback {
    }

    interface QueryTemplateCallback {
    }
    //endregion

    companion object {
        @Volatile
        private var instance: UploadRecordRepository? = null

        /**
         * Same double-checked singleton as TemplateRepository; the dao passed after the first call
         * is ignored.
         */
        fun getInstance(dao: UploadDao): UploadRecordRepository {
            if (instance == null) {
                synchronized(UploadRecordRepository::class.java) {
                    if (instance == null) {
                        instance = UploadRecordRepository(dao)
                    }
                }
            }
            return instance!!
        }
    }
}
