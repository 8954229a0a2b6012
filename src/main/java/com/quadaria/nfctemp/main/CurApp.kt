/*
 * Boots the app: Dagger builds the injector from this application, and onCreate stores the
 * instance so the static context works, then starts setup on a background thread and installs an
 * RxJava error handler. The background setup configures the label driver's precision, calls the
 * module and service hooks, and warms up Glide.
 */
package com.quadaria.nfctemp.main

import android.content.Context
import androidx.multidex.MultiDex
import com.bumptech.glide.Glide
import com.quadaria.label.driver.label.ThValues
import com.quadaria.label.driver.label.adapter.AdapterDevice
import com.quadaria.nfctemp.di.DaggerAppComponent
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import app.label.core.LabelDriver
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import app.util2.Logger

class CurApp : DaggerApplication() {

    companion object {
        /**
         * Throws a NullPointerException if read before onCreate has assigned app.
         */
        val context get() = app!!.applicationContext
        private var firstLaunch = true


        private var app: CurApp? = null


        private fun initialize(app: CurApp) {
            val context = app.applicationContext

            LabelDriver.apply {
                init(app)
                displayPrecision = ThValues.Precision.PRECISION_2F
                precision = ThValues.Precision.PRECISION_2F
            }


            app.initModules()
            app.initServices()

            Glide.get(context)
        }


        /**
         * UndeliverableException (an Rx error with no subscriber left to receive it) is only
         * logged. Any other error goes to the current thread's uncaught handler, as if thrown
         * there.
         */
        private fun handleError(e: Throwable) {
            when (e) {
                is UndeliverableException -> Logger.info(e.message)
                else -> Thread.currentThread().apply {
                    uncaughtExceptionHandler.uncaughtException(this, e)
                }
            }
        }
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        return DaggerAppComponent.builder().application(this).build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        initStartup()
        QMUISwipeBackActivityManager.init(this)

        // initialize runs off the main thread, so code that reads LabelDriver settings just after
        // onCreate may run before they are set.
        Thread { initialize(this) }.start()
        setupErrorHandler()
    }


    override fun onTerminate() {
        super.onTerminate()
        (LabelDriver.findDevice("BLE") as AdapterDevice?)?.reset()
    }

    private fun setupErrorHandler() {
        RxJavaPlugins.setErrorHandler { handleError(it) }
    }

    private fun initStartup() {
    }

    private fun initServices() {
    }

    private fun initModules() {
    }
}
