/*
 * Shows a ZXing camera scanner and returns the first decoded barcode text to the calling activity.
 * onCreate requests the camera permission and builds the scanner view. onResume registers this
 * activity as the result handler and starts the camera on each resume, and onPause stops it. A
 * decoded result either sets RESULT_OK with the text in an extra or shows a toast when the text is
 * empty; both paths then finish the activity.
 */
package com.quadaria.nfctemp.feature.template

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.zxing.Result
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity
import com.quadaria.nfctemp.widget.zxingscan.ZXingScannerView
import com.quadaria.nfctemp.widget.zxingscan.core.BarcodeScannerView

import app.util2.Logger
import app.executor.AppExecutors

/**
 *  扫描条码界面
 */
class BarcodeScanActivity : NfcBaseActivity(), ZXingScannerView.ResultHandler, View.OnClickListener {
    /**
     * Built in onCreate and used afterwards by onResume and onPause.
     */
    private var scannerView : ZXingScannerView? = null

    // 检查相机权限
    private fun checkCameraPermission() {
        val hasPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
        Logger.debug("check camera permission= $hasPermission")

        // Request code 1 must match the branch in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                1
            )
        }
    }

    private fun setupToolbar() {
        // A tap on the back area goes to onClick, which finishes without setting a result.
        findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvToolBarTitle).text = resources.getString(R.string.scanIt)
    }

    /**
     * 结束
     */
    protected fun finishWithResult(resultString: String) {
        // An empty decode shows a toast and sets no result, so the caller receives Android's
        // default RESULT_CANCELED.
        if (resultString == "") {
            Toast.makeText(this, R.string.scan_failed, Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent()
            val bundle = Bundle()
            // The caller reads the text under this key.
            bundle.putString("KEY_BARCODE_SCAN_RESULT", resultString)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
        }

        finish()
    }

    /**
     * The scanner view calls this through the handler registered in onResume.
     */
    override fun handleResult(rawResult: Result) {
        val barcodeResult = rawResult.text
        finishWithResult(barcodeResult)
    }

    override fun onClick(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scanner)
        this.checkCameraPermission()
        setupToolbar()
        Logger.infoWithTag("Camera", "BarcodeScanActivity ,thread id = " + Thread.currentThread().id)
        scannerView = ZXingScannerView(this).apply {
            setBorderColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        }
        // The scanner view is added in code to the content frame of the layout.
        scannerView?.let {view->
            findViewById<FrameLayout>(R.id.flContentFrame).addView(view)
        }

    }

    override fun onPause() {
        super.onPause()
        // The camera is released whenever the activity leaves the foreground, and onResume
        // restarts it.
        scannerView?.stopCamera()
    }

    //处理权限的回调
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                // grantResults can be empty if the request was interrupted. A denial only shows a
                // toast and the scanner screen stays open.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.debug("request permission success")
                } else {
                    Logger.debug("onRequestPermissionsResult failed")
                    Toast.makeText(this, R.string.cameraMessage, Toast.LENGTH_LONG)
                        .show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        scannerView?.apply {
            // The handler is set again on every resume, before the camera starts.
            setResultHandler(this@BarcodeScanActivity)
            startCamera(object :BarcodeScannerView.SetupCameraCallback{
                override fun onSuccess() {
                    Logger.debug("SetupCamera success")
                }

                override fun onFailed() {
                    Logger.debug("SetupCamera failed")
                    // The toast is posted to the main thread so it shows there, whichever thread
                    // reports the failure.
                    AppExecutors.instance.mainThread.execute {
                        Toast.makeText(applicationContext, R.string.cameraMessage, Toast.LENGTH_LONG)
                            .show()
                    }
                }
            })
        }
    }
}
