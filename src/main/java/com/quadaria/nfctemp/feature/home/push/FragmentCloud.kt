/*
 * Shows label upload records from an activity-shared FragmentCloudViewModel in a sticky, foldable
 * list of four sections, where the section index equals the item status (0 not uploaded, 1
 * uploading, 2 uploaded, 3 failed). onViewCreated gets the view model, builds the adapter, and
 * then setupViews loads the current map into sections. It also subscribes to addLabelListLive for
 * pushed items and to uploadLabelList for shrinking. Each LabelItem is observed on its own; when
 * its status changes it moves from the section of its previous status (uploadState) to the section
 * of its new one, and the four count texts are recomputed. Tapping a not-uploaded or failed item
 * starts an upload, or opens sign-in when there is no token.
 */
package com.quadaria.nfctemp.feature.home.push

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.Logger
import app.upload2.LabelItem
import app.upload2.LabelSectionAdapter
import app.upload2.SectionHeader
import app.util.Navigator
import app.util.SettingsStore
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

@ActivityScoped
class FragmentCloud @Inject constructor() : BaseFragment() {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so every use goes through safe calls and
     * falls back to null or 0 once the view is gone.
     */
    private var viewModel: FragmentCloudViewModel? = null
    /**
     * Created in setupAdapter, which must run before setupViews attaches it to the list.
     */
    private lateinit var adapter: LabelSectionAdapter
    /**
     * Kept because its observer is registered with observeForever and is not tied to a lifecycle;
     * onDestroyView removes it, otherwise it would keep calling addItem after the view is
     * destroyed.
     */
    private var addLabelObserver: Observer<LabelItem?>? = null
    /**
     * Drops from each of the four sections the items whose labelId is no longer a key in
     * uploadMap, then redraws and recounts. For example, sections holding 5 items against a 4-key
     * map lose the missing item, and its header count drops by one.
     */
    private fun refreshUploadSections(uploadMap: ConcurrentHashMap<String, LabelItem>) {
        val sectionLoad = adapter.getSectionDirectly(0)
        if (sectionLoad != null) {
            removeMissingItems(0, sectionLoad, uploadMap)
        }
        val sectionProgress = adapter.getSectionDirectly(1)
        if (sectionProgress != null) {
            removeMissingItems(1, sectionProgress, uploadMap)
        }
        val sectionFinished = adapter.getSectionDirectly(2)
        if (sectionFinished != null) {
            removeMissingItems(2, sectionFinished, uploadMap)
        }
        val sectionFailed = adapter.getSectionDirectly(3)
        if (sectionFailed != null) {
            removeMissingItems(3, sectionFailed, uploadMap)
        }
        // Each section was set again above; one redraw shows the headers' new counts.
        adapter.notifyDataSetChanged()
        // The total comes from the map size, not from the section sizes, so items whose status is
        // outside 0..3 still count toward it.
        val allCount = viewModel?.uploadLabelList?.value?.size ?: 0
        val progressCount = adapter.getSectionDirectly(1)?.itemCount ?: 0
        val failedCount = adapter.getSectionDirectly(3)?.itemCount ?: 0
        val finishCount = adapter.getSectionDirectly(2)?.itemCount ?: 0
        updateCountTexts(allCount, progressCount, failedCount, finishCount)
    }

    /**
     * Each count is appended to its localized prefix string, e.g. the failed prefix followed by 3.
     */
    private fun updateCountTexts(allCount: Int, progressCount: Int, failedCount: Int, finishCount: Int) {
        // requireView() throws when there is no view, so count updates are skipped unless
        // isViewAttached().
        if (!isViewAttached()) return
        requireView().findViewById<TextView>(R.id.tvLoadLabelAmount).text =
            getString(R.string.upload_load_label_amount) + allCount
        requireView().findViewById<TextView>(R.id.tvUploadProgressAmount).text =
            getString(R.string.upload_progress_amount) + progressCount
        requireView().findViewById<TextView>(R.id.tvUploadFailedAmount).text =
            getString(R.string.upload_failed_amount) + failedCount
        requireView().findViewById<TextView>(R.id.tvUploadSuccessAmount).text =
            getString(R.string.upload_success_amount) + finishCount
    }

