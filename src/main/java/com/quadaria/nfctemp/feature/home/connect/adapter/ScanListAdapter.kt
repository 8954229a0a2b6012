/*
 * Holds the ScanItems behind the scan-result RecyclerView. Each change calls notifyDataSetChanged,
 * which redraws the whole list. Clicks send the item at the row's current adapter position to the
 * listener.
 */
package com.quadaria.nfctemp.feature.home.connect.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.Logger
import app.label.util.PowerIconMapper
import com.quadaria.nfctemp.R

class ScanListAdapter(private val listener: OnScanItemClickListener) :
    RecyclerView.Adapter<ScanListAdapter.ScanItemViewHolder>() {
    private var items =
        mutableListOf<ScanItem>()

    fun addItem(scanItem: ScanItem) {
        items.add(scanItem)
        notifyDataSetChanged()
    }

    fun clearItems() {
        Logger.debug("ScanListAdapter clear")
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * An item with the same labelId is replaced in place, keeping its row position; an item with
     * no match is appended.
     */
    fun updateItem(newScanItem: ScanItem) {
        val count = itemCount
        for (i in 0 until count) {
            if (items[i].labelId == newScanItem.labelId) {
                items.removeAt(i)
                items.add(i, newScanItem)
                notifyDataSetChanged()
                return
            }
        }
        addItem(newScanItem)
    }

    fun syncItems(newScanItems: List<BleScanItem>) {
        // This returns early when the counts are equal, so a list with the same size but different
        // ids is left as it is. Otherwise it only removes items whose labelId is missing from
        // newScanItems; new ones are not added here.
        if (newScanItems.size == itemCount) return

        val iterator = items.listIterator()

        while (iterator.hasNext()) {
            val onItem = iterator.next()
            var has = false
            for (newScanItem in newScanItems) {
                if (newScanItem.labelId == onItem.labelId) {
                    has = true
                }
            }
            if (!has) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                iterator.remove()
            }
        }
        notifyDataSetChanged()
    }

    inner class ScanItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameView: TextView = view.findViewById(R.id.tvBleSSID)
        private val idView: TextView = view.findViewById(R.id.tvBleId)
        private val powerView: ImageView = view.findViewById(R.id.ivPower)
        private val tempView: ImageView = view.findViewById(R.id.ivTempMark)
        fun bind(item: ScanItem) {
            var name = nameView.context.getString(R.string.fragment_ble_scan_label_name)
            name += if (item.nickname == null) "" else item.nickname
            val id = nameView.context.getString(R.string.fragment_ble_scan_label_id) + item.labelId
            nameView.text = name
            idView.text = id
            // The temperature mark appears only while the item is recording; otherwise the image
            // is cleared, so a reused row does not keep an old mark.
            if (item.isRecording) tempView.setImageResource(item.tempMarkResource) else tempView.setImageDrawable(
                null
            )
            val res: Any? = PowerIconMapper.getPowerIcon(item.power)
            // When no icon maps to the power value, the background is left unchanged.
            if (res != null) {
                powerView.setBackgroundResource(res as Int)
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + idView.text + "'"
        }

    }

    fun bindItem(holder: ScanItemViewHolder, position: Int) {
        holder.bind(items[position])
        holder.itemView.setOnClickListener { v ->
            val pos = holder.adapterPosition
            if (pos >= 0 && pos < items.size) {
                listener.onItemClick(items[pos])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanItemViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_ble_scan_list, parent, false)
        return ScanItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ScanItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

}
