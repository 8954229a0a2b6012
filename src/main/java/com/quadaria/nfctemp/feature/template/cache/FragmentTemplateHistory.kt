/*
 * Lists the stored templates and lets the user delete one by long-pressing it. onViewCreated
 * builds the views and adapter first, then queries the repository, whose success callback fills
 * the adapter and may show a one-time tip. A confirmed delete removes the template from the
 * repository and from the adapter's public list in the same step, then refreshes the whole list.
 * The adapter field is lateinit, so the query callback depends on initViews having run before it.
 */
package com.quadaria.nfctemp.feature.template.cache

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.model.dao.template.TemplateRepository
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import app.util.SettingsStore
import app.repository.RepositoryHub
import app.template.TemplateData
import app.dialog.DeleteCardsDialog
import app.dialog.TipsDialog
import javax.inject.Inject

/**
 * desc   : 历史模板Fragment，提供模板的展示及删除功能
 */
@ActivityScoped
class FragmentTemplateHistory @Inject constructor() : BaseFragment() {

    /**
     * Adapter
     */
    private lateinit var templateHisAdapter: TemplateListAdapter

    /**
     * 弹窗
     */
    private lateinit var loadingDialog: DeleteCardsDialog

    /**
     * The layout is inflated with attachToRoot false; the fragment manager attaches the returned
     * view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_template_history, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: loadTemplates' callback reads templateHisAdapter, which is only
        // assigned here, so reversing these calls would risk an uninitialized lateinit access.
        initViews()
        loadTemplates()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every lookup uses requireView, so this may only run once the view exists, which is after
     * onCreateView returns.
     */
    private fun initViews() {
        requireView().findViewById<TextView>(R.id.tvToolBarTitle).text =
            resources.getString(R.string.template_list_title)
        templateHisAdapter = TemplateListAdapter()
        templateHisAdapter.setOnLongClickListener(object : TemplateListAdapter.OnLongClickListener {
            override fun onTemplateLongClick(template: TemplateData) {
                // The confirmation dialog has two actions: the first only dismisses, and only the
                // second deletes the long-pressed template.
                QMUIDialog.MessageDialogBuilder(activity)
                    .setTitle(getString(R.string.template_template_delete_title))
                    .setMessage(getString(R.string.template_template_delete_tips_content))
                    .addAction(getString(R.string.template_template_delete_cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .addAction(0, getString(R.string.template_template_delete_delete), 2) { dialog, _ ->
                        deleteTemplate(template)
                        // The toast is shown as soon as deleteTemplate returns; no result from the
                        // repository call is checked first.
                        Toast.makeText(
                            activity,
                            getString(R.string.template_template_delete_success),
                            Toast.LENGTH_SHORT
                        ).show()
                        dialog.dismiss()
                    }
                    .create(com.qmuiteam.qmui.R.style.QMUI_Dialog).show()
            }
        })

        // Each view rebuild creates a fresh adapter in initViews, so a recreated view starts from
        // an empty list.
        requireView().findViewById<RecyclerView>(R.id.rvTemplateList).adapter = templateHisAdapter
        requireView().findViewById<RecyclerView>(R.id.rvTemplateList).layoutManager =
            LinearLayoutManager(
                hostActivity
            )

        //创建弹窗
        loadingDialog = DeleteCardsDialog(hostActivity, R.style.CustomDialog)
        loadingDialog.setMessageResId(R.string.deletingTemplateHis)

        //初始化监听
        requireView().findViewById<ConstraintLayout>(R.id.llToolbarBack)
            .setOnClickListener { hostActivity.finish() }
    }

    private fun loadTemplates() {
        val repository = RepositoryHub.templateRepository
        // addTemplates appends rather than replaces, so the list would hold duplicates if this
        // query ran twice against the same adapter; here it runs once per view creation.
        repository.queryTemplates(object : TemplateRepository.QueryTemplatesCallback {
            override fun onSuccess(templates: List<TemplateData?>?) {
                val adapter = templateHisAdapter
                // The list itself must be non-null or the assertion throws, while null entries are
                // dropped; for example [a, null, b] yields two rows.
                adapter.addTemplates(templates!!.filterNotNull())
                /**如果没有显示过删除提示：弹出提示                */
                showKnowDialogIfNeeded()
            }

            // With no stored templates the list stays as it was and the delete tip is not offered.
            override fun onEmpty() {
            }
        })
    }


    // 调用此方法来删除模板
    fun deleteTemplate(template: TemplateData) {

        // 删除模板
        RepositoryHub.templateRepository.deleteTemplate(template.templateId)

        // 从列表中删除模板
        val templateIterator: MutableIterator<TemplateData> =
            templateHisAdapter.templates.iterator()
        // Every entry with a matching templateId is removed, duplicates included. Removing through
        // the iterator avoids a ConcurrentModificationException from changing the list during the
        // loop.
        while (templateIterator.hasNext()) {
            val currentTemplate: TemplateData = templateIterator.next()
            if (currentTemplate.templateId == template.templateId) {
                templateIterator.remove()
            }
        }
        // 更新适配器
        templateHisAdapter.notifyDataSetChanged()
    }

    /**
     * 显示 “删除卡片的效果” 提示弹窗
     */
    fun showKnowDialogIfNeeded() {
        // The tip is shown for as long as the stored flag is false. Only the "know" button sets it
        // to true, so closing the dialog any other way leaves it false and the tip returns on the
        // next successful load.
        val prefersHelper = SettingsStore.getInstance()
        val knownDelete = prefersHelper.isKnownDeleteTemp
        if (!knownDelete) {
            val tipsDialog = TipsDialog(hostActivity)
            tipsDialog.show()
            tipsDialog.setOnKnowClickListener { view: View? ->
                SettingsStore.getInstance().setKnownDeleteTemp(true)
                tipsDialog.dismiss()
            }
        }
    }
}
