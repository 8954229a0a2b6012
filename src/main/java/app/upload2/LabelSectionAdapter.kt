/*
 * Binds sticky sections whose headers are SectionHeader and whose rows are LabelItem. Header
 * holders show the title with its count and a chevron that folds the section when tapped. Row
 * holders show the id, waybill and status visuals and record their adapter position in
 * LabelItem.position. addItem and removeItem edit one section by copying its rows, updating the
 * header count in place and passing a rebuilt section list to setData through replaceSection.
 */
package app.upload2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import app.label.util.DateUtils
import app.util2.Logger
import com.quadaria.nfctemp.R
import com.qmuiteam.qmui.R.attr
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import java.util.Date

class LabelSectionAdapter : ReportRows() {

    class HeaderViewHolder(itemView: View) : QMUIStickySectionAdapter.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tvHeaderTitle)
        /**
         * Kept public so onBindSectionHeader can attach the fold click listener to it.
         */
        val arrowView: ImageView = itemView.findViewById(R.id.arrowView)
        
        init {
            arrowView.setImageDrawable(QMUIResHelper
                    .getAttrDrawable(arrowView.context, attr.qmui_common_list_item_chevron))
            arrowView.scaleType = ImageView.ScaleType.CENTER
        }

        fun bindHeader(header: SectionHeader, isFold: Boolean) {
            titleView.text = header.displayText;
            // The chevron is unrotated when folded and turned 90 degrees when expanded.
            arrowView.rotation = if (isFold) 0F else 90F;
        }
    }

    class LabelViewHolder(itemView: View) : QMUIStickySectionAdapter.ViewHolder(itemView)  {
        private val idView: TextView = itemView.findViewById(R.id.tvBleId)
        private val nicknameView: TextView = itemView.findViewById(R.id.tvLabelName)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.pbUpload)
        private val resultView: ImageView = itemView.findViewById(R.id.ivUploadResult)
        private val dateView: TextView = itemView.findViewById(R.id.tvUploadedDate)
        private val noUploadView: ImageView = itemView.findViewById(R.id.ivNoUpload)
        private val liveData = MutableLiveData<Any>()

        /**
         * Holds the status of the last bound item.
         */
        @Status private var status = 0
        /**
         * Only the four named statuses change anything. NO_UPLOAD leaves the date view's
         * visibility as it was, but its timestamp is 0, so the text is empty.
         */
        private fun updateStatusIcon(item: LabelItem) {
            when (item.status) {
                STATUS_NO_UPLOAD -> {
                    progressBar.setVisibility(View.GONE)
                    resultView.setVisibility(View.GONE)
                    noUploadView.setVisibility(View.VISIBLE)
                }
                STATUS_UPLOADING -> {
                    progressBar.setVisibility(View.VISIBLE)
                    resultView.setVisibility(View.GONE)
                    noUploadView.setVisibility(View.GONE)
                    dateView.setVisibility(View.GONE)
                }
                STATUS_FAILED -> {
                    progressBar.setVisibility(View.GONE)
                    resultView.setVisibility(View.VISIBLE)
                    resultView.setImageResource(item.iconRes)
                    noUploadView.setVisibility(View.GONE)
                    dateView.setVisibility(View.VISIBLE)
                }
                STATUS_SUCCESS -> {
                    progressBar.setVisibility(View.GONE)
                    resultView.setVisibility(View.VISIBLE)
                    resultView.setImageResource(item.iconRes)
                    noUploadView.setVisibility(View.GONE)
                    dateView.setVisibility(View.VISIBLE)
                }
            }
        }

        private fun bindLabel(item: LabelItem) {
            status = item.status
            val resources = idView.resources
            // Prefix and value are joined with no space, unlike in LabelListAdapter.
            idView.text = resources.getString(R.string.label_id) + item.labelId
            nicknameView.text = resources.getString(R.string.label_nickname) + item.waybillNumber
            // A zero or negative timestamp gives an empty date, as every NO_UPLOAD or UPLOADING
            // item has.
            dateView.text = if (item.timestamp > 0) DateUtils.formatDateTime(Date(item.timestamp)) else ""

            // Literal status 1 shows the progress bar. Every other status shows the result icon
            // with iconRes, which is 0 for UPLOADING.
            if (item.status == 1) {
                resultView.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
                resultView.visibility = View.VISIBLE
                resultView.setImageResource(item.iconRes)
            }
        }

        /**
         * updateStatusIcon runs second, so for the four named statuses its visibilities override
         * the ones bindLabel set.
         */
        fun bind(item: LabelItem) {
            bindLabel(item)
            updateStatusIcon(item)
        }
    }

    override fun onCreateSectionItemViewHolder(viewGroup: ViewGroup): QMUIStickySectionAdapter.ViewHolder {
        return LabelViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.adapter_upload_label, viewGroup, false))
    }

    override fun onCreateSectionHeaderViewHolder(viewGroup: ViewGroup): QMUIStickySectionAdapter.ViewHolder {
        return HeaderViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.adapter_upload_header, viewGroup, false))
    }

    override fun onBindSectionItem(holder: QMUIStickySectionAdapter.ViewHolder, position: Int, group: QMUISection<SectionHeader, LabelItem>, itemIndex: Int) {
        Logger.debug("itemIndex= $itemIndex, position= $position")
        // A null row binds nothing and leaves position unchanged.
        val model: LabelItem? = group.getItemAt(itemIndex) as LabelItem?
        model?.let {
            (holder as LabelViewHolder).bind(it)
            // removeItem resets this to -1.
            it.position = position
        }
    }

    override fun onBindSectionHeader(holder: QMUIStickySectionAdapter.ViewHolder, position: Int, group: QMUISection<SectionHeader, LabelItem>) {
        (holder as HeaderViewHolder).bindHeader(group.header as SectionHeader, group.isFold);
        // Each bind replaces the arrow's listener with one that captures this holder and position.
        holder.arrowView.setOnClickListener { onHeaderClick(holder, position, this, it) }
    }

    // Sticky header copies use the given position, list rows their own adapter position
    private fun onHeaderClick(holder: HeaderViewHolder, position: Int, adapter: LabelSectionAdapter, v: View) {
        adapter.toggleFold(if (holder.isForStickyHeader) position else holder.adapterPosition, false)
    }

    /**
     * Here position is a section index, not an adapter position, and a missing section does
     * nothing. A duplicate labelId is not added, but the count is still rewritten and the section
     * replaced. For example, a 3-row section gets header count 4 for a new id and stays at 3 for
     * an existing one.
     */
    fun addItem(position: Int, item: LabelItem) {
        val sectionIndex = position
        val section: QMUISection<SectionHeader, LabelItem>? = getSectionDirectly(sectionIndex)
        section?.let { itemsOf(it) }?.run {
            var exists = false
            for(it in this) if (it.labelId == item.labelId) { exists = true; break }
            if (!exists) add(item)
            val header: SectionHeader  = section.header as SectionHeader;
            header.count = size;
            replaceSection(sectionIndex, QMUISection(header, this, section.isFold))
        }
    }

    fun removeItem(position: Int) {
        // Here position is an adapter position; a header or a missing row returns early.
        val item = getSectionItem(position) as LabelItem? ?: return
        val sectionIndex = getSectionIndex(position)
        val section: QMUISection<SectionHeader, LabelItem>? = getSectionDirectly(sectionIndex)
        section?.let { itemsOf(it) }?.run {
            val iterator = iterator()
            // Scans for the first row with the same labelId, and returns before changing anything
            // if none matches.
            do {
                if (!iterator.hasNext()) return
            } while (iterator.next().labelId != item.labelId)
            iterator.remove()
            val count = size
            (section.header as SectionHeader).count = count
            // Marks the removed item as no longer bound to a row.
            item.position = -1
            replaceSection(sectionIndex, QMUISection(section.header, this, section.isFold))
            // An emptied section gets toggleFold at its header's adapter position, the same call
            // the header click makes.
            if (count == 0) toggleFold(findPosition(sectionIndex, QMUISection.ITEM_INDEX_SECTION_HEADER, false), false)
        }
    }

    /** A copy of the section's rows; QMUISection keeps its own list to itself. */
    fun itemsOf(section: QMUISection<SectionHeader, LabelItem>): MutableList<LabelItem> =
        MutableList(section.itemCount) { section.getItemAt(it) }

    /** Sets the sections again with the one at sectionIndex swapped, and lets the adapter diff them. */
    fun replaceSection(sectionIndex: Int, section: QMUISection<SectionHeader, LabelItem>) {
        // Every call hands setData the full list, with sections other than sectionIndex passed as
        // they are.
        setData(List(sectionCount) { if (it == sectionIndex) section else getSectionDirectly(it) })
    }
}
