package app.upload2

import android.view.View
import android.view.ViewGroup
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter

/**
 * Sticky sectioned rows of the upload report: LabelItem rows under SectionHeader headers
 * (LabelSectionAdapter makes and binds them). The upload list neither loads more rows into a
 * section nor adds custom rows, so the adapter never asks for those two kinds; they get an empty
 * view.
 */
abstract class ReportRows :
    QMUIStickySectionAdapter<SectionHeader, LabelItem, QMUIStickySectionAdapter.ViewHolder>() {

    override fun onCreateSectionLoadingViewHolder(viewGroup: ViewGroup): ViewHolder =
        ViewHolder(View(viewGroup.context))

    override fun onCreateCustomItemViewHolder(viewGroup: ViewGroup, type: Int): ViewHolder =
        ViewHolder(View(viewGroup.context))
}
