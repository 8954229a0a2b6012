/*
 * Implements the data source by posting each DAO call to the shared disk IO executor. Each method
 * returns at once, and the database write happens later off the caller's thread, so a caller
 * cannot tell when it has finished.
 */
package com.quadaria.nfctemp.model.dao.filtrate

import app.executor.AppExecutors

/**
 * 用于搜索的数据库操作
 */
class LabelInfoRepository(private val mLabelInfoDao: LabelInfoDao) : LabelInfoDataSource {

    override fun clear() {
        AppExecutors.instance.diskIO.execute { mLabelInfoDao.clear() }
    }

    override fun insert(labelInfo: LabelInfo) {
        AppExecutors.instance.diskIO.execute { mLabelInfoDao.insert(labelInfo) }
    }

    override fun deleteById(labelId: String) {
        AppExecutors.instance.diskIO.execute { mLabelInfoDao.deleteById(labelId) }
    }


    companion object {
        @Volatile
        private var INSTANCE: LabelInfoRepository? = null
        /**
         * Double-checked lazy singleton. Once the instance exists, the DAO passed on later calls
         * is ignored.
         */
        fun getInstance(mLabelInfo: LabelInfoDao): LabelInfoDataSource {
            if (INSTANCE == null) {
                synchronized(LabelInfoRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = LabelInfoRepository(mLabelInfo)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
