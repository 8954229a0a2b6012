/*
 * Shows the logo splash for two seconds, then opens MainActivity and finishes, while label loading
 * starts in parallel. A Handler carries the delayed StartMainTask, and onDestroy removes it so
 * that a splash closed early does not launch MainActivity afterwards. Load results go to
 * LabelsLoadCallback, which writes only to the RepositoryHub singleton and so does not depend on
 * the splash still being alive.
 */
package com.quadaria.nfctemp.feature

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.MainActivity
import app.label.core.LabelDriver
import app.util2.Logger
import app.repository.RepositoryHub

class SplashActivity : AppCompatActivity() {

    private var handler: Handler? = null
    private lateinit var startMainTask: Runnable
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Logger.debug("SplashActivity onCreate")
        // Dark status bar icons over the light splash (what WindowInsetsControllerCompat's
        // isAppearanceLightStatusBars sets; that class comes with androidx.core 1.5, the build has 1.3).
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        Glide.with(this).load(R.mipmap.ic_neutral).into(findViewById<ImageView>(R.id.ivSplashAppLogo))
        // Handler() binds to the looper of the calling thread, here the main thread, so the task
        // runs on the UI thread after 2000 ms.
        handler = Handler()
        startMainTask = StartMainTask(this)
        handler!!.postDelayed(startMainTask, 2000)
        // Loading starts right after the timer is posted, so the two-second wait does not delay
        // it. The jump to MainActivity does not wait for the load to finish.
        loadLabels()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != handler) {
            if (null != handler) handler!!.removeCallbacks(startMainTask)
            handler = null
        }
    }

    private class StartMainTask(private var activity: Activity?) : Runnable {
        override fun run() {
            if (activity != null) {
                activity!!.startActivity(Intent(activity, MainActivity::class.java))
                activity!!.finish()
            }
        }
    }

    /**
     * Load results go to RepositoryHub. filtrateRepository is the search index of the loaded
     * labels, so a failed load leaves it empty.
     */
    private class LabelsLoadCallback : LabelManager.LoadLabelsCallback {
        override fun onError() {
            val repositoryHub = RepositoryHub
            repositoryHub.filtrateRepository.clear()
        }

        override fun onLoaded(labels: List<Label>) {
            val repositoryHub = RepositoryHub
            repositoryHub.saveLabels(labels)
            repositoryHub.uploadRecordRepository.syncLabels(labels)
        }
    }

    private fun loadLabels() {
        LabelDriver.labelManager.loadLabels(LabelsLoadCallback())
    }
}
