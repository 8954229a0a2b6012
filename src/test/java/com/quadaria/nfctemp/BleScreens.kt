package com.quadaria.nfctemp

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.label.core.LabelDriver
import app.label.session.AbstractLabelDevice
import com.quadaria.label.driver.impl.ble.DeviceBle
import com.quadaria.label.driver.impl.channel.BleChannel
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quadaria.nfctemp.feature.home.MainActivity
import com.quadaria.nfctemp.feature.home.connect.FragmentConnect
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the BLE job tests share: the phone made ready for a BLE scan, the home screen, its scan lists. */
object BleScreens {

    /** Idles the main looper until done() or the deadline; the driver works on its own threads. */
    fun idleUntil(seconds: Int = 15, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** The Bluetooth and location permissions granted and location on, as a user would set them. */
    fun phoneReadyForBle() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
        )
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        bleDeviceOnThisApp()
    }

    /**
     * Robolectric gives each test a new application and Bluetooth adapter but keeps the app's
     * objects from the tests before (the driver's devices, LocalBroadcastManager's instance), where
     * a phone would start a new process: the BLE device takes this test's adapter, the BLE channel
     * drops what an earlier test left, the device lets go of the old application and is set up on
     * this one.
     */
    private fun bleDeviceOnThisApp() {
        val app = RuntimeEnvironment.getApplication()
        val ble = LabelDriver.findDevice("BLE") as DeviceBle
        synchronized(ble) {
            DeviceBle::class.java.getDeclaredField("bluetoothAdapter").apply { isAccessible = true }
                .set(ble, BluetoothAdapter.getDefaultAdapter())
            BleChannel.getInstance().stop()
            val old = ble.getContext() ?: return // CurApp's start sets it up on this application
            if (old === app) return
            ble.reset()
            LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
            AbstractLabelDevice::class.java.getDeclaredField("context").apply { isAccessible = true }.set(ble, null)
            ble.initialize(app)
        }
    }

    /** The home screen (the splash's target) with the Connect page's Read (0) or Config (1) page shown. */
    fun home(page: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.findViewById<ViewPager>(R.id.vpReadConfigContainer).currentItem = page
        idleUntil(1) { false }
        return main
    }

    /** Taps Scan and waits for the page's list to show count devices (or the scan to end). */
    fun scan(main: MainActivity, page: Int, count: Int): RecyclerView {
        main.findViewById<View>(R.id.btnScanBle).performClick()
        val connect = main.supportFragmentManager.fragments.first { it is FragmentConnect }
        val pageFragment: Fragment = connect.childFragmentManager.fragments.filter { it.view != null && it.id != 0 }[page]
        val list = pageFragment.requireView().findViewById<RecyclerView>(R.id.rvBleList)
        idleUntil(12) { (list.adapter?.itemCount ?: 0) >= count }
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        return list
    }

    fun tap(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Taps the row of the label [labelId]: the list shows the labels in the order the scan heard
     * them (Robolectric's scanner keeps its results in a HashSet).
     */
    fun tap(list: RecyclerView, labelId: String) = tap(list, (0 until list.adapter!!.itemCount).first { i ->
        texts(list.findViewHolderForAdapterPosition(i)!!.itemView).any { it.contains(labelId) }
    })

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is android.widget.TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
