package com.quadaria.nfctemp

import android.Manifest
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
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

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is android.widget.TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
