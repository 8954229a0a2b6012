/*
 * Builds a two-section adapter and removes the only label of its second section, checking that
 * this section folds and the first does not.
 */
package app.upload2

import com.qmuiteam.qmui.widget.section.QMUISection
import home.local.StoredLabels
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cloud page's sections of labels by upload state, as FragmentCloud moves a label between them. */
@RunWith(RobolectricTestRunner::class)
class LabelSectionAdapterTest {

    /**
     * Each section's header carries its label count, and the last argument creates the section
     * unfolded.
     */
    private fun section(title: String, vararg ids: String) =
        QMUISection(SectionHeader(title, ids.size), ids.map { LabelItem(StoredLabels.withId(it)) }, false)

    @Test
    fun removingTheLastLabelOfASectionFoldsThatSection() {
        val adapter = LabelSectionAdapter()
        adapter.setData(listOf(section("Not uploaded", "A", "B"), section("Uploading", "C")))
        // Looks up the adapter position of item 0 in section 1, which is label C, the only label
        // in "Uploading".
        adapter.removeItem(adapter.findPosition(1, 0, false))
        assertTrue(adapter.getSectionDirectly(1)!!.isFold)
        assertFalse(adapter.getSectionDirectly(0)!!.isFold)
    }
}
