/*
 * Wraps TemplateDao in a process-wide singleton. Writes and asynchronous queries run on the shared
 * disk executor. Each query result is then posted to the main-thread executor, so callbacks always
 * fire on the main executor. getTemplate and getDao skip the executors and run on whatever thread
 * calls them. Writes give no completion signal, so callers cannot tell when an insert, update or
 * delete has landed.
 */
package com.quadaria.nfctemp.model.dao.template

import app.executor.AppExecutors
import app.template.TemplateData

class TemplateRepository(private val templateDao: TemplateDao) {
    fun getDao(): TemplateDao? {
        return templateDao
    }

    fun deleteTemplate(id: String) {
        AppExecutors.instance.diskIO.execute { templateDao.deleteById(id) }
    }

    /**
     * Runs the query synchronously on the caller's thread, unlike queryTemplate.
     */
    fun getTemplate(id: String): TemplateData? {
        return templateDao.getById(id)
    }

    fun queryTemplate(id: String, callback: QueryTemplateCallback) {
        AppExecutors.instance.diskIO.execute {
            val template = templateDao.getById(id)
            AppExecutors.instance.mainThread.execute {
                if (template != null) {
                    callback.onSuccess(template)
                } else {
                    callback.onNotFound()
                }
            }
        }
    }

    /**
     * An empty table goes to onEmpty, never to onSuccess with an empty list.
     */
    fun queryTemplates(callback: QueryTemplatesCallback) {
        AppExecutors.instance.diskIO.execute {
            val templates = templateDao.getAll()
            AppExecutors.instance.mainThread.execute {
                if (templates.isNotEmpty()) {
                    callback.onSuccess(templates)
                } else {
                    callback.onEmpty()
                }
            }
        }
    }

    fun updateTemplate(template: TemplateData) {
        AppExecutors.instance.diskIO.execute { templateDao.update(template) }
    }

    fun insertTemplate(template: TemplateData) {
        AppExecutors.instance.diskIO.execute { templateDao.insert(template) }
    }

    //region template callbacks
    interface QueryTemplatesCallback {
        fun onSuccess(templates: List<TemplateData?>?)
        fun onEmpty()
    }

    interface QueryTemplateCallback {
        fun onSuccess(template: TemplateData?)
        fun onNotFound()
    }
    //endregion

    companion object {
        @Volatile
        private var instance: TemplateRepository? = null

        /**
         * Double-checked locking: the volatile field makes a fully built instance visible across
         * threads, and the lock lets only one be created; the dao passed to any later call is
         * ignored.
         */
        fun getInstance(dao: TemplateDao): TemplateRepository {
            if (instance == null) {
                synchronized(TemplateRepository::class.java) {
                    if (instance == null) {
                        instance = TemplateRepository(dao)
                    }
                }
            }
            return instance!!
        }
    }

}
