package com.quadaria.nfctemp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.label.core.LabelDriver
import com.quadaria.nfctemp.feature.home.MainActivity
import com.quadaria.nfctemp.widget.TableView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.nfclabel.LabelImage
import stubs.nfclabel.ShadowLabelIsoDep

/**
 * Steps of the NFC read job as a user takes them, shared by its tests and the start command: the
 * home screen once the label driver is up, a label tapped (Android hands MainActivity the tag
 * through onNewIntent), the screens that follow and what they show. Needs
 * `@Config(shadows = [ShadowLabelIsoDep::class])`.
 */
internal object NfcTaps {

    /** MainActivity shown, and CurApp's start thread done with LabelDriver.init. */
    fun home(): ActivityController<MainActivity> {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        await { runCatching { LabelDriver.findDevice("NFC") }.getOrNull() }
        return home
    }

    fun tap(home: ActivityController<out Activity>, image: LabelImage) {
        home.newIntent(ShadowLabelIsoDep.intentFor(image))
    }

    /** Runs the main looper (the app answers on it from its worker threads) until [found] gives a value. */
    fun <T> await(seconds: Long = 20, found: () -> T?): T? {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            found()?.let { return it }
            if (System.currentTimeMillis() > deadline) return null
            Thread.sleep(50)
        }
    }

    /** The activity [started] names, started with it and shown. */
    @Suppress("UNCHECKED_CAST")
    fun open(started: Intent): Activity =
        Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started)
            .setup().visible().get()

    /** Visible texts in screen order; a table gives its header and rows, cells joined by " | ". */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is TableView -> (listOf(cells(view, "header")) + rows(view)).map { it.joinToString(" | ").replace('\n', ' ') }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A table's rows (TableView keeps them for drawing only). */
    @Suppress("UNCHECKED_CAST")
    fun rows(table: TableView): List<List<String>> =
        (TableView::class.java.getDeclaredField("rows").apply { isAccessible = true }.get(table) as List<List<String>>)
            .map { row -> row.map { it.replace('\n', ' ') } }

    @Suppress("UNCHECKED_CAST")
    private fun cells(table: TableView, field: String): List<String> =
        TableView::class.java.getDeclaredField(field).apply { isAccessible = true }.get(table) as List<String>
}
