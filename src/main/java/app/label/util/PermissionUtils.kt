/*
 * Checks and requests Android runtime permissions for location, storage, Bluetooth and camera. The
 * request methods first test the whole set with hasPermissions. If any permission is missing, they
 * ask only for the entries that collectDeniedPermissions picks and return false. The user's answer
 * arrives later in the activity's permission-result callback, where isGranted evaluates the grant
 * array. The Bluetooth permission list varies by SDK level through getBluetoothPermissionsForSdk.
 */
package app.label.util

import app.util2.Logger
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import com.quadaria.nfctemp.main.CurApp

object PermissionUtils {

    private val storagePermissions = arrayOf<String>(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * A permission is listed when it is not granted, or when the system says a rationale should be
     * shown for it, so the result can include permissions that are already granted.
     */
    private fun collectDeniedPermissions(activity: Activity, requestedPermissions: Array<String>): MutableList<String> {
        val deniedPermissions: MutableList<String> = ArrayList()
        for (permission in requestedPermissions) {
            if (PermissionChecker.checkSelfPermission(activity, permission) != PermissionChecker.PERMISSION_GRANTED ||
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            ) {
                deniedPermissions.add(permission)
            }
        }
        Logger.debug("DeniedPermissions= " + deniedPermissions)
        return deniedPermissions
    }

    /**
     * Below API 23 this returns true without checking anything. Otherwise it stops at the first
     * permission that is not granted.
     */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        if (Build.VERSION.SDK_INT < 23) {
            return true
        }
        for (per in permissions) {
            val permissionChecker = PermissionChecker.checkSelfPermission(context, per)
            if (permissionChecker != PermissionChecker.PERMISSION_GRANTED) {
                Logger.debug("unauth Permissions= " + per)
                return false
            }
        }
        return true
    }

    /**
     * Returns true as soon as any permission needs a rationale; below API 24 it always returns
     * false.
     */
    fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean {
        if (Build.VERSION.SDK_INT < 24) {
            return false
        }
        for (per in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, per)) {
                return true
            }
        }
        return false
    }

    private val legacyBluetoothPermissions = arrayOf<String>(
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    val bluetoothPermissions = arrayOf<String>(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN
    )

    private val bluetoothPermissionsApi31 = arrayOf<String>(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.BLUETOOTH_SCAN
    )

    /**
     * API 31 and up adds BLUETOOTH_CONNECT and BLUETOOTH_SCAN to the set. API 24 to 30 uses the
     * four-entry set with fine location, and older levels get the legacy set without fine
     * location.
     */
    fun getBluetoothPermissionsForSdk(): Array<String> {
        val sdkInt = Build.VERSION.SDK_INT
        return if (sdkInt >= Build.VERSION_CODES.S) {
            bluetoothPermissionsApi31
        } else if (sdkInt >= Build.VERSION_CODES.N) {
            bluetoothPermissions
        } else {
            legacyBluetoothPermissions
        }
    }

    /**
     * LOCATION_MODE is read from secure settings. Any mode other than LOCATION_MODE_OFF counts as
     * enabled, and a missing setting counts as disabled.
     */
    fun isLocationEnabled(): Boolean {
        var locationMode = 0
        try {
            locationMode = Settings.Secure.getInt(CurApp.context.getContentResolver(), Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            return false
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF
    }

    /**
     * Checks the fixed legacy Bluetooth set regardless of SDK level. True means the permissions
     * are already granted; false means a request was started with the caller's requestCode.
     */
    fun requestBluetoothPermissions(activity: Activity, requestCode: Int): Boolean {
        val permissions = legacyBluetoothPermissions
        if (!hasPermissions(activity, permissions)) {
            val deniedPermissions = collectDeniedPermissions(activity, permissions)
            ActivityCompat.requestPermissions(activity, deniedPermissions.toTypedArray<String>(), requestCode)
            return false
        }
        return true
    }

    fun requestPermissions(activity: Activity, requestCode: Int, permissions: Array<String>): Boolean {
        if (!hasPermissions(activity, permissions)) {
            val deniedPermissions = collectDeniedPermissions(activity, permissions)
            ActivityCompat.requestPermissions(activity, deniedPermissions.toTypedArray<String>(), requestCode)
            return false
        }
        return true
    }

    fun requestStoragePermissions(activity: Activity): Boolean {
        val permissions = storagePermissions
        if (!hasPermissions(activity, permissions)) {
            val deniedPermissions = collectDeniedPermissions(activity, permissions)
            // The request code is fixed at 9, so the activity's result handler must match that
            // value to recognise this request.
            ActivityCompat.requestPermissions(activity, deniedPermissions.toTypedArray<String>(), 9)
            return false
        }
        return true
    }

    /**
     * Same flow as requestPermissions but with no return value; the caller learns the outcome only
     * from the result callback.
     */
    fun requestPermissionsIfNeeded(activity: Activity, permissions: Array<String>, requestCode: Int) {
        if (hasPermissions(activity, permissions)) {
            Logger.debug("permissionSuccess")
        } else {
            val deniedPermissions = collectDeniedPermissions(activity, permissions)
            ActivityCompat.requestPermissions(activity, deniedPermissions.toTypedArray<String>(), requestCode)
        }
    }

    val cameraPermissions = arrayOf<String>(Manifest.permission.CAMERA)

    /**
     * Below API 23 permissions are granted at install, so this returns true. An empty array, as
     * delivered when the request is interrupted, returns false. Otherwise every entry must be
     * PERMISSION_GRANTED.
     */
    fun isGranted(grantResults: IntArray): Boolean {
        if (Build.VERSION.SDK_INT < 23) {
            return true
        }
        if (grantResults.size == 0) {
            return false
        }
        for (r in grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