    /**
     * The layout manager's default params make each row full width and as tall as its content.
     * loadUploadHistory fills the sections before observeUploadRecords starts comparing their
     * sizes with the map.
     */
    private fun setupViews() {
        val tittleHomePage = requireView().findViewById<TextView>(R.id.tvToolBarTitle)
        tittleHomePage.text = getString(R.string.tabCloud)
        val recyclerView = requireView().findViewById<QMUIStickySectionLayout>(R.id.qmuiSslUpload)
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(context) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
        recyclerView.setLayoutManager(layoutManager)

        loadUploadHistory()

        observeUploadRecords()

    }

    /**
     * Removes in place through the iterator, which avoids the ConcurrentModificationException that
     * removing inside a for loop would raise. It then writes the new size into the header and
     * replaces the section, keeping its fold state.
     */
    private fun removeMissingItems(
        sectionIndex: Int,
        section: QMUISection<SectionHeader, LabelItem>,
        uploadMap: ConcurrentHashMap<String, LabelItem>
    ) {
        val list = adapter.itemsOf(section)
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val key = item.labelId
            val uploadItem = uploadMap[key]
            if (uploadItem == null) {
                iterator.remove()
            }
        }
        // The cast allows a null header, in which case the list is still replaced but no count is
        // written.
        val header = section.header as SectionHeader?
        if (header != null) {
            header.count = list.size
        }
        adapter.replaceSection(sectionIndex, QMUISection(section.header, list, section.isFold))
    }

    /**
     * The header count starts at the list size and is kept in step by later removals and
     * replacements.
     */
    private fun createSection(
        title: String,
        isExpanded: Boolean,
        list: List<LabelItem>
    ): QMUISection<SectionHeader, LabelItem> {
        val header = SectionHeader(title, list.size)
        return QMUISection(header, list, isExpanded)
    }

    /**
     * A section that does not exist counts as 0.
     */
    private fun getSectionSize(sectionIndex: Int): Int {
        return adapter.getSectionDirectly(sectionIndex)?.itemCount ?: 0
    }

    /**
     * The callback consumes long clicks without doing anything. A header tap toggles its fold, and
     * an item tap uploads it only when its status is 0 or 3.
     */
    private fun setupAdapter() {
        adapter = LabelSectionAdapter()
        adapter.setCallback(object : QMUIStickySectionAdapter.Callback<SectionHeader, LabelItem> {

            override fun onItemLongClick(
                holder: QMUIStickySectionAdapter.ViewHolder,
                position: Int
            ): Boolean {
                return true
            }

            override fun onItemClick(
                holder: QMUIStickySectionAdapter.ViewHolder,
                position: Int
            ) {
                if (holder is LabelSectionAdapter.HeaderViewHolder) {
                    // For the pinned sticky header the callback's position is used; for an
                    // ordinary header row it is the holder's own adapter position.
                    val adapterPos = if (holder.isForStickyHeader) position else holder.adapterPosition
                    adapter.toggleFold(adapterPos, false)
                    return
                }

                Logger.debug("QMUIStickySectionAdapter.ViewHolder position= $position")

                // A null item or a status outside 0..3 matches no branch, so the tap does nothing.
                val uploadStatus = adapter.getSectionItem(position) as LabelItem?
                val status = uploadStatus?.status

                // 0: not uploaded, 1: uploading, 2: uploaded, 3: upload failed
                when (status) {
                    0, 3 -> {
                        uploadStatus?.let { uploadItem(it, position) }
                    }
                    2 -> {
                        // Уже загружено
                    }
                    1 -> {
                        // Уже загружается
                    }
                }
            }

            // Left empty because every section is filled at once in loadUploadHistory.
            override fun loadMore(
                section: QMUISection<SectionHeader, LabelItem>,
                loadBefore: Boolean
            ) {

            }

        })

    }



    /**
     * Buckets the map's entries by status into four lists and always adds the sections in the
     * order 0..3, so the section index matches the status used by addItem and observeItemStatus.
     * Items with any other status are observed but placed in no section. When the view model or
     * its map is null, no sections are set and the texts show zeros.
     */
    private fun loadUploadHistory() {
        Logger.debug("FragmentCloudViewModel loadUploadHis")
        val recyclerView = requireView().findViewById<QMUIStickySectionLayout>(R.id.qmuiSslUpload)
        recyclerView.setAdapter(adapter, true)

        val iterator: MutableIterator<MutableMap.MutableEntry<String, LabelItem>>? =
            viewModel?.uploadLabelList?.value?.entries?.iterator()

        val uploadCount = viewModel?.uploadLabelList?.value?.size
        Logger.debug("uploadRecords size= $uploadCount")

        val listNoUpload = ArrayList<LabelItem>()
        val listProgressUpload = ArrayList<LabelItem>()
        val listFinishUpload = ArrayList<LabelItem>()
        val listFailedUpload = ArrayList<LabelItem>()

        if (iterator != null) {
            while (iterator.hasNext()) {
                val item = iterator.next()
                val labelItem = item.value
                // Each item is observed so that later status changes move it between sections.
                observeItem(labelItem)
                // 0: not uploaded, 1: uploading, 2: uploaded, 3: upload failed
                when (labelItem.status) {
                    0 -> listNoUpload.add(labelItem)
                    1 -> listProgressUpload.add(labelItem)
                    2 -> listFinishUpload.add(labelItem)
                    3 -> listFailedUpload.add(labelItem)
                }
            }

            val sections = ArrayList<QMUISection<SectionHeader, LabelItem>>()
            val headerNoUpload = getString(R.string.upload_header_no_upload)
            sections.add(
                createSection(
                    headerNoUpload,
                    true,
                    listNoUpload
                )
            )
            val headerProgress = getString(R.string.upload_header_upload_progress)
            sections.add(
                createSection(
                    headerProgress,
                    true,
                    listProgressUpload
                )
            )
            val headerFinished = getString(R.string.upload_header_upload_success)
            sections.add(
                createSection(
                    headerFinished,
                    true,
                    listFinishUpload
                )
            )
            val headerFailed = getString(R.string.upload_header_upload_failed)
            sections.add(
                createSection(
                    headerFailed,
                    true,
                    listFailedUpload
                )
            )

            adapter.setData(sections)
        }

        val allUploadCount = viewModel?.uploadLabelList?.value?.size ?: 0
        updateCountTexts(
            allUploadCount,
            listProgressUpload.size,
            listFailedUpload.size,
            listFinishUpload.size
        )

        // Null pushes are ignored; every non-null item goes to addItem, which places it in the
        // section of its status.
        val observer = Observer<LabelItem?> { labelItem ->
            Logger.debug("addLabelListLive observe labelId= ${labelItem?.labelId}")
            labelItem?.let {
                addItem(it)
            }
        }
        addLabelObserver = observer
        viewModel?.addLabelListLive?.observeForever(observer)

    }

    /**
     * uploadState holds the previous status. When it differs from status and is non-negative, the
     * item leaves that section first, for example uploadState 0 and status 1 moves it from section
     * 0 to section 1. A negative uploadState only adds the item.
     */
    private fun addItem(labelItem: LabelItem) {
        // move the item out of the section of its previous status
        val lastUploadStatus = labelItem.uploadState
        val uploadStatus = labelItem.status
        if (lastUploadStatus != uploadStatus && lastUploadStatus >= 0) {
            val lastSection = adapter.getSectionDirectly(lastUploadStatus)
            val lastList = lastSection?.let { adapter.itemsOf(it) }
            lastList?.remove(labelItem)
            val lastHeader = lastSection?.header as SectionHeader?
            val lastCount = lastList?.size ?: 0
            if (lastHeader != null) {
                lastHeader.count = lastCount
            }
            lastList?.let { adapter.replaceSection(lastUploadStatus, QMUISection(lastSection.header, it, lastSection.isFold)) }
        }
        adapter.addItem(uploadStatus, labelItem)
        observeItem(labelItem)
        // Redraws only while the view exists, since the observer can fire without one.
        if (isViewAttached()) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * viewLifecycleOwner throws when there is no view, hence the guard. Binding to it ends these
     * observers together with the view.
     */
    private fun observeItem(labelItem: LabelItem) {
        if (!isViewAttached()) return
        labelItem.observe(
            viewLifecycleOwner
        ) { item -> observeItemStatus(labelItem, item) }
    }

    /**
     * If item.position is outside 0 until the adapter's item count (e.g. -1), the item is moved
     * only when uploadState is in 0..3 and differs from status. Otherwise it is removed at its
     * position and re-added under its status. Either path ends by recomputing the four count
     * texts.
     */
    private fun observeItemStatus(
        labelItem: LabelItem,
        item: LabelItem?
    ) {
        val itemCount = adapter.itemCount
        var bindPosition = item?.position ?: -1
        if (item != null && isViewAttached()) {
            val lastUploadStatus = item.uploadState
            val uploadStatus = item.status
            Logger.debug("observeItemStatus bindPosition = $bindPosition,lastUploadStatus= $lastUploadStatus, uploadStatus=$uploadStatus")

            if (bindPosition < 0 || bindPosition >= itemCount){
                if (lastUploadStatus in 0..3 && lastUploadStatus != uploadStatus){
                    Logger.debug("lastUploadStatus= $lastUploadStatus, uploadStatus= $uploadStatus, labelId= ${item.labelId}")
                    val lastSection = adapter.getSectionDirectly(lastUploadStatus)
                    val lastList = lastSection?.let { adapter.itemsOf(it) }
                    lastList?.remove(labelItem)
                    val lastHeader = lastSection?.header as SectionHeader?
                    val lastCount = lastList?.size ?: 0
                    if (lastHeader != null) {
                        lastHeader.count = lastCount
                    }
                    lastList?.let { adapter.replaceSection(lastUploadStatus, QMUISection(lastSection.header, it, lastSection.isFold)) }
                    adapter.addItem(uploadStatus, item)
                    adapter.notifyDataSetChanged()
                }
            }else{
                adapter.removeItem(item.position)
                adapter.addItem(item.status, item)
                adapter.notifyDataSetChanged()
            }

            val allUploadCount = viewModel?.uploadLabelList?.value?.size ?: 0
            val progressCount = adapter.getSectionDirectly(1)?.itemCount ?: 0
            val failedCount = adapter.getSectionDirectly(3)?.itemCount ?: 0
            val finishCount = adapter.getSectionDirectly(2)?.itemCount ?: 0
            updateCountTexts(allUploadCount, progressCount, failedCount, finishCount)

        } else {
            Logger.error("observe item == null")
        }
    }

    /**
     * Only a shrinking map triggers a refresh. For example, 6 shown items against a 5-entry map
     * call refreshUploadSections, while 6 or 7 entries do nothing here.
     */
    private fun observeUploadRecords() {
        Logger.debug("observerUploadRecord")
        viewModel?.uploadLabelList?.observe(viewLifecycleOwner
        ) { uploadMap ->
            val recordItemCount =
                getSectionSize(0) + getSectionSize(1) + getSectionSize(2) + getSectionSize(3)
            val curUploadItemCount = uploadMap?.size
            Logger.debug("curUploadItemCount= $curUploadItemCount, recordItemCount=$recordItemCount")
            if (uploadMap != null && uploadMap.size < recordItemCount) {
                refreshUploadSections(uploadMap)

            }
        }
    }

    /**
     * With a missing or empty sign token, sign-in opens instead. Otherwise the current status is
     * saved into uploadState before status is set to 1, because the reverse order would lose the
     * old section. Then the item is assigned to its own value so that its observers run
     * observeItemStatus, and the push service is started. Example: a failed item (3) gets
     * uploadState 3 and status 1, so it moves from section 3 to section 1.
     */
    fun uploadItem(labelItem: LabelItem, position: Int) {
        val token: String? = SettingsStore.getInstance().signToken
        if (token == null || token.isEmpty()) {
            // not signed in
            Navigator.startSignActivity()
        } else {
            labelItem.uploadState = labelItem.status
            labelItem.status = 1

            labelItem.value = labelItem

            Navigator.startPushServiceWithLabel(hostActivity, labelItem.labelId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cloud, container, false)
    }

    /**
     * Removes the forever observer and drops the view model, so callbacks that arrive later find
     * null and do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        addLabelObserver?.let { viewModel?.addLabelListLive?.removeObserver(it) }
        addLabelObserver = null
        viewModel = null
    }

    override fun onDetach() {
        super.onDetach()
        viewModel?.addLabelListLive?.removeObservers(this)
    }

    /**
     * The view model comes from the host activity and is shared with it. setupAdapter must precede
     * setupViews, which attaches the adapter and fills it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(hostActivity).get(
            FragmentCloudViewModel::class.java)

        setupAdapter()
        setupViews()
    }


}
