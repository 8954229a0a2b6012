package com.quadaria.nfctemp.feature

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import com.bumptech.glide.Glide
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.MainActivity
import app.label.core.LabelDriver
import app.util2.Logger
import app.repository.RepositoryHub

/**
 * Shows the logo, then opens MainActivity after a fixed delay while labels load in the background.
 */
class SplashActivity : AppCompatActivity() {

    private var handler: Handler? = null
    private lateinit var startMainTask: Runnable
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Logger.debug("SplashActivity onCreate")
        WindowInsetsControllerCompat(window,window.decorView).a(true)
        Glide.with(this).load(R.mipmap.ic_neutral).into(findViewById<ImageView>(R.id.ivSplashAppLogo))
        handler = Handler()
        startMainTask = StartMainTask(this)
        // The 2000 ms delay does not wait for loadLabels, so MainActivity can open before either
        // label callback runs.
        handler!!.postDelayed(startMainTask, 2000)
        loadLabels()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != handler) {
            // Removing the pending task stops a destroyed splash from still starting MainActivity.
            if (null != handler) handler!!.removeCallbacks(startMainTask)
            handler = null
        }
    }

    /**
     * A nested class, not inner, so it holds only the activity it is given.
     */
    private class StartMainTask(private var activity: Activity?) : Runnable {
        override fun run() {
            if (activity != null) {
                activity!!.startActivity(Intent(activity, MainActivity::class.java))
                activity!!.finish()
            }
        }
    }

    /**
     * Load results go to RepositoryHub; a failure is reported to filtrateRepository.
     */
    private class LabelsLoadCallback : LabelManager.LoadLabelsCallback {
        override fun onError() {
            val repositoryHub = RepositoryHub
            repositoryHub.filtrateRepository.onLoadLabelsFailed()
        }

        override fun onLoaded(labels: List<*>) {
            val repositoryHub = RepositoryHub
            // The same label list goes to both the hub and uploadRecordRepository.
            repositoryHub.saveLabels(labels)
            repositoryHub.uploadRecordRepository.updateLabels(labels)
        }
    }

    private fun loadLabels() {
        LabelDriver.labelManager.loadLabels(LabelsLoadCallback())
    }
}
