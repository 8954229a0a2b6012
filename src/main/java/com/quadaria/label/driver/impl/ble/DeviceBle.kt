/*
 * Discovers and connects BLE label devices and sets up the shared BleChannel once the link is
 * ready. scanAdapter waits briefly for Bluetooth, then starts a filtered scan that a Timer stops
 * after scanDurationMillis. Results are keyed by address in devices, and the listener hears of
 * each new device and gets the final list on the main thread. connect or setAdapter asks
 * BleManager to connect, and progress comes back as local broadcasts to localReceiver. After
 * service discovery, a periodic MTU request runs until ACTION_MTU_CHANGED succeeds (store the MTU,
 * reopen the channel) or ten attempts pass (connect timeout); initialize must run first and reset
 * undoes it.
 */
package com.quadaria.label.driver.impl.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.ParcelUuid
import android.os.SystemClock

import com.ble.ble.BleService
import com.quadaria.label.driver.impl.channel.AbstractLabelChannel
import com.quadaria.label.driver.impl.channel.BleChannel
import com.quadaria.label.driver.label.adapter.Adapter
import com.quadaria.label.driver.label.adapter.AdapterDevice
import com.quadaria.label.driver.label.adapter.AdapterException
import com.quadaria.label.driver.label.adapter.AdapterScanListener

import app.executor.AppExecutors
import app.label.session.AdapterLabelDevice
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util2.FileChecks
import app.util2.Logger
import app.util2.MtuHolder

import java.io.IOException
import java.util.Arrays
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Open, and connected and initChannel are open too, so a subclass can change the connection flag
 * and how the channel is set up.
 */
open class DeviceBle : AdapterLabelDevice(), AdapterDevice {
    /**
     * getDefaultAdapter returns null on hardware without Bluetooth; every use goes through a null
     * check or safe call, so scanning becomes a no-op instead of failing.
     */
    private val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    private val legacyScanCallback: BluetoothAdapter.LeScanCallback = LegacyScanCallback()
    private var channel: BleChannel = BleChannel.getInstance()
    /**
     * Keyed by MAC address and cleared at each scan start. A null return from put marks a first
     * sighting, and connect(address) only finds devices seen in the latest scan. Scan callbacks
     * and main-thread runnables both touch it.
     */
    private val devices = ConcurrentHashMap<String, Adapter>()
    var scanListener: AdapterScanListener? = null
        private set
    private var scanCallback: ScanCallback = LollipopScanCallback()
    private val bleManager = BleManager.getInstance()
    open var connected = false
    /**
     * Default also applied when scanAdapter receives a zero or negative duration.
     */
    private var scanDurationMillis: Long = 8100
    private var scanTimer: Timer? = null
    private var scanTimerTask: ScanTimeoutTask? = null
    protected var currentAdapter: Adapter? = null
        private set
    private var executor = ScheduledThreadPoolExecutor(1)

    /**
     * The bCancel flag turns run into a no-op if the timer fires after cancel was called, so a
     * stale timeout can't stop a newer scan.
     */
    private inner class ScanTimeoutTask : TimerTask() {
        private var bCancel = false
        override fun cancel(): Boolean {
            bCancel = true
            return super.cancel()
        }

        override fun run() {
            if (bCancel) return
            Logger.info("stop le scan TimerTask")
            scanLeDevice(false)
        }
    }

