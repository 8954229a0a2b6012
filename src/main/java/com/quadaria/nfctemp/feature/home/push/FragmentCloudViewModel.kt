/*
 * Keeps a shared concurrent map from label id to LabelItem in uploadLabelList, filled from stored
 * upload records and from the labels the label manager reports. syncUploadRecords seeds the map
 * from records and then runs checkLabels, which checks every local label in parallel through
 * checkLocal and posts the map once all checks finish. checkLocal either inserts and announces a
 * new item through addLabelListLive or updates the existing one. syncExistStatus drops entries
 * whose label is gone, and syncNewLabel checks one freshly loaded label. Every path reads the map
 * from uploadLabelList.value, which the init block must have set first.
 */
package com.quadaria.nfctemp.feature.home.push

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.executor.AppExecutors
import app.label.core.LabelDriver
import app.util2.Logger
import app.repository.RepositoryHub
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable


import app.upload2.LabelItem
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import java.util.concurrent.ConcurrentHashMap

class FragmentCloudViewModel : ViewModel() {
    /*
      LabelItem会变化,多线程使用需同步,使用HashMap容器的数据需要注意 remove,put,get是关键代码段
     */
    val uploadLabelList: MutableLiveData<ConcurrentHashMap<String, LabelItem>> = MutableLiveData()
    /**
     * Each label gets its own Observable on the computation scheduler, so checkLocal runs
     * concurrently for different labels. merge plus toList waits until all of them complete before
     * posting the whole map once. An empty list still completes at once and posts the map.
     */
    private fun checkLabels(labelList: List<Label>) {
        Logger.debug("local label size= " + labelList.size)
        val labelMap: ConcurrentHashMap<String, LabelItem> = uploadLabelList.value!!
        val labels = ArrayList<Observable<Label>>(labelList.size);
        for (label in labelList) {
            val observable = Observable.create<Label> {
                checkLocal(label, labelMap)
                it.onNext(label)
                it.onComplete()
            }.subscribeOn(Schedulers.computation())
            labels.add(observable)
        }
        Observable.merge(labels).toList().observeOn(Schedulers.io()).subscribe { _ ->
            uploadLabelList.postValue(labelMap)
        }
    }

    /**
     * A new id goes through putIfAbsent because two threads may both have read null for it. Only
     * the thread whose put wins posts the item to addLabelListLive, so each new id is announced
     * once.
     */
    private fun checkLocal(label: Label, labelMap: ConcurrentHashMap<String, LabelItem>) {
        val id = label.id!!
        val item = labelMap.get(id)
        if (item == null) {
            val newItem = LabelItem(label)
            if (labelMap.putIfAbsent(id, newItem) == null) {
                addLabelListLive.postValue(newItem)
            }
        } else {
            val uploadDetail = item.detail
            val labelSetting = label.setting
            val uuid = if (labelSetting != null) labelSetting.uuid.toString() else ""
            val precisionValue = labelSetting?.thValues?.precisionValue ?: 0
            val lastPushedAmount = item.lastPushedAmount
            // If the label's uuid is already in the item's detail, the status is reset only when
            // precision exceeds the amount already pushed, for example 120 against 100. Otherwise
            // the item is rebuilt from the current label.
            if (uploadDetail.contains(uuid)) {
                if (precisionValue > lastPushedAmount) {
                    item.status = 0
                    item.postValue(item)
                }
            } else {
                item.rebuild(label)
                item.postValue(item)
            }

        }

    }

    /*
    处理完毕后通知新增的数据
     */
    val addLabelListLive: MutableLiveData<LabelItem> = MutableLiveData()

    /**
     * Runs on diskIO. Entries whose labelId has no matching local label are removed. An empty
     * local list removes every entry. ConcurrentHashMap iterators tolerate removal during
     * iteration, so the loops can remove entries without a ConcurrentModificationException.
     */
    fun syncExistStatus() {
        AppExecutors.instance.diskIO.execute(Runnable {
            val localLabels = LabelDriver.labelManager.getLabels()
            val labelMap: ConcurrentHashMap<String, LabelItem> = uploadLabelList.value!!
            val labelItemIterator = labelMap.values.iterator()
            Logger.debug("local label size= " + localLabels.size + " ,map size=" + labelMap.size);
            if (localLabels.isEmpty()) {
                while (labelItemIterator.hasNext()) {
                    val item = labelItemIterator.next()
                    labelMap.remove(item.labelId)
                }
            } else {
                val localMap = HashMap<String, Label>()
                for (label in localLabels) {
                    localMap[label.id!!] = label
                }
                while (labelItemIterator.hasNext()) {
                    val item = labelItemIterator.next()
                    if (localMap[item.labelId] == null) {
                        labelMap.remove(item.labelId)
                    }
                }
            }
            uploadLabelList.postValue(labelMap)

        })
    }

    init {
        uploadLabelList.value = ConcurrentHashMap()
    }

    /**
     * The map is read on the callback thread, and the check then runs on diskIO. onError is empty,
     * so a failed load leaves the map unchanged.
     */
    fun syncNewLabel(labelId: String) {
        LabelDriver.labelManager.loadLabel(labelId, object : LabelManager.LoadLabelCallback {
            override fun onLoaded(label: Label) {
                val labelMap: ConcurrentHashMap<String, LabelItem> = uploadLabelList.value!!
                AppExecutors.instance.diskIO.execute(Runnable {
                    checkLocal(label, labelMap)
                })
            }

            override fun onError() {
            }
        })
    }

    /**
     * A record is added only when its labelId has no entry yet, so items created earlier are kept.
     * If building a LabelItem throws, the error is printed and that record is skipped. The final
     * checkLabels call then checks the current local labels against the seeded map.
     */
    fun syncUploadRecords() {
        AppExecutors.instance.diskIO.execute(Runnable {
            val uploadRecords = RepositoryHub.uploadRecordRepository.getAllRecords()
            Logger.debug("UploadRecords size= " + uploadRecords.size);
            val labelMap: ConcurrentHashMap<String, LabelItem> = uploadLabelList.value!!
            for (item in uploadRecords) {
                val labelId = item.labelId
                if (labelMap[labelId] == null) {
                    try {
                        labelMap[labelId] = LabelItem(item)
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            checkLabels(LabelDriver.labelManager.getLabels())
        })

    }


}
