/*
 * Wraps another data source and passes each of its three calls through unchanged. Its only
 * addition is keeping one process-wide wrapper.
 */
package com.quadaria.nfctemp.model.dao.filtrate

/**
 * LabelInfoDataSource的单例类，统一一处管理
 */
class SingletonLabelInfoDataSource(private val labelInfoDataSource: LabelInfoDataSource) :
        LabelInfoDataSource {

    override fun clear() {
        labelInfoDataSource.clear()
    }

    override fun insert(labelInfo: LabelInfo) {
        labelInfoDataSource.insert(labelInfo)
    }

    override fun deleteById(labelId: String) {
        labelInfoDataSource.deleteById(labelId)
    }

    companion object {
        @Volatile
        private var INSTANCE: SingletonLabelInfoDataSource? = null
        /**
         * Double-checked locking on the volatile field ensures only one wrapper is created. The
         * source passed on the first call is the one kept, and every later call gets that wrapper
         * even if it passes a different source.
         */
        fun getInstance(labelInfoDataSource: LabelInfoDataSource): SingletonLabelInfoDataSource {
            if (INSTANCE == null) {
                synchronized(SingletonLabelInfoDataSource::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = SingletonLabelInfoDataSource(labelInfoDataSource)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
