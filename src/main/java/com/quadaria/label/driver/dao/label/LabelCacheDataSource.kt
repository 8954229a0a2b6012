package com.quadaria.label.driver.dao.label

import app.executor.AppExecutors
import app.label.session.NtfsLabel
import com.quadaria.label.driver.label.Label
import recycle.RecycleRecordEntity

/**
 * Concrete implementation to load labels from the data sources into a cache.
 */
class LabelCacheDataSource private constructor(private val dataSource: LabelLocalDataSource) : LabelDataSource {

    /**
     * Keyed by labelIdText. An empty map means nothing is loaded; getAllLabels serves from the
     * cache only after a full load has filled it.
     */
    private var cache: MutableMap<String, NtfsLabel> = mutableMapOf()

    private var cacheIsComplete = false

    companion object {
        @Volatile
        private var INSTANCE: LabelCacheDataSource? = null

        // Double-checked locking on the @Volatile INSTANCE. The argument is used only on the first
        // call; later arguments are ignored.
        fun getInstance(labelDataSource: LabelLocalDataSource): LabelCacheDataSource {
            if (INSTANCE == null) {
                synchronized(LabelCacheDataSource::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = LabelCacheDataSource(labelDataSource)
                    }
                }
            }
            return INSTANCE!!
        }

    }

    /**
     * Returns the live map, not a copy, so writes through it change the cache.
     */
    fun getCache(): MutableMap<String, NtfsLabel> {
        return this.cache
    }

    /**
     * Clearing first drops labels missing from the new list. On duplicate ids the last one wins.
     */
    private fun replaceCache(list: List<NtfsLabel>) {
        cache.clear()
        list.forEach {
            cache[it.labelIdText] = it
        }
        cacheIsComplete = true
    }

    private fun findCached(labelId: String): NtfsLabel? {
        var cachedLabel: NtfsLabel? = null
        if (cache.isEmpty()) {
            return cachedLabel
        } else {
            return cache[labelId]
        }
    }

    /**
     * The data source is written first, so if it throws, the cache keeps its old entry.
     */
    override fun saveLabel(label: NtfsLabel) {
        dataSource.saveLabel(label)
        cache[label.labelIdText] = label
    }

    override fun deleteLabel(labelId: String) {
        dataSource.deleteLabel(labelId)
        cache.remove(labelId)
    }

    override fun getLabel(labelId: String, getLabelCallback: LabelDataSource.GetLabelCallback) {
        val cachedLabel: NtfsLabel? = findCached(labelId)
        // Respond immediately with cache if available
        if (cachedLabel != null) {
            // A cache hit is still posted to the main thread like a load, so the callback never
            // runs on the caller's thread.
            AppExecutors.instance.mainThread.execute { getLabelCallback.onLabelLoaded(cachedLabel) }
            return
        }
        // Otherwise query the local data source.
        dataSource.getLabel(labelId, object : LabelDataSource.GetLabelCallback {
            override fun onLabelLoaded(label: NtfsLabel) {
                getCache()[label.labelIdText] = label
                getLabelCallback.onLabelLoaded(label)
            }

            override fun onDataNotAvailable() {
                getLabelCallback.onDataNotAvailable()
            }
        })
    }

    override fun getAllLabels(loadLabelsCallback: LabelDataSource.LoadLabelsCallback) {
        // Respond immediately with cache if we have already cached it
        if (cacheIsComplete && cache.isNotEmpty()) {
            AppExecutors.instance.mainThread.execute {
                loadLabelsCallback.onLabelsLoaded(ArrayList(cache.values))
            }
            return
        }
        // Otherwise query the local data source.
        dataSource.getAllLabels(object : LabelDataSource.LoadLabelsCallback {
            override fun onLabelsLoaded(labels: MutableList<Label>) {
                // Every Label must be an NtfsLabel, or the cast throws. An empty result leaves the
                // cache empty, so the next call queries again.
                replaceCache(labels.map { t -> t as NtfsLabel }.toList())
                loadLabelsCallback.onLabelsLoaded(ArrayList(getCache().values))
            }

            override fun onDataNotAvailable() {
                loadLabelsCallback.onDataNotAvailable()
            }
        })
    }

    override fun getLabelRecord(labelId: String, type: Int): RecycleRecordEntity? {
        return dataSource.getLabelRecord(labelId, type)
    }
}
