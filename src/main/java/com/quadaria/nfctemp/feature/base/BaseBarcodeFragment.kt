/*
 * Starts BarcodeScanActivity once camera permission is held, and requests the permission first
 * otherwise; a grant for request code 4 then starts the scan from the permission callback. A
 * RESULT_OK for code 10001 carries the scanned text in an extra. That text must pass
 * isValidBarcode to reach the subclass's onBarcodeScanned, and a toast is shown when it fails.
 * cache2 is emptied when the view is destroyed.
 */
package com.quadaria.nfctemp.feature.base

import android.app.Activity
import android.content.Intent
import app.label.util.PermissionUtils
import app.label.util.ToastUtil
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.template.BarcodeScanActivity

abstract class BaseBarcodeFragment : BaseFragment() {
    open var cache2: MutableMap<Any, Any> = mutableMapOf()

    protected abstract fun onBarcodeScanned(barcode: String)

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Replaces the base clearing instead of extending it, so the inherited cache map is not
     * emptied here. BaseFragment.onDestroyView already dispatches to this method, so cache2 is
     * cleared twice per view destruction.
     */
    override fun clearCache() {
        cache2.clear()
    }

    protected fun startBarcodeScan() {
        val permissionUtils = PermissionUtils
        if (!permissionUtils.hasPermissions(hostActivity, permissionUtils.cameraPermissions)) {
            permissionUtils.requestPermissionsIfNeeded(hostActivity, permissionUtils.cameraPermissions, CAMERA_PERMISSIONS_REQUEST_CODE)
        } else {
            startActivityForResult(Intent(hostActivity, BarcodeScanActivity::class.java), CONTENT_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans, other request codes and a missing extra all end here without any
        // message.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CONTENT_REQUEST -> data?.getStringExtra("KEY_BARCODE_SCAN_RESULT")?.let {
                    if (isValidBarcode(it)) {
                        onBarcodeScanned(it)
                    } else {
                        ToastUtil.showToast(R.string.QRToast)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE && PermissionUtils.isGranted(grantResults)) {
            startActivityForResult(Intent(hostActivity, BarcodeScanActivity::class.java), CONTENT_REQUEST)
        }
    }

    /**
     * matches needs the whole string to fit, so "AB12" passes while "AB-12" or a 21-character
     * value fails.
     */
    private fun isValidBarcode(value: String): Boolean {
        return value.matches(Regex("^[a-z0-9A-Z]{1,20}"))
    }

    companion object {
        private const val CONTENT_REQUEST = 10001
        private const val CAMERA_PERMISSIONS_REQUEST_CODE = 4
    }
}
