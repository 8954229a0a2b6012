/*
 * Backs a RecyclerView list of labels with an ordered display list plus a labelId-keyed cache map
 * that the search filter reads from. displayLabel and updateLabels add or replace items and start
 * an IO-thread alarm check for each one. Each check result lands on the main thread, updates its
 * item and signals labelSubject, whose throttled subscription redraws the list. The sort methods
 * and the filter rebuild the display list in place, and selection for manage mode lives on each
 * item. The refresh subscription lasts until an adapter observer is unregistered.
 */
package com.quadaria.nfctemp.feature.home.search

import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.humidity.AlarmChecker
import app.humidity.CheckResult
import android.content.Intent
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.connect.adapter.LabelState
import com.quadaria.nfctemp.feature.statistics.StatisticsActivity
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.model.dao.LabelInfoDatabase
import com.quadaria.nfctemp.model.dao.filtrate.LabelInfo
import home.local.AscLabelItemComparator
import home.local.DescLabelItemComparator
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject
import app.repository.RepositoryHub
import app.label.util.DateUtils
import app.label.util.PowerIconMapper
import app.util2.Logger
import java.util.PriorityQueue
import java.util.TreeMap
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
class LabelCacheAdapter : RecyclerView.Adapter<LabelCacheAdapter.LabelViewHolder>(), Filterable {

    /**
     * When null, a long press is still reported as handled.
     */
    var longClickListener: OnItemLongClickListener? = null
    private var labelFilter: LabelFilter
    private var disposable: Disposable? = null
    /**
     * Keyed by labelId and locked on itself because LabelFilter reads it from the filter's worker
     * thread.
     */
    private val cacheLabelsMap = HashMap<String, LabelState>()
    /**
     * Display order: every RecyclerView position indexes this list, and filtering or sorting
     * replaces its contents.
     */
    private val labelItems = ArrayList<LabelState>()
    private var selectMode = false
    /**
     * Each alarm check result pushes a value here; the number itself is ignored, and only its
     * arrival triggers a redraw.
     */
    internal val labelSubject: Subject<Long> = PublishSubject.create()

    init {
        this.labelFilter = LabelFilter()
        subscribeThrottledRefresh()
    }

    // Coalesces refresh requests coming from label setting checks.
    private fun subscribeThrottledRefresh() {
        // throttleLatest passes the first signal at once and then at most the newest one per 300
        // ms window, so ten results arriving within 50 ms give one redraw straight away and one
        // more about 300 ms later.
        disposable = labelSubject.throttleLatest(
            300L,
            TimeUnit.MILLISECONDS
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                this.notifyDataSetChanged()
            }
    }

    /**
     * Stores a LabelInfo through the filtrate repository, caches the item and puts it at position
     * 0; it does not notify the adapter, so each caller does that itself.
     */
    private fun insertLabelItem(labelItem: LabelState) {
        val labelFilter = RepositoryHub.filtrateRepository
        labelFilter.insert(LabelInfo(labelItem.label))
        synchronized(cacheLabelsMap) { cacheLabelsMap[labelItem.labelId] = labelItem }
        labelItems.add(0, labelItem)
        Logger.info("LabelItemAdapter notifyDataSetChanged")
    }

