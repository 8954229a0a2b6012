/*
 * Shows a list of plain strings in a RecyclerView, inflating one adapter_tabulation row per Item
 * and writing the Item's content into tvContent.
 */
package app.humidity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaria.nfctemp.R

class TabulationAdapter : RecyclerView.Adapter<TabulationAdapter.ViewHolder?>() {

    /**
     * Callers edit this list directly. The adapter sends no change notifications itself, so the
     * caller must call a notify method after changing it.
     */
    val items = mutableListOf<Item>()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.adapter_tabulation,
            viewGroup,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(items[position])
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvContent: TextView = view.findViewById(R.id.tvContent)

        fun bind(viewItem: Item) {
            tvContent.text = viewItem.content
        }
    }

    class Item(val content: String)
}
