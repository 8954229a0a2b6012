/*
 * Holds app-wide repository instances built on the label info database and saves label lists into
 * it. Each repository is created once, on first access to the object, from the DAO it wraps, so
 * CurApp.context must be usable at that point. saveLabels hands its work to the disk executor and
 * returns before that work finishes.
 */
package app.repository

import app.executor.AppExecutors
import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.model.dao.LabelInfoDatabase
import com.quadaria.nfctemp.model.dao.filtrate.LabelInfo
import com.quadaria.nfctemp.model.dao.filtrate.LabelInfoRepository
import com.quadaria.nfctemp.model.dao.filtrate.SingletonLabelInfoDataSource
import com.quadaria.nfctemp.model.dao.template.TemplateRepository
import com.quadaria.nfctemp.model.dao.upload.UploadRecordRepository

object RepositoryHub {

    val filtrateRepository: SingletonLabelInfoDataSource =
        SingletonLabelInfoDataSource.getInstance(LabelInfoRepository.getInstance(LabelInfoDatabase.getDatabase(
            CurApp.context
        ).labelInfoDao()))

    val templateRepository: TemplateRepository =
        TemplateRepository.getInstance(LabelInfoDatabase.getDatabase(CurApp.context).templateDao())

    val uploadRecordRepository: UploadRecordRepository =
        UploadRecordRepository.getInstance(LabelInfoDatabase.getDatabase(CurApp.context).uploadDao())

    // Replaces all stored labels with the given list on the disk executor
    fun saveLabels(labels: List<Label>) {
        // The database is resolved on the calling thread, while the clear and the inserts run
        // later on the disk executor.
        val labelInfoDatabase = LabelInfoDatabase.getDatabase(CurApp.context)
        val diskIO = AppExecutors.instance.diskIO
        diskIO.execute(object:Runnable{
            override fun run() {
                // Clearing first means the table holds exactly the given labels once the loop
                // ends, and an empty list leaves it empty. Each label is wrapped in a LabelInfo
                // and inserted by its own call, in list order.
                labelInfoDatabase.labelInfoDao().clear()
                for (i in labels.indices) {
                    labelInfoDatabase.labelInfoDao().insert(LabelInfo(labels.get(i)))
                }
            }
        })
    }
}