    /**
     * Runs AlarmChecker on an IO thread and hands the result to a LabelCacheObserver on the main
     * thread; no handle to the subscription is kept here.
     */
    private fun loadLabelSetting(labelItem: LabelState) {
        Observable.create { emitter: ObservableEmitter<CheckResult> ->
            emitLabelSetting(labelItem, emitter)
        }.subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            LabelCacheObserver(
                labelItem,
                this
            )
        )
    }

    /**
     * With no setting nothing is emitted and the stream never completes, so the observer is never
     * called and the item keeps its previous tempState.
     */
    private fun emitLabelSetting(labelItem: LabelState, emitter: ObservableEmitter<CheckResult>) {
        labelItem.setting?.let { setting ->
            emitter.onNext(AlarmChecker.checkAlarm(setting))
            emitter.onComplete()
        }
    }

    private fun isSelectMode(): Boolean {
        return selectMode
    }

    private fun getItemList(): ArrayList<LabelState> {
        return labelItems
    }

    /**
     * Replaces every existing entry with this id by a fresh LabelState at the top; for example,
     * with list [A, B, C] and B shown again, the result is [B', A, C].
     */
    fun displayLabel(label: Label) {
        Logger.debug("display label" + label.id)
        with(labelItems.iterator()) {
            while (hasNext()) {
                val labelItem = next()
                if (label.id == labelItem.labelId) {
                    remove()
                    synchronized(cacheLabelsMap) { cacheLabelsMap.remove(labelItem.labelId) }
                }
            }
        }
        val labelItem = LabelState(label)
        insertLabelItem(labelItem)
        loadLabelSetting(labelItem)
        notifyDataSetChanged()
    }

    /**
     * Reuses the cached item for each known id after updating it with the new label, and clears
     * its selection. Items not yet cached are appended at the end, while cached ones are removed
     * from their place and reinserted at the top. So list [A] with input [A, C] becomes [A, C],
     * and list [A, B] with input [A, B] becomes [B, A], because each cached item is moved to the
     * top in turn.
     */
    fun updateLabels(labels: List<Label>) {
        Logger.debug("display label list")
        val labelItems = ArrayList<LabelState>()
        for (label in labels) {
            val labelItem = cacheLabelsMap[label.id]?.apply { updateLabel(label) } ?: LabelState(label)
            labelItem.isSelected = false
            loadLabelSetting(labelItem)
            labelItems.add(labelItem)
        }
        for (labelItem in labelItems.toList()) {
            val cacheItem = cacheLabelsMap[labelItem.labelId]
            // A label first seen in this call is cached and appended without going through
            // insertLabelItem, so no LabelInfo is stored for it here.
            if (cacheItem == null) {
                this.labelItems.add(labelItem)
                synchronized(cacheLabelsMap) { cacheLabelsMap[labelItem.labelId] = labelItem }
            } else {
                this.labelItems.remove(cacheItem)
                insertLabelItem(labelItem)
            }
        }
        notifyDataSetChanged()
    }

    fun getSelectedItems(): List<LabelState> {
        return labelItems.filter { it.isSelected }.toList()
    }

    fun getSelectedLabels(): List<Label> {
        return labelItems.filter { it.isSelected }.map { it.label }.toList()
    }

    /**
     * Removes selected items from both the display list and the cache, so a later empty filter
     * query does not bring them back.
     */
    fun removeSelectedItems() {
        with(getItemList().iterator()) {
            while (hasNext()) {
                val labelItem = next()
                if (labelItem.isSelected) {
                    remove()
                    synchronized(cacheLabelsMap) { cacheLabelsMap.remove(labelItem.labelId) }
                }
            }
        }
        notifyDataSetChanged()
    }

    fun hasSelectedItem(): Boolean {
        for (labelItem in labelItems) {
            if (labelItem.isSelected) {
                return true
            }
        }
        return false
    }

    /**
     * Rebinding every row makes each checkbox show the new isSelected value.
     */
    fun setAllChecked(selected: Boolean) {
        for (labelItem in labelItems) {
            labelItem.isSelected = selected
        }
        notifyItemRangeChanged(0, labelItems.size)
    }

    /**
     * Rebinding makes each holder show or hide its checkbox.
     */
    fun setSelectMode(selected: Boolean) {
        selectMode = selected
        notifyItemRangeChanged(0, labelItems.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_label_item,
            parent,
            false
        )
        return LabelViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        bindLabelItem(holder, position)
    }

    /**
     * Disposing here ends the throttled refresh for good; init subscribes only once, so
     * re-attaching the adapter does not restart it.
     */
    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        disposable?.dispose()
    }

    /**
     * The click handlers capture the position from bind time. With no long-click listener, a long
     * press returns true and counts as handled.
     */
    private fun bindLabelItem(holder: LabelViewHolder, position: Int) {
        val labelItem = labelItems[position]
        with(holder) {
            setCheckBoxVisible(isSelectMode())
            setCheckedState(labelItem.isSelected)
            bindLabel(labelItem)
            itemView.setOnClickListener { onLabelItemClicked(holder, labelItem, position) }
            itemView.setOnLongClickListener {
                longClickListener?.onItemLongClick(position, labelItem) ?: true
            }
        }
    }

    /**
     * In select mode a tap toggles the checkbox and isSelected together; otherwise it opens
     * statistics for this labelId.
     */
    private fun onLabelItemClicked(holder: LabelViewHolder, labelItem: LabelState, position: Int) {
        if (isSelectMode()) {
            val checkBox = holder.getCheckBox()
            if (checkBox.isChecked) {
                checkBox.isChecked = false
                labelItem.isSelected = false
            } else {
                checkBox.isChecked = true
                labelItem.isSelected = true
            }
            // Rebinds this row, and bindLabelItem then sets the checkbox from isSelected again.
            notifyItemChanged(position)
        } else {
            val intent = Intent(holder.itemView.context, StatisticsActivity::class.java)
            intent.putExtra("KEY_CURRENT_LABEL_ID", labelItem.labelId)
            holder.itemView.context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return labelItems.size
    }

    override fun getFilter(): Filter {
        return labelFilter
    }

    /**
     * Drains a PriorityQueue built with DescLabelItemComparator, so the list ends up in that
     * comparator's order with the queue head first; an empty list returns without notifying.
     */
    fun sortItemsByPriority() {
        if (labelItems.size <= 0) return
        val priorityQueue = PriorityQueue(
            labelItems.size,
            DescLabelItemComparator()
        )
        priorityQueue.addAll(labelItems)
        labelItems.clear()
        while (!priorityQueue.isEmpty()) {
            labelItems.add(priorityQueue.peek())
            priorityQueue.remove()
        }
        notifyDataSetChanged()
    }

    /**
     * Same drain as sortItemsByPriority, ordered by AscLabelItemComparator instead.
     */
    fun sortItemsByTime() {
        if (labelItems.size <= 0) return
        val priorityQueue = PriorityQueue(
            labelItems.size,
            AscLabelItemComparator()
        )
        priorityQueue.addAll(labelItems)
        labelItems.clear()
        while (!priorityQueue.isEmpty()) {
            labelItems.add(priorityQueue.peek())
            priorityQueue.remove()
        }
        notifyDataSetChanged()
    }

    /**
     * Orders by labelId compared as strings, so "10" sorts before "9" when ascending. Items
     * sharing a labelId collapse in the TreeMap to the last one seen, which shrinks the list.
     */
    fun sortItemsByIdDescending() {
        if (labelItems.size <= 0) return
        val treeMap = TreeMap<String, LabelState>()
        for (i in 0 until labelItems.size) {
            treeMap[labelItems[i].labelId] = labelItems[i]
        }
        val descendingMap = treeMap.descendingMap()
        labelItems.clear()
        for ((_, value) in descendingMap.entries) {
            labelItems.add(value)
        }
        notifyDataSetChanged()
    }

    /**
     * Ascending counterpart of sortItemsByIdDescending, with the same string ordering and the same
     * collapse of equal labelIds.
     */
    fun sortItemsByIdAscending() {
        if (labelItems.size <= 0) return
        val treeMap = TreeMap<String, LabelState>()
        for (i in 0 until labelItems.size) {
            treeMap[labelItems[i].labelId] = labelItems[i]
        }
        labelItems.clear()
        for ((_, value) in treeMap.entries) {
            labelItems.add(value)
        }
        notifyDataSetChanged()
    }

    interface OnItemLongClickListener {
        /**
         * The returned value becomes the long-click result for the row.
         */
        fun onItemLongClick(index: Int, labelItem: LabelState): Boolean
    }

    /**
     * Looks up the row's views once per holder and reuses them on every bind.
     */
    class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView
        private val dateView: TextView
        private val idView: TextView
        private val powerView: ImageView
        private val tempMarkView: ImageView
        private val checkBox: CheckBox

        init {
            titleView = itemView.findViewById(R.id.tvLabelName)
            dateView = itemView.findViewById(R.id.tv_produce_date)
            idView = itemView.findViewById(R.id.tvLabelId)
            powerView = itemView.findViewById(R.id.ivPower)
            tempMarkView = itemView.findViewById(R.id.iv_temp_mark)
            checkBox = itemView.findViewById(R.id.card_checkbox)
        }

        fun getCheckBox(): CheckBox {
            return checkBox
        }

        fun setCheckedState(selected: Boolean) {
            checkBox.isChecked = selected
        }

        fun setCheckBoxVisible(visible: Boolean) {
            checkBox.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * Sets every field on each bind, and the Glide clears below remove any image left over
         * from the item this recycled view showed before. The title is the nickname string
         * followed by the setting description when there is one, else the label id.
         */
        fun bindLabel(labelItem: LabelState) {
            val resources: Resources = titleView.resources
            var label: String? = labelItem.label.id
            labelItem.label.setting?.description?.let { label = it }
            label = resources.getString(R.string.label_nickname) + " " + label
            titleView.text = label
            val stateText: String
            // With no setting the text is empty. With the alarm enabled it shows the stop time, or
            // the create time when the stop time is null, after the CreateDate string; otherwise
            // it shows the start time after the delay-boot string.
            stateText = when {
                labelItem.setting == null -> ""
                labelItem.setting!!.isAlarmEnabled -> {
                    val date = labelItem.setting!!.stopTime?.time ?: labelItem.setting!!.createTime?.time
                    resources.getString(R.string.CreateDate) + " " + DateUtils.formatDate(date)
                }
                else -> {
                    val date = labelItem.setting!!.startTime?.time
                    resources.getString(R.string.config_delayBootTime) + " " + DateUtils.formatDate(date)
                }
            }
            dateView.text = stateText

            idView.text = resources.getString(R.string.label_id) + " " + labelItem.labelId
            // When tempStatusRes is null this view is cleared.
            labelItem.tempStatusRes?.let { drawableId ->
                Glide.with(tempMarkView).load(drawableId).into(tempMarkView)
            } ?: Glide.with(tempMarkView).clear(tempMarkView)
            // Power icon for the label's current reading.
            PowerIconMapper.iconFor(labelItem.label.temperature)?.let { drawableId ->
                Glide.with(powerView).load(drawableId).into(powerView)
            } ?: Glide.with(powerView).clear(powerView)
        }
    }

    /**
     * performFiltering runs on the Filter's worker thread, which is why cache reads take the lock;
     * publishResults runs on the main thread and replaces the displayed list.
     */
    inner class LabelFilter : Filter() {
        private fun toLabelItems(labelInfos: List<LabelInfo>): List<LabelState> {
            val labelItems = ArrayList<LabelState>()
            for (labelInfo in labelInfos) {
                // Ids with no cached item are skipped, so results hold only labels that are
                // currently in the cache.
                synchronized(cacheLabelsMap) { cacheLabelsMap[labelInfo.labelId] }?.let { labelItems.add(it) }
            }
            return labelItems
        }

        private fun sortFilteredItems(filteredLabels: List<LabelInfo>): List<LabelInfo> {
            // Drains the queue in ascending matchCount; for example, counts 3, 1, 2 come out as 1,
            // 2, 3.
            val priorityQueue = PriorityQueue(11, LabelItemComparator())
            priorityQueue.addAll(filteredLabels)
            val result = ArrayList<LabelInfo>()
            while (!priorityQueue.isEmpty()) {
                result.add(priorityQueue.peek())
                priorityQueue.remove()
            }
            return result
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterText = constraint.toString()
            val labelInfos = LabelInfoDatabase.getDatabase(CurApp.context).labelInfoDao().getAll()
            // An empty query restores every cached item in the HashMap's unspecified order, not in
            // any earlier sort.
            if (filterText.isEmpty()) {
                val results = FilterResults()
                results.values = synchronized(cacheLabelsMap) { ArrayList<LabelState>(cacheLabelsMap.values) }
                return results
            }
            val filteredLabels = ArrayList<LabelInfo>()
            for (labelInfo in labelInfos) {
                if (labelInfo.matches(filterText)) {
                    filteredLabels.add(labelInfo)
                }
            }
            val sortedItems = sortFilteredItems(filteredLabels)
            val results = FilterResults()
            results.values = toLabelItems(sortedItems)
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A null result leaves the list empty.
            val filteredItems = results?.values as List<LabelState>?
            labelItems.clear()
            if (filteredItems != null) {
                labelItems.addAll(filteredItems)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Orders LabelInfo by matchCount, smallest first.
     */
    class LabelItemComparator : Comparator<LabelInfo> {
        override fun compare(labelInfo: LabelInfo, labelInfo2: LabelInfo): Int {
            val matchCount1 = labelInfo.matchCount
            val matchCount2 = labelInfo2.matchCount
            return matchCount1.compareTo(matchCount2)
        }
    }
}
