/*
 * Models a section header as fixed text plus a count that LabelSectionAdapter changes in place,
 * shown as text(count); text A with count 3 shows A(3). cloneForDiff snapshots both values.
 * Because contents compare by displayText, a later count change makes a header differ from its
 * clone.
 */
package app.upload2

import com.qmuiteam.qmui.widget.section.QMUISection

class SectionHeader(val text: String, var count: Int): QMUISection.Model<SectionHeader> {
    override fun cloneForDiff(): SectionHeader {
        return SectionHeader(text, count)
    }

    override fun isSameContent(model: SectionHeader): Boolean {
        return areContentsTheSame(model)
    }

    override fun isSameItem(model: SectionHeader): Boolean {
        return areItemsTheSame(model)
    }

    val displayText: String
    get() {
        return "$text($count)"
    }

    fun areItemsTheSame(other: SectionHeader): Boolean {
        return true
    }

    fun areContentsTheSame(other: SectionHeader): Boolean {
        return this.displayText == other.displayText || this.displayText != null && this.displayText == other.displayText
    }

}
