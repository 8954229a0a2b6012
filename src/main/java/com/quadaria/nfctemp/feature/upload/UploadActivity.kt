/*
 * Hosts FragmentUpload in the uploadActivity container under a title bar. Both the toolbar back
 * button and the back key finish the activity. Results for permission request code 9 are forwarded
 * on EventBus as a PermissionEvent, which the fragment listens for.
 */
package com.quadaria.nfctemp.feature.upload

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.event.PermissionEvent
import app.util2.Logger
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity
import org.greenrobot.eventbus.EventBus

class UploadActivity : NfcBaseActivity() {

    private var fragment: FragmentUpload? = null
    lateinit var tvTile: TextView
    /**
     * Always true, so handleBack always finishes the activity.
     */
    private val finishOnBack = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_upload)

        setupFragment()

        tvTile = findViewById(R.id.tvToolBarTitle)
        tvTile.setText(R.string.label_upload_title)
        findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener { v: View? -> this@UploadActivity.handleBack() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the ACTION_DOWN of the back key is consumed; returning true keeps the default back
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            handleBack()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.debug("main request permission")
        if (requestCode == 9) {
            // An empty result, as when the request is cancelled, counts as failure, and so does a
            // denied first permission.
            val success = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            Logger.debug("request BLE  result= " + success)
            EventBus.getDefault().post(PermissionEvent(9, success))
        }
    }

    private fun handleBack() {
        if (finishOnBack) {
            this.finish()
        }
    }

    private fun setupFragment() {
        val fragmentTransaction = this.supportFragmentManager.beginTransaction()
        // A fragment found by its tag, for example after the activity is recreated, is reused
        // rather than creating a second instance.
        var f = this.supportFragmentManager.findFragmentByTag(KEY_UPLOAD_FRAGMENT) as FragmentUpload?
        if (f == null) {
            f = FragmentUpload.newInstance()
        }
        this.fragment = f
        fragmentTransaction.replace(R.id.uploadActivity, f, KEY_UPLOAD_FRAGMENT)
        fragmentTransaction.commit()
    }

    companion object {
        /**
         * Callers put the id list into the intent under this key, as both the bundle extra name
         * and the list key inside the bundle.
         */
        const val KEY_UPLOAD_LABEL_IDS: String = "KEY_UPLOAD_LABEL_IDS"

        private const val KEY_UPLOAD_FRAGMENT: String = "KEY_UPLOAD_FRAGMENT"
    }
}
