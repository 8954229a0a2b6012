package com.quadaria.nfctemp.feature.template

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.repository.RepositoryHub
import app.template.TemplateData
import androidx.viewpager.widget.ViewPager
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.MainActivity
import com.quadaria.nfctemp.feature.home.connect.FragmentScanBook
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.concurrent.thread

/** Shared steps of the template tests: the screens as the app opens them, and waiting for its threads. */
object TemplateScreens {

    /**
     * Lets the main looper's clock run until [done] holds (the app works on Rx and executor threads,
     * a camera hands frames at its pace), at most 15 s.
     */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(50)
        }
    }

    /** The stored templates (Room refuses the main thread). */
    fun storedTemplates(): List<TemplateData> {
        var all: List<TemplateData> = emptyList()
        thread { all = RepositoryHub.templateRepository.getDao()!!.getAll() }.join()
        return all
    }

    /**
     * Empties the template table: the app keeps its database in a process-wide singleton, which
     * outlives one test's application under Robolectric.
     */
    fun clearTemplates() = thread {
        val dao = RepositoryHub.templateRepository.getDao()!!
        dao.getAll().forEach { dao.deleteById(it.templateId) }
    }.join()

    /** The home screen (the splash's target) with the Connect page's Read (0) or Config (1) page shown. */
    fun homeOnPage(page: Int): ActivityController<MainActivity> {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        home.get().findViewById<ViewPager>(R.id.vpReadConfigContainer).currentItem = page
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /** Home → Connect's Config page → the template button: the editor the app opens, with no label. */
    fun openEditorFromHome(): TemplateActivity {
        val main = homeOnPage(1).get()
        val book = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is FragmentScanBook }
        book.requireView().findViewById<View>(R.id.fabTemplateEdit).performClick()
        return start(main) as TemplateActivity
    }

    /** Saves the form as a new template through the app's naming dialog. */
    fun saveAsNew(editor: Activity, name: String, intro: String) {
        editor.findViewById<View>(R.id.tvSaveTemplate).performClick()
        // a form holding a saved template first asks: save as new or update
        if (ShadowDialog.getLatestDialog() is QMUIDialog) {
            clickText(ShadowDialog.getLatestDialog().window!!.decorView, editor.getString(R.string.template_save_item_new))
        }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etTemplateName).setText(name)
        // leaving the name field runs the app's duplicate-name check, which enables Save
        dialog.findViewById<EditText>(R.id.etTemplateIntro).apply { setText(intro); requestFocus() }
        idleUntil { dialog.findViewById<View>(R.id.tvSaveTemplate).isEnabled }
        dialog.findViewById<View>(R.id.tvSaveTemplate).performClick()
        // the app takes the stored template as the form's own when it shows its saved tip
        idleUntil { ShadowDialog.getLatestDialog() is QMUITipDialog }
        check(storedTemplates().any { it.templateIntro.contains(name) })
    }

    /** Clicks the view under [root] showing [text] (dialog buttons and list items). */
    fun clickText(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v = find(root) ?: error("no view shows \"$text\"")
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
    }

    /** The texts a screen shows. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Starts the activity [from] asked for last, as Android would. */
    fun start(from: Activity): FragmentActivity {
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        return Robolectric.buildActivity(type, intent).setup().visible().get()
    }
}
