/*
 * Drives a Bluetooth LE label scan for an attached Fragment view: startScan checks permissions for
 * the running SDK level, then either requests them or hands performScan to a single-thread
 * executor. performScan registers ScanListener on the "BLE" device looked up at construction,
 * turns the Bluetooth adapter on if needed and starts the scan. ScanListener filters results by
 * labelId when one is set, marks found and forwards items to the view, while ConnectListener
 * forwards connection events. Every view call is skipped while no view is attached, and attachView
 * must run before startScan or the scan is abandoned.
 */
package app.ble

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.fragment.app.Fragment
import app.label.core.LabelDriver
import app.util2.Logger
import app.label.util.PermissionUtils
import com.quadaria.label.driver.label.adapter.Adapter
import com.quadaria.label.driver.label.adapter.AdapterConnectListener
import com.quadaria.label.driver.label.adapter.AdapterDevice
import com.quadaria.label.driver.label.adapter.AdapterEvent
import com.quadaria.label.driver.label.adapter.AdapterException
import com.quadaria.label.driver.label.adapter.AdapterScanListener
import com.quadaria.label.driver.label.ble.AdapterBle
import com.quadaria.nfctemp.feature.home.connect.BleContract.Presenter
import com.quadaria.nfctemp.feature.home.connect.BleContract.View
import com.quadaria.nfctemp.feature.home.connect.adapter.BleScanItem
import com.quadaria.nfctemp.main.CurApp
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class BlePresenterImpl : Presenter {

    private var view: View? = null
    private var activity: Activity? = null
    /**
     * Changed only through setFound: cleared at each startScan and set when a scanned device's
     * labelId matches; isConnected reports it.
     */
    private var found:Boolean= false
    private var scanListener: ScanListener = ScanListener()
    protected val connectListener: ConnectListener = ConnectListener()
    /**
     * One thread runs every performScan, so a scan rescheduled by the Bluetooth state receiver
     * waits behind any scan still being started.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * When non-null, scan callbacks keep only devices with this label; onScanResults sets it back
     * to null, so the next scan lists all devices unless the two-argument startScan is called
     * again.
     */
    var labelId: String? = null
    /**
     * Null when LabelDriver has no "BLE" device; every use goes through ?., so listener
     * registration, scanning and release are then skipped.
     */
    val adapterDevice:AdapterDevice?


    val hasLabelId: Boolean
        get() = labelId != null

     open fun onAdapterScanned(adapter: Adapter) {
    }

     /**
      * The label is stored and showConnected is called before the scan even starts;
      * startScan(requestCode) then resets found to false.
      */
     open fun startScan(labelId: String, requestCode: Int) {
        this.labelId = labelId
        this.view?.showConnected()
        startScan(requestCode)
    }

    init {
        adapterDevice = LabelDriver.findDevice("BLE") as AdapterDevice?
    }

    /**
     * The dialogs do not stop the flow: a missing permission is still requested right after.
     * Example: rationale due and permissions missing gives the permission dialog plus the system
     * request; the location dialog appears only when no rationale is due.
     */
    private fun requestPermissionsAfterOreo(requestCode: Int, activity: Activity) {
        val permissions = PermissionUtils
        val permissionList = permissions.getBluetoothPermissionsForSdk()
        //检查拒绝然后不再询问
        if (permissions.shouldShowRationale(activity, permissionList)) {
            if (view != null) {
                view!!.showPermissionDialog()
            }
        } else {
            //定位是否打开
            if (!permissions.isLocationEnabled()) {
                if (view != null) {
                    view!!.showLocationServiceDialog()
                }
            }
        }
        //权限是否授予
        if (!permissions.hasPermissions(activity, permissionList)) {
            // The scan is not started on this path; this method schedules it only when the
            // permissions are already held.
            val requestResult = permissions.requestPermissions(activity, requestCode, permissionList)
            Logger.debug("requestBlePermissionOreoAfter,requestResult= " + requestResult)
        } else {
            scheduleScan()

        }
    }

    /**
     * Used below Android 7.0: no rationale or location checks, only requestBluetoothPermissions
     * when something is missing, or a scan when all are granted.
     */
    private fun requestPermissionsBeforeOreo(requestCode: Int, activity: Activity) {
        Logger.debug("scanBleOreoBefore")
        val permissions = PermissionUtils
        val permissionList = permissions.getBluetoothPermissionsForSdk()
        if (!permissions.hasPermissions(activity, permissionList)) {
            permissions.requestBluetoothPermissions(activity, requestCode)
            Logger.debug("requestBlePermissionOreoBefore ")
        } else {
            scheduleScan()
        }
    }

    private fun scheduleScan() {
        // Passes this presenter because performScan lives in the companion object and reaches the
        // listener, device and view through it.
        executor.execute{performScan(this)}
    }

    open fun setFound(found:Boolean){
        this.found = found
    }

    override fun attachView(view: View) {
        this.view = view
        // Throws ClassCastException unless the view is a Fragment; activity is null while that
        // Fragment is not attached, which makes startScan return early.
        this.activity = (view as Fragment).activity
    }

    override fun isConnected(): Boolean {
        // True only after a matching labelId was seen since the last startScan; ConnectListener
        // events do not change it.
        return found
    }

    override fun startScan(requestCode: Int) {
        if (activity == null) {
            Logger.error("BlePresenterImpl scan, Activity == null")
            return
        }
        // Reset before the permission steps so a match from an earlier scan is not reported during
        // this one.
        setFound(false)

        val instance = PermissionUtils
        // These three checks are only logged; the branch below repeats what it needs using the
        // SDK-specific permission list.
        val shouldShowRequestPermissionRationale = instance.shouldShowRationale(activity!!,
                instance.bluetoothPermissions)
        Logger.debug("bluetooth scan permission Refused= $shouldShowRequestPermissionRationale")

        val hasPermissions = instance.hasPermissions(activity!!,
                instance.bluetoothPermissions)
        Logger.debug("bluetooth scan permission Authorization= $hasPermissions")
        val locationEnabled = instance.isLocationEnabled()
        Logger.debug("isLocationEnabled= $locationEnabled")
        //Android version criterion for 7.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // SDK_INT below N (API 24) takes the shorter path; every later version gets the
            // rationale and location checks.
            requestPermissionsBeforeOreo(requestCode, activity!!)
        } else {
            requestPermissionsAfterOreo(requestCode, activity!!)
        }
    }

    override fun detachView() {
        view = null
        activity = null
    }

    /**
     * Exposed to subclasses; each callback forwards the event to the view and drops it while
     * detached.
     */
    inner class ConnectListener : AdapterConnectListener {
        override fun onConnected(connectEvent: AdapterEvent) {
            if (view != null) {
                view!!.showConnectEvent(connectEvent)
            }
        }

        override fun onDisconnected(disconnectEvent: AdapterEvent) {
            if (view != null) {
                view!!.showDisconnectEvent(disconnectEvent)
            }
        }

        override fun onException(exceptionEvent: AdapterEvent) {
            if (view != null) {
                view!!.showExceptionEvent(exceptionEvent)
            }
        }
    }

    inner class ScanListener : AdapterScanListener {
        override fun onDeviceFound(adapter: Adapter?) {
            // Every found adapter is cast to AdapterBle; any other type throws ClassCastException
            // here.
            val ble = adapter as AdapterBle
            if (hasLabelId) {
                if (ble.labelId == labelId) {
                    setFound(true)
                    val item = BleScanItem(ble)
                    if (view != null) {
                        view!!.showItemAdapter(item)
                    }
                    onAdapterScanned(adapter)
                    // After a match, onAdapterScanned runs and then the device is released;
                    // without a label every device is shown and nothing is released.
                    adapterDevice?.release();
                }
            } else {
                val item = BleScanItem(ble)
                if (view != null) {
                    view!!.showItemAdapter(item)
                }
            }
        }

        override fun onScanStart() {
            Logger.debug("BLE scan onScanStart")
            if (view != null) {
                view!!.showProgress()
            }
        }

        override fun onScanResults(adapterList: List<Adapter?>?) {
            Logger.debug("BLE scan onScanResult")
            // A null or empty list shows the empty state; labelId is still cleared below.
            if (adapterList.isNullOrEmpty()) {
                if (view != null) {
                    view!!.showEmpty()
                }
            } else {
                val dataList: MutableList<BleScanItem>
                if (hasLabelId) {
                    dataList = ArrayList()
                    // Example: three adapters with one matching labelId give a one-item list and
                    // found = true; no match passes an empty list to showDevices, not showEmpty.
                    for (i in adapterList.indices) {
                        val adapter = adapterList[i] as AdapterBle
                        if (adapter.labelId == labelId) {
                            dataList.add(BleScanItem(adapter))
                            setFound(true)
                        }
                    }
                    if (view != null) {
                        view!!.showDevices(dataList)
                    }
                } else {
                    dataList = ArrayList()
                    for (i in adapterList.indices) {
                        val adapter = adapterList[i] as AdapterBle
                        dataList.add(BleScanItem(adapter))
                    }
                    if (view != null) {
                        view!!.showDevices(dataList)
                    }
                }
            }
            // Cleared after every result list, empty ones included, so a label filter applies to
            // one scan only.
            labelId = null
        }

    }

    companion object {

        // Runs on the executor: registers the scan listener, turns Bluetooth on if needed and starts scanning
        private fun performScan(presenter: BlePresenterImpl) {
            try {
                // Set on each run before any enabling, so callbacks from the scan started below
                // reach ScanListener.
                presenter.adapterDevice?.setScanListener(presenter.scanListener);
                val bluetoothManager = CurApp.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val adapter = bluetoothManager.adapter
                if (!adapter.isEnabled){
                    // Enabling may complete later; the scan is then scheduled again once the adapter is on.
                    val receiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                                CurApp.context.unregisterReceiver(this)
                                presenter.scheduleScan()
                            }
                        }
                    }
                    CurApp.context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
                    // If enable() accepted the request but the adapter is not on yet, return and
                    // let the receiver reschedule on STATE_ON, staying registered until then; if
                    // already on or enable() returned false, the receiver is dropped and the scan
                    // starts directly.
                    if (adapter.enable() && !adapter.isEnabled) {
                        return
                    }
                    CurApp.context.unregisterReceiver(receiver)
                }
                presenter.adapterDevice?.scanAdapter()

            } catch (exception: AdapterException) {
                exception.printStackTrace()
                // This runs on the executor thread, so showEmpty is posted to the UI thread;
                // skipped when activity or view is null.
                presenter.activity?.runOnUiThread { presenter.view?.showEmpty() }
            }
        }
    }



}
