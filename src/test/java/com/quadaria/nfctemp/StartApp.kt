package com.quadaria.nfctemp

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.quadaria.nfctemp.feature.home.connect.FragmentScanBook
import com.quadaria.nfctemp.platform.PlatformServerProcess
import com.quadaria.nfctemp.feature.home.MainActivity
import com.quadaria.nfctemp.feature.home.search.ShadowWorkerFilter
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.blelabel.BleLabels
import stubs.blelabel.ShadowLabelScanner
import androidx.test.platform.app.InstrumentationRegistry
import com.quadaria.nfctemp.widget.TableView
import stubs.camera.ShadowBarcodeCamera
import stubs.nfclabel.LabelImage
import stubs.nfclabel.ShadowLabelIsoDep
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start command (README: `mvn -q test-compile exec:exec@start`), not a test: starts the app
 * the way Android does under Robolectric (the manifest's application, then the launcher activity
 * from the package manager), lets the splash's 2 s pass, opens the activity it starts, prints the
 * screen's activity and visible texts and saves a PNG of it to target/start-screen.png. The
 * platform server stand-in runs beside it (its output, such as the verification codes, is printed).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowBarcodeCamera::class, ShadowLabelIsoDep::class, ShadowLabelScanner::class, ShadowWorkerFilter::class])
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(activityClass(launch.component!!.className), launch).setup().get()
        show(splash)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        val home = Robolectric.buildActivity(activityClass(next.component!!.className), next).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        show(home)
        System.getProperty("start.barcode")?.takeIf { it.isNotEmpty() }?.let { scanIntoTemplate(home, it) }
        System.getProperty("start.nfc")?.takeIf { it.isNotEmpty() }?.let { tapLabel(home, it) }
        System.getProperty("start.ble")?.takeIf { it.isNotEmpty() }?.let { readBleLabels(home, it) }
    }

    /**
     * `-Dstart.ble=SAMPLE,SAMPLE` (LabelImage samples): those labels in range as BLE labels, the
     * phone's Bluetooth permissions granted and location on; the Read page's Scan lists them, and
     * each is tapped, read and the screen that follows printed (or the tip shown).
     */
    private fun readBleLabels(home: Activity, samples: String) {
        val images = samples.split(',').map { LabelImage::class.java.getMethod(it.trim()).invoke(null) as LabelImage }
        BleLabels.inRange(*images.toTypedArray())
        BleScreens.phoneReadyForBle()
        readPage(home)
        val list = BleScreens.scan(home as MainActivity, 0, images.size)
        // an NFC step leaves its label's row until the scan clears it: wait (as long as the BLE tests
        // give a scan) until the list shows a row for each label put in range
        val ids = images.map { BleLabels.labelId(it) }
        BleScreens.idleUntil(20) {
            list.measure(1080, 1920)
            list.layout(0, 0, 1080, 1920)
            ids.all { id -> BleScreens.texts(list).any { it.contains(id) } }
        }
        show(home)
        for (i in images.indices) {
            println("Tap: BLE label ${BleLabels.address(i + 1)} (${images[i].labelId()})")
            BleScreens.tap(list, BleLabels.labelId(images[i]))
            if (!BleScreens.idleUntil(20) { shadowOf(home).peekNextStartedActivity() != null }) {
                println("  (no screen followed; tip: ${ShadowToast.getTextOfLatestToast()})")
                continue
            }
            val screen = startNext(home)
            BleScreens.idleUntil(5) { false }
            show(screen)
        }
    }

    /** `-Dstart.barcode=TEXT`: Config page → template editor → scan button, the camera sees TEXT. */
    private fun scanIntoTemplate(home: Activity, text: String) {
        ShadowBarcodeCamera.show(text)
        shadowOf(home.application).grantPermissions(Manifest.permission.CAMERA)
        home.findViewById<ViewPager>(R.id.vpReadConfigContainer).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        (home as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is FragmentScanBook }.requireView().findViewById<View>(R.id.fabTemplateEdit).performClick()
        val editor = startNext(home)
        editor.findViewById<View>(R.id.btnScanBarCode).performClick()
        val request = shadowOf(editor).peekNextStartedActivityForResult()
        val scanner = startNext(editor)
        show(scanner)
        while (!scanner.isFinishing) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        shadowOf(editor).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        show(editor)
    }

    private fun startNext(from: Activity): Activity {
        val next = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(activityClass(next.component!!.className), next).setup().visible().get()
    }

    /**
     * `-Dstart.nfc=SAMPLE` (a LabelImage sample: coldChain, coldChainExcursion,
     * roomTemperatureHumidity): that label tapped on the home screen, through its onNewIntent as
     * Android delivers a tag; prints the screen that follows once it has loaded (or the tip shown).
     */
    private fun tapLabel(home: Activity, sample: String) {
        val image = LabelImage::class.java.getMethod(sample).invoke(null) as LabelImage
        readPage(home)
        println("Tap: NFC label $sample")
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, ShadowLabelIsoDep.intentFor(image))
        val next = NfcTaps.await { shadowOf(home).nextStartedActivity }
            ?: return println("  (no screen followed; tip: ${ShadowToast.getTextOfLatestToast()})")
        val screen = NfcTaps.open(next)
        NfcTaps.await(8) { null }
        show(screen)
    }

    /** The Connect page's Read page, where a tapped or scanned label is read (a barcode step leaves the Config page). */
    private fun readPage(home: Activity) {
        home.findViewById<ViewPager>(R.id.vpReadConfigContainer).currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(name: String) = Class.forName(name) as Class<Activity>

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.name}")
        texts(root).forEach { println("  $it") }
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start-screen.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (picture: $png)")
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is TableView -> NfcTaps.texts(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // the platform server stand-in, unless platform.host names a server already running
            if (System.getProperty("platform.host").isNullOrEmpty()) PlatformServerProcess.start(null)
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
