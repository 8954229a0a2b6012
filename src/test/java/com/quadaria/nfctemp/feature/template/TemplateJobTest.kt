/*
 * Covers saving, listing, loading, updating and deleting templates through the editor and list
 * screens. Each test starts with no stored templates. Screens are reached by clicking the editor's
 * list text and starting the activity it launched. Changes to storage are checked through
 * storedTemplates. The delete tip must show only the first time the list is opened.
 */
package com.quadaria.nfctemp.feature.template

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.TipsDialog
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.template.TemplateScreens.clearTemplates
import com.quadaria.nfctemp.feature.template.TemplateScreens.clickText
import com.quadaria.nfctemp.feature.template.TemplateScreens.idleUntil
import com.quadaria.nfctemp.feature.template.TemplateScreens.openEditorFromHome
import com.quadaria.nfctemp.feature.template.TemplateScreens.saveAsNew
import com.quadaria.nfctemp.feature.template.TemplateScreens.start
import com.quadaria.nfctemp.feature.template.TemplateScreens.storedTemplates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Runs under Robolectric with only the default shadows.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateJobTest {

    @Before
    fun emptyDatabase() = clearTemplates()
    @Test
    fun savedTemplateListsAndLoadsIntoTheForm() {
        val editor = openEditorFromHome()
        editor.findViewById<EditText>(R.id.etCompanyName).setText("Cold Co")
        editor.findViewById<EditText>(R.id.etWaybillNB).setText("WB42")
        // Saves the filled form as a new template named Frozen.
        saveAsNew(editor, "Frozen", "minus 18")

        editor.findViewById<TextView>(R.id.tvTemplateList).performClick()
        val list = start(editor)
        val rows = list.findViewById<RecyclerView>(R.id.rvTemplateList)
        // The list fills in after the activity starts, so the row count is polled before a row is
        // read.
        idleUntil { rows.childCount == 1 }
        assertEquals("Frozen", rows.getChildAt(0).findViewById<TextView>(R.id.tvTemplateName).text.toString())

        rows.getChildAt(0).performClick()
        // A row click starts the editor again, and the saved fields must load into its form.
        val loaded = start(list)
        idleUntil { loaded.findViewById<EditText>(R.id.etCompanyName).text.toString() == "Cold Co" }
        assertEquals("WB42", loaded.findViewById<EditText>(R.id.etWaybillNB).text.toString())
    }

    @Test
    fun loadedTemplateUpdatesInPlaceAndLongPressDeletes() {
        val editor = openEditorFromHome()
        saveAsNew(editor, "Frozen", "minus 18")
        // the template just saved is the form's own now: Save offers save-as-new or update
        editor.findViewById<EditText>(R.id.etCompanyName).setText("Ice Ltd")
        editor.findViewById<TextView>(R.id.tvSaveTemplate).performClick()
        // Choosing update must rewrite the one stored template rather than add a second, which the
        // single() call checks.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, editor.getString(R.string.template_save_item_update))
        idleUntil { storedTemplates().single().templateJson.contains("Ice Ltd") }

        editor.findViewById<TextView>(R.id.tvTemplateList).performClick()
        val list = start(editor)
        val rows = list.findViewById<RecyclerView>(R.id.rvTemplateList)
        idleUntil { rows.childCount == 1 }
        // On this first open the tip dialog must be showing, and it is dismissed with its know
        // button before the long press.
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip is TipsDialog && tip.isShowing)
        tip.findViewById<TextView>(R.id.tvKnow).performClick()

        rows.getChildAt(0).performLongClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, list.getString(R.string.template_template_delete_delete))
        idleUntil { storedTemplates().isEmpty() }
        // Both storage and the adapter must be empty after the delete.
        assertEquals(0, rows.adapter!!.itemCount)
        // the delete tip, once known, is not shown again
        saveAsNew(editor, "Chilled", "plus 4")
        editor.findViewById<TextView>(R.id.tvTemplateList).performClick()
        val again = start(editor).findViewById<RecyclerView>(R.id.rvTemplateList)
        idleUntil { again.childCount == 1 }
        // After the tip was marked known, opening the list again must not show it.
        assertFalse(ShadowDialog.getLatestDialog() is TipsDialog)
    }
}
