package com.quadaria.nfctemp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import androidx.test.platform.app.InstrumentationRegistry
import com.quadaria.nfctemp.widget.TableView
import stubs.nfclabel.LabelImage
import stubs.nfclabel.ShadowLabelIsoDep
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start command (README: `mvn -q test-compile exec:exec@start`), not a test: starts the app
 * the way Android does under Robolectric (the manifest's application, then the launcher activity
 * from the package manager), lets the splash's 2 s pass, opens the activity it starts, prints the
 * screen's activity and visible texts and saves a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowLabelIsoDep::class])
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
        System.getProperty("start.nfc")?.takeIf { it.isNotEmpty() }?.let { tapLabel(home, it) }
    }

    /**
     * `-Dstart.nfc=SAMPLE` (a LabelImage sample: coldChain, coldChainExcursion,
     * roomTemperatureHumidity): that label tapped on the home screen, through its onNewIntent as
     * Android delivers a tag; prints the screen that follows once it has loaded (or the tip shown).
     */
    private fun tapLabel(home: Activity, sample: String) {
        val image = LabelImage::class.java.getMethod(sample).invoke(null) as LabelImage
        println("Tap: NFC label $sample")
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, ShadowLabelIsoDep.intentFor(image))
        val next = NfcTaps.await { shadowOf(home).nextStartedActivity }
            ?: return println("  (no screen followed; tip: ${ShadowToast.getTextOfLatestToast()})")
        val screen = NfcTaps.open(next)
        NfcTaps.await(8) { null }
        show(screen)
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
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
