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
import com.qmuiteam.qmui.util.i_2
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import java.util.Date

/**
 * Sticky sectioned list with SectionHeader rows carrying a chevron and LabelItem rows showing
 * upload state.
 */
class LabelSectionAdapter : ReportRows() {

    class HeaderViewHolder(itemView: View) : QMUIStickySectionAdapter.c_2(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tvHeaderTitle)
        val arrowView: ImageView = itemView.findViewById(R.id.arrowView)
        
        init {
            arrowView.setImageDrawable(i_2
                    .f(arrowView.context, attr.qmui_common_list_item_chevron))
            arrowView.scaleType = ImageView.ScaleType.CENTER
        }

        fun bindHeader(header: SectionHeader, isExpand: Boolean) {
            titleView.text = header.displayText;
            // The chevron is unrotated when expanded and turned 90 degrees when collapsed.
            arrowView.rotation = if (isExpand) 0F else 90F;
        }
    }

    class LabelViewHolder(itemView: View) : QMUIStickySectionAdapter.c_2(itemView)  {
        private val idView: TextView = itemView.findViewById(R.id.tvBleId)
        private val nicknameView: TextView = itemView.findViewById(R.id.tvLabelName)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.pbUpload)
        private val resultView: ImageView = itemView.findViewById(R.id.ivUploadResult)
        private val dateView: TextView = itemView.findViewById(R.id.tvUploadedDate)
        private val noUploadView: ImageView = itemView.findViewById(R.id.ivNoUpload)
        private val liveData = MutableLiveData<Any>()

        @Status private var status = 0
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
            idView.text = resources.getString(R.string.label_id) + item.labelId
            nicknameView.text = resources.getString(R.string.label_nickname) + item.waybillNumber
            // A zero timestamp, as set for NO_UPLOAD and UPLOADING, leaves the date blank.
            dateView.text = if (item.timestamp > 0) DateUtils.formatDateTime(Date(item.timestamp)) else ""

            // bind runs updateStatusIcon after this, which resets these views for each of the four
            // known statuses.
            if (item.status == 1) {
                resultView.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
                resultView.visibility = View.VISIBLE
                resultView.setImageResource(item.iconRes)
            }
        }

        fun bind(item: LabelItem) {
            // Order matters: updateStatusIcon must run last so its visibilities override
            // bindLabel's.
            bindLabel(item)
            updateStatusIcon(item)
        }
    }

    override fun V(viewGroup: ViewGroup): QMUIStickySectionAdapter.c_2 {
        return LabelViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.adapter_upload_label, viewGroup, false))
    }

    override fun U(viewGroup: ViewGroup): QMUIStickySectionAdapter.c_2 {
        return HeaderViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.adapter_upload_header, viewGroup, false))
    }

    override fun Q(holder: QMUIStickySectionAdapter.c_2, position: Int, group: QMUISection<SectionHeader, LabelItem>, itemIndex: Int) {
        Logger.debug("itemIndex= $itemIndex, position= $position")
        // A null model leaves the row unbound.
        val model: LabelItem? = group.d(itemIndex) as LabelItem?
        model?.let {
            (holder as LabelViewHolder).bind(it)
            // This records the adapter position on the item, and removeItem resets it to -1.
            it.position = position
        }
    }

    override fun P(holder: QMUIStickySectionAdapter.c_2, position: Int, group: QMUISection<SectionHeader, LabelItem>) {
        (holder as HeaderViewHolder).bindHeader(group.c() as SectionHeader, group.l());
        // The listener is replaced on every bind, capturing that bind's position.
        holder.arrowView.setOnClickListener { onHeaderClick(holder, position, this, it) }
    }

    // Sticky header copies use the given position, list rows their own adapter position
    private fun onHeaderClick(holder: HeaderViewHolder, position: Int, adapter: LabelSectionAdapter, v: View) {
        adapter.f0(if (holder.v) position else holder.j(), false)
    }

    /**
     * position is used directly as the section index. An item whose labelId is already present is
     * not added again, but the header count is refreshed either way.
     */
    fun addItem(position: Int, item: LabelItem) {
        val sectionIndex = position
        val section: QMUISection<SectionHeader, LabelItem>? = I(sectionIndex)
        section?.f()?.run {
            var exists = false
            for(it in this) if (it.labelId == item.labelId) { exists = true; break }
            if (!exists) add(item)
            val header: SectionHeader  = section.c() as SectionHeader;
            header.count = section.f().size;
            D(true, true)
        }
    }

    fun removeItem(position: Int) {
        // Here position is an adapter position. The method returns if no LabelItem is there.
        val item = K(position) as LabelItem? ?: return
        val sectionIndex = J(position)
        val section: QMUISection<SectionHeader, LabelItem>? = I(sectionIndex)
        section?.f()?.run {
            val iterator = iterator()
            // This stops at the first entry with the same labelId and returns unchanged if none
            // matches.
            do {
                if (!iterator.hasNext()) return
            } while (iterator.next().labelId != item.labelId)
            iterator.remove()
            val count = section.f().size
            (section.c() as SectionHeader).count = count
            item.position = -1
            g.removeAt(position)
            h.removeAt(position)
            D(true, true)
            // An emptied section gets f0 with its index, the same call the header click makes.
            if (count == 0) f0(sectionIndex, false)
        }
    }
}