    /**
     * Reports only devices with a non-empty name whose advertising bytes match the filter,
     * notifying once per address per scan.
     */
    private inner class LegacyScanCallback : BluetoothAdapter.LeScanCallback {
        /**
         * Compares the two bytes at offset 5 of the advertising record with [filterBytesValue].
         */
        fun matchesBeaconFilter(scanRecord: ByteArray): Boolean {
            val filterBytes = filterBytesValue
            val bytes = ByteArray(2)
            if (scanRecord.size < 6) return false
            // Copies scanRecord[5] and scanRecord[6] for the comparison.
            System.arraycopy(scanRecord, 5, bytes, 0, bytes.size)
            return if (Arrays.equals(filterBytes, bytes)) {
                true
            } else {
                false
            }
        }

        override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
            val deviceName: String? = device.name
            if (!FileChecks.isNull(deviceName) && !FileChecks.isEqual(deviceName, "")) {
                val machine = AdapterBleImpl(device, rssi, scanRecord)
                // Because of short-circuiting, put only runs for matching records. Later sightings
                // still replace the stored entry with the fresh RSSI and record, but only the
                // first one notifies.
                if (matchesBeaconFilter(scanRecord) && FileChecks.isNull(devices.put(device.address, machine))) {
                    // The map is read again on the main thread, so the listener gets the newest
                    // entry for the address, or nothing if a new scan cleared it meanwhile.
                    AppExecutors.instance.mainThread.execute({
                        val adapter = devices[device.address] as AdapterBleImpl?
                        if (adapter != null) {
                            scanListener?.onDeviceFound(adapter)
                        }
                    })
                }
            }
        }
    }

    /**
     * The callback passed to startScan; filtering here is done by the ScanFilters, so no byte
     * check is made.
     */
    private inner class LollipopScanCallback : ScanCallback() {
        override fun onScanResult(
            callbackType: Int,
            result: ScanResult?
        ) {
            super.onScanResult(callbackType, result)
            if (result == null) return
            val mode = result.scanRecord
            val machine =
                AdapterBleImpl(result.device, result.rssi, mode?.bytes)
            val preValue = devices.put(result.device.address, machine)
            if (FileChecks.isNull(preValue)) {
                AppExecutors.instance.mainThread
                    .execute({
                        val adapter = devices[result.device.address] as AdapterBleImpl?
                        if (adapter != null) {
                            scanListener?.onDeviceFound(adapter)
                        }
                    })
            }
        }
    }

    /**
     * Only these proxy actions reach localReceiver, which is registered with
     * LocalBroadcastManager, so only in-process broadcasts arrive.
     */
    private fun createReceiverFilter(): IntentFilter {
        val s = IntentFilter()
        s.addAction(".ChannelLeProxy.ACTION_GATT_CONNECTED")
        s.addAction(".ChannelLeProxy.ACTION_GATT_DISCONNECTED")
        s.addAction(".ChannelLeProxy.ACTION_CONNECT_ERROR")
        s.addAction(".ChannelLeProxy.ACTION_CONNECT_TIMEOUT")
        s.addAction(".ChannelLeProxy.ACTION_GATT_SERVICES_DISCOVERED")
        s.addAction(".ChannelLeProxy.ACTION_MTU_CHANGED")
        return s
    }

    fun createScanFilters(): List<ScanFilter> {
        val filters: MutableList<ScanFilter> = ArrayList()
        // Only devices advertising one of the printer service UUIDs are reported
        val PRINTER_SERVICE_UUID1 = ParcelUuid.fromString("00000010-0000-1000-8000-00805f9b34fb")
        val PRINTER_SERVICE_UUID2 = ParcelUuid.fromString("00003cc3-0000-1000-8000-00805f9b34fb")
        // A result is reported when it matches any one filter in the list, so devices advertising
        // either UUID get through.
        var filter = ScanFilter.Builder().setServiceUuid(PRINTER_SERVICE_UUID1).build()
        filters.add(filter)
        filter = ScanFilter.Builder().setServiceUuid(PRINTER_SERVICE_UUID2).build()
        filters.add(filter)
        return filters
    }

    fun createScanSettings(): ScanSettings {
        // setMatchMode and setCallbackType need API 23, so older versions set only the scan mode.
        val settings: ScanSettings = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build()
        } else {
            ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        }
        return settings
    }

    /**
     * Synchronized so that a start from scanAdapter and a stop from the timer thread or release
     * cannot interleave.
     */
    @Synchronized
    private fun scanLeDevice(enable: Boolean) {
        // When Bluetooth exists but is off, both start and stop return here, and no results are
        // posted. With no adapter at all the scanner calls are skipped, but the stop branch still
        // posts the list.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) return
        Logger.info("scanLeDevice LollipopAfter $enable")
        if (enable) {
            // Old timer and task are cancelled before new ones are made, so an earlier timeout
            // cannot cut the new scan short.
            if (scanTimerTask != null) {
                scanTimerTask!!.cancel()
            }
            if (scanTimer != null) {
                scanTimer!!.cancel()
            }
            scanTimerTask = ScanTimeoutTask()
            scanTimer = Timer()
            // Cleared before scanning so that first-sighting detection and the final list cover
            // only this scan.
            devices.clear()
            // One-shot stop: for example, scanAdapter(0) leads to scanLeDevice(false) about 8100
            // ms after the scan starts.
            scanTimer!!.schedule(scanTimerTask!!, scanDurationMillis)
            AppExecutors.instance.mainThread.execute(Runnable { scanListener?.onScanStart() })
            bluetoothAdapter?.bluetoothLeScanner?.startScan(
                createScanFilters(),
                createScanSettings(), scanCallback
            )
        } else {
            bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
            if (scanTimer != null) {
                scanTimer!!.cancel()
            }

            if (scanTimerTask != null) {
                scanTimerTask!!.cancel()
            }
            // Snapshot taken on this thread, so the list given to onScanResults does not change if
            // a later scan clears the map.
            val list = ArrayList(devices.values)
            AppExecutors.instance.mainThread
                .execute(Runnable { scanListener?.onScanResults(list) })
        }
    }

    /**
     * Connection to [BleService]; hands the binder over to [BleManager].
     */
    private val serviceConnection = BleServiceConnection()

    private var mtuTimer: Timer? = null
    private var mtuTimerTask: MtuRequestTask? = null
    private fun stopMtuTimers() {
        mtuTimer?.cancel()
        mtuTimerTask?.cancel()
        mtuTimer = null
        mtuTimerTask = null
    }

    /**
     * Called for ACTION_MTU_CHANGED. It is ignored with no selected adapter, for example after
     * disconnect. The periodic request timer stops first, and on failure a single request is sent
     * here directly.
     */
    fun handleMtuChanged(intent: Intent) {
        val currentAdapter = this.currentAdapter ?: return
        stopMtuTimers()
        val status = intent.getIntExtra(
            ".ChannelLeProxy.EXTRA_STATUS",
            BluetoothGatt.GATT_FAILURE
        )
        Logger.info("ACTION_MTU_CHANGED, $status")
        if (status == BluetoothGatt.GATT_SUCCESS) {
            postAdapterEvent(createAdapterEvent(1))
            val tmp =
                intent.getIntExtra(".ChannelLeProxy.EXTRA_MTU", 23)
            // An absent EXTRA_MTU yields 23, which passes, since 0x17 is 23. A smaller value posts
            // event type 8 and the channel is never opened.
            if (tmp < 0x17) {
                postEvent(
                    createEvent(null, null, 8, "TYPE_EXCEPTION_VERSION_BLE_LOW")
                )
                return
            }
            // Stored before initChannel so the channel set up next sees the negotiated value.
            MtuHolder.setMtu(tmp)
            initChannel(currentAdapter)
        } else {
            Logger.error("request MTU failed，try again!")
            // Uses the same counter as MtuRequestTask, so timer requests and failure retries share
            // one limit of ten.
            if (mtuRetryCount >= 10) {
                postConnectTimeout()
                return
            }
            mtuRetryCount++
            bleManager.requestMtu(currentAdapter.address, MtuHolder.getMtu())
        }
    }

    /** Disconnects and tells the connect listener the connection timed out. */
    private fun postConnectTimeout() {
        // disconnect clears currentAdapter, so later MTU replies and timer ticks return early.
        disconnect()
        val post = createAdapterEvent(4)
        post.errorMessage = "connect timeout"
        postAdapterEvent(post)
    }

    /**
     * Runs 50 ms after scheduling, then every 200 ms. With no reply, request ten goes out at 1850
     * ms (50 + 9 × 200), and the tick at 2050 ms posts the timeout.
     */
    private inner class MtuRequestTask : TimerTask() {
        private var bCancel = false
        override fun cancel(): Boolean {
            bCancel = true
            return super.cancel()
        }

        override fun run() {
            if (currentAdapter == null || bCancel || mtuRetryCount >= 10) {
                // cancel sets bCancel and removes the task from its Timer, so no further ticks
                // occur.
                cancel()
                if (mtuRetryCount >= 10) {
                    postConnectTimeout()
                }
                return
            }
            currentAdapter?.let {
                bleManager.requestMtu(it.address, MtuHolder.getMtu())
                mtuRetryCount++
                Logger.debug("request MTU times = $mtuRetryCount, mtu value= " + MtuHolder.getMtu())
            }
        }

    }

    /**
     * Counts MTU requests in the current negotiation. scheduleMtuRequests resets it, and both the
     * timer thread and the receiver write it.
     */
    private var mtuRetryCount = 0
        @Synchronized set(w) {
            field = w
        }

    /**
     * Turns proxy broadcasts into adapter events and keeps connected up to date. Connected is set
     * only after service discovery, not on GATT connect, which does nothing here.
     */
    private val localReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            val action = intent.action ?: return
            Logger.info("ble action=$action")
            when (action) {
                ".ChannelLeProxy.ACTION_GATT_CONNECTED" -> {

                }
                ".ChannelLeProxy.ACTION_GATT_DISCONNECTED" -> {
                    connected = false
                    val post = createAdapterEvent(2)
                    postAdapterEvent(post)
                }
                ".ChannelLeProxy.ACTION_CONNECT_ERROR" -> {
                    connected = false
                    val post = createAdapterEvent(4)
                    post.errorMessage = "connect error"
                    postAdapterEvent(post)
                }
                ".ChannelLeProxy.ACTION_CONNECT_TIMEOUT" -> {
                    connected = false
                    postConnectTimeout()
                }
                ".ChannelLeProxy.ACTION_GATT_SERVICES_DISCOVERED" -> {
                    // Discovery is acted on only while an adapter is selected, and it starts MTU
                    // negotiation.
                    if (FileChecks.isNotNull(currentAdapter)) {
                        connected = true
                        startMtuRequests()
                    }
                }
                ".ChannelLeProxy.ACTION_MTU_CHANGED" -> {
                    handleMtuChanged(intent)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Public entry point that restarts MTU negotiation from a zero count.
     */
    fun startMtuRequests() {
        scheduleMtuRequests()
    }

    private fun scheduleMtuRequests() {
        // Existing timers are stopped first, so only one periodic MTU task runs at a time.
        stopMtuTimers()
        mtuTimer = Timer()
        mtuTimerTask = MtuRequestTask()
        mtuRetryCount = 0
        mtuTimer!!.schedule(mtuTimerTask!!, 50, 200)
    }

    /**
     * Nested class, not inner, so it holds no reference to DeviceBle; the binder goes to the
     * BleManager singleton.
     */
    private class BleServiceConnection : ServiceConnection {
        /**
         * Both arguments are null when Robolectric binds a service no test registered a binder for.
         */
        override fun onServiceConnected(
            componentName: ComponentName?,
            service: IBinder?
        ) {
            service?.let { BleManager.getInstance().onServiceBound(it) }
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            Logger.warn("onServiceDisconnected()")
        }
    }

    /**
     * Runs once: the first call stores the context through super, binds BleService and registers
     * the receiver. Later calls see a context and do nothing. reset relies on the same context to
     * undo this.
     */
    @Synchronized
    override fun initialize(context: Context) {
        if (getContext() == null) {
            super.initialize(context)
            Logger.info("Bind BLE service")
            context.bindService(
                Intent(context, BleService::class.java),
                serviceConnection,
                Context.BIND_AUTO_CREATE
            )
            LocalBroadcastManager.getInstance(context).registerReceiver(
                localReceiver, createReceiverFilter()
            )
        }
    }

    override val identifier: String
        get() = "BLE"

    override fun release() {
        Logger.info("stop le scan")
        scanLeDevice(false)
    }

    @Synchronized
    @Throws(AdapterException::class)
    override fun scanAdapter(durationMillis: Long) {
        if (durationMillis <= 0) scanDurationMillis = 8100
        else scanDurationMillis = durationMillis
        Logger.debug("scan BLE")
        // Throws when Bluetooth exists but is off, before any wait or scan.
        bluetoothAdapter?.let {
            if (!it.isEnabled) throw AdapterException()
        }
        // Polls every 10 ms for up to 2000 ms. A timeout, interruption or failure is only printed,
        // and finally starts the scan anyway. scanLeDevice itself returns if Bluetooth is still
        // off.
        val waitExecutor = Executors.newSingleThreadExecutor()
        val f = waitExecutor.submit {
            bluetoothAdapter?.let {
                while (!it.isEnabled) {
                    SystemClock.sleep(10)
                }
            }
        }
        try {
            f[2000, TimeUnit.MILLISECONDS]
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: TimeoutException) {
            e.printStackTrace()
        } finally {
            waitExecutor.shutdown()
            scanLeDevice(true)
        }
    }

    /**
     * Disconnects any previously selected device first. If the address is not in the latest scan
     * results, the selection becomes null, nothing connects and only an error is logged.
     */
    override fun connect(address: String) {
        if (FileChecks.isNotNull(currentAdapter)) {
            BleManager.getInstance()
                .disconnect(currentAdapter!!.address)
        }
        currentAdapter = devices[address]
        if (currentAdapter == null) {
            Logger.error("reconnect error, curAdapter == null")
        }
        currentAdapter?.let {
            bleManager.connect(it.address, false)
        }
    }

    /**
     * Null means disconnect. Otherwise the given adapter is used as is, so it need not come from
     * the latest scan.
     */
    override fun setAdapter(currentAdapter: Adapter?) {
        if (currentAdapter == null) {
            disconnect()
            return
        }
        if (FileChecks.isNotNull(this.currentAdapter)) {
            BleManager.getInstance()
                .disconnect(this.currentAdapter!!.address)
        }
        this.currentAdapter = currentAdapter
        bleManager.connect(this.currentAdapter!!.address, false)
    }

    /**
     * Clears the selection even if no device was selected, which stops pending MTU handling.
     */
    override fun disconnect() {
        Logger.debug("Disconnect BLE device")
        currentAdapter?.let {
            bleManager.disconnect(it.address)
        }
        currentAdapter = null
    }

    override fun setScanListener(scanListener: AdapterScanListener?) {
        this.scanListener = scanListener
    }

    /**
     * Always the same singleton channel; it is tied to a device only after initChannel runs on MTU
     * success.
     */
    override fun openChannel(): AbstractLabelChannel {
        return channel
    }

    /**
     * Close, then connect with BleManager and the address, attach this device and resume. An
     * IOException at any step is only printed, and the remaining steps are skipped.
     */
    protected open fun initChannel(currentAdapter: Adapter) {
        try {
            channel.close()
            channel.connect(BleManager.getInstance(), currentAdapter.address)
            channel.setDevice(this)
            channel.resume()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Unbinds the service, unregisters the receiver, stops the scan and cancels the scan timer.
     */
    override fun reset() {
        // A device never initialised (CurApp's start thread not done yet) has nothing to undo.
        val context = getContext() ?: return
        context.unbindService(serviceConnection)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(localReceiver)
        bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
        if (scanTimer != null) {
            scanTimer!!.cancel()
        }
    }

    /**
     * Synchronized on this instance, like scanLeDevice and scanAdapter.
     */
    override val adapter: Adapter?
        @Synchronized
        get() = currentAdapter

    companion object {
        private val filterBytes = byteArrayOf(0xc3.toByte(), 0x3c.toByte())
        /**
         * The two bytes LegacyScanCallback expects at offset 5 of the advertising record.
         */
        val filterBytesValue: ByteArray
            get() = filterBytes
    }
}
