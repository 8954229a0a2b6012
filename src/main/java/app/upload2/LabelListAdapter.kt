/*
 * Shows a flat RecyclerView list of LabelEntry rows. addItem appends an entry and refreshes every
 * row. onBindViewHolder passes the entry to the holder, whose bind maps the entry's amount code to
 * the progress bar and result icon.
 */
package app.upload2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaria.nfctemp.R

class LabelListAdapter : RecyclerView.Adapter<LabelListAdapter.ItemViewHolder>() {
    /**
     * Rows in display order; this class only appends to them.
     */
    private val items: MutableList<LabelEntry> = ArrayList()

    class LabelEntry(val labelId: String, val waybillNumber: String, val amount: Int) {
        companion object {
        }
    }

    fun bindItem(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position]);
    }

    fun addItem(item: LabelEntry) {
        items.add(item)
        // notifyDataSetChanged rebinds every row, not only the new one.
        notifyDataSetChanged();
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_upload_label, parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return items.size;
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val labelIdView: TextView = itemView.findViewById(R.id.tvBleId)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.pbUpload)
        private val resultIcon: ImageView = itemView.findViewById(R.id.ivUploadResult)
        private val dateView: TextView = itemView.findViewById(R.id.tvUploadedDate)

        private fun setProgressVisible(visible: Boolean) {
            progressBar.visibility = if (visible) View.VISIBLE else View.GONE
        }

        private fun setResultIcon(success: Boolean) {
            resultIcon.setImageResource(if (success) R.drawable.ic_success else R.drawable.ic_error);
        }

        private fun setResultVisible(visible: Boolean) {
            resultIcon.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun bind(item: LabelEntry) {
            // The text is the string resource, a space, and then the id.
            labelIdView.text = labelIdView.context.getString(R.string.fragment_ble_scan_label_id) + " " + item.labelId
            // Amount 0 shows the success icon, 1 the error icon, 3 only the progress bar and 4
            // neither. Any other value, such as 2, leaves the views as the recycled holder's last
            // bind set them, and the date view is never set here.
            when(item.amount) {
                0 -> {
                    setProgressVisible(false)
                    setResultVisible(true)
                    setResultIcon(true)
                }
                1 -> {
                    setProgressVisible(false)
                    setResultVisible(true)
                    setResultIcon(false)
                }
                3 -> {
                    setProgressVisible(true)
                    setResultVisible(false)
                }
                4 -> {
                    setProgressVisible(false)
                    setResultVisible(false)
                }
            }
        }
    }
}
