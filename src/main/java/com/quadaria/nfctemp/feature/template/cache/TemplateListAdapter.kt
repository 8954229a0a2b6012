/*
 * Shows templates as rows of name and intro, which are parsed from each template's templateIntro
 * JSON into a ProfileInfo. Tapping a row starts TemplateActivity with that template's id. A long
 * press is forwarded to the registered listener. The list is public and mutable, and callers such
 * as the history fragment edit it directly and then notify the adapter.
 */
package com.quadaria.nfctemp.feature.template.cache

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.template.TemplateActivity
import app.template.TemplateData
import app.profile.ProfileInfo

/**
 * desc   : 历史模板列表显示Adaper
 */
class TemplateListAdapter : RecyclerView.Adapter<TemplateListAdapter.TemplateViewHolder>() {
    /**
     * Anyone who changes this list must call a notify method themselves, or the RecyclerView will
     * show stale rows.
     */
    public val templates: ArrayList<TemplateData> = ArrayList()
    private var longClickListener: OnLongClickListener? = null

    /**
     * Appends to the existing rows and then redraws every row, not just the new ones.
     */
    fun addTemplates(templateDataList: List<TemplateData>) {
        templates.addAll(templateDataList)
        notifyDataSetChanged()
    }

    fun setOnLongClickListener(listener: OnLongClickListener) {
        this.longClickListener = listener
    }

    fun interface OnLongClickListener {
        fun onTemplateLongClick(template: TemplateData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_template_list, parent, false)
        return TemplateViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val template = templates[position]
        val data = template.templateId

        // bindInfo accepts a null ProfileInfo and shows empty text in that case.
        holder.bindInfo(ProfileInfo.fromJson(template.templateIntro))

        // 设置点击事件，将模板 ID 传递给 TemplateActivity
        holder.itemView.setOnClickListener { v ->
            openTemplate(holder, data, v)
        }

        // 设置长按删除监听
        val templateStr = template
        // Returning true consumes the long press, so the click listener does not also fire. It
        // returns true even when no listener is set.
        holder.itemView.setOnLongClickListener {
            longClickListener?.onTemplateLongClick(templateStr)
            true
        }
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView
        private val introView: TextView

        init {
            nameView = itemView.findViewById<TextView>(R.id.tvTemplateName)
            introView = itemView.findViewById<TextView>(R.id.tvTemplateIntro)
        }

        fun bindInfo(info: ProfileInfo?) {
            // Both fields fall back to "" when info is null or the field is null.
            nameView.text = if (info?.name != null) info.name else ""
            introView.text = if (info?.intro != null) info.intro else ""
        }
    }

    companion object {
        /**
         * The action and extra key are literal strings, so TemplateActivity has to read exactly
         * these spellings to find the id.
         */
        private fun openTemplate(
            holder: TemplateViewHolder,
            templateStr: String,
            view: View?
        ) {
            val context = holder.itemView.context
            val intent = Intent(context, TemplateActivity::class.java)
            intent.action = "KEY_ACTION_TEMPLATE_ID_DISCOVERY"
            intent.putExtra("LEY_TEMPLATE_ID", templateStr)
            context.startActivity(intent)
        }
    }
}
