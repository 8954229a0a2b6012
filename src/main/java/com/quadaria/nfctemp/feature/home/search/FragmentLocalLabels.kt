/*
 * Shows the locally cached labels in a list that the user can filter, sort, select, delete and
 * export. The presenter is asked for labels in onCreate, attached in onResume and detached in
 * onDestroyView. It answers through the LocalContract.View callbacks here, such as
 * showLocalLabels, onLabelsDeleted and the export progress methods. FragmentLocalViewModel holds
 * the manage, select-all and has-labels flags, and the observers in initViewModels turn their
 * changes into presenter calls and UI updates. LabelIdHolder events from EventBus load one label
 * through LabelDriver and append it to the list on the main thread.
 */
package com.quadaria.nfctemp.feature.home.search

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DeleteCardsDialog
import app.dialog.ExportProgressDialog
import app.ble.LabelIdHolder
import app.executor.AppExecutors
import app.label.core.LabelDriver
import app.util2.Logger
import app.label.util.ToastUtil
import app.util.FileShareHelper
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseBarcodeFragment
import com.quadaria.nfctemp.feature.dialogs.ExportChoiceDialog
import com.quadaria.nfctemp.feature.dialogs.LabelsDeleteDialog
import com.quadaria.nfctemp.feature.export.ExportDocActivity
import com.quadaria.nfctemp.feature.home.connect.adapter.LabelState
import com.quadaria.nfctemp.feature.home.push.FragmentCloudViewModel
import com.quadaria.nfctemp.feature.search.SearchResultActivity
import com.quadaria.nfctemp.widget.floatingactionbutton.FloatingActionButton
import com.quadaria.nfctemp.widget.floatingactionbutton.FloatingActionMenu
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import textwatch.EditTextObservables

@ActivityScoped
class FragmentLocalLabels @Inject constructor() :
    BaseBarcodeFragment(), LocalContract.View {

    /**
     * Only valid to call back into this fragment between attachView in onResume and detachView in
     * onDestroyView.
     */
    @Inject
    lateinit var presenter: LocalContract.Presenter
    /**
     * Assigned in initViewModels from onCreate, so every listener and observer that reads it runs
     * after it is set.
     */
    lateinit var viewModel: FragmentLocalViewModel
    /**
     * One adapter for the fragment's whole life; it holds the labels, the search filter, the sort
     * order and the checked state that every selection query reads.
     */
    private val labelAdapter = LabelCacheAdapter()
    /**
     * Keeps the inflated view so that onCreateView hands back the same view when the fragment's
     * view is created again.
     */
    private var rootView: View? = null
    /**
     * Created on first use by showDeleteDialog and reused afterwards.
     */
    private var deleteDialog: LabelsDeleteDialog? = null
    /**
     * Created on first use by showExportDialog and reused afterwards.
     */
    private var exportChoiceDialog: ExportChoiceDialog? = null
    /**
     * Scoped to the host activity, so it is shared with other fragments of that activity; told to
     * resync after labels are deleted here.
     */
    private var cloudViewModel: FragmentCloudViewModel? = null

    private var deleteProgressDialog: DeleteCardsDialog? = null
    /**
     * Created in initViews; calling showExportProgress, onExportFinished or showExportFailed
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var exportDataProgressDialog: ExportProgressDialog

    private val deleteListener: LabelsDeleteDialog.OnDeleteListener =
        object : LabelsDeleteDialog.OnDeleteListener {
            override fun onSure() {
                // The non-null assertion holds because this listener is only handed to the dialog
                // stored in deleteDialog.
                deleteDialog!!.dismiss()
                // The presenter reads the selection back through getSelectedLabels and reports
                // through showDeleteProgress and onLabelsDeleted.
                presenter.deleteSelectedLabels()
            }

            // Cancelling leaves the selection and manage mode as they are.
            override fun onCancel() {
            }
        }

    private val exportListener: ExportChoiceDialog.OnExportListener =
        object : ExportChoiceDialog.OnExportListener {
            // PDF export bypasses the presenter: the selected label ids go to ExportDocActivity as
            // a string list inside a Bundle stored under the KEY_EXPORT_DOC_EVENT extra.
            override fun onPdfShare() {
                exportChoiceDialog?.dismiss()
                val intent = Intent(hostActivity, ExportDocActivity::class.java)
                val bundle = Bundle()
                bundle.putStringArrayList(
                    "KEY_EXPORT_DOC_EVENT_BUNDLE",
                    collectLabelIds(getSelectedLabelItems())
                )
                intent.putExtra("KEY_EXPORT_DOC_EVENT", bundle)
                startActivity(intent)
            }

            override fun onExcelShare() {
                exportChoiceDialog?.dismiss()
                // Excel export goes through the presenter. Progress and the result arrive through
                // showExportProgress, onExportFinished and showExportFailed.
                presenter.exportLabels(getSelectedLabelItems(), true)
            }

            // Keeps the adapter's selection order, one id per item; the dialog that calls it only
            // opens when something is selected.
            fun collectLabelIds(labelItems: List<LabelState>): ArrayList<String> {
                val list = ArrayList<String>()
                for (item in labelItems) {
                    list.add(item.labelId)
                }
                return list
            }
        }


    fun getSelectedLabelItems(): List<LabelState> {
        return labelAdapter.getSelectedItems()
    }

    /**
     * Part of LocalContract.View, so the presenter reads the checked labels through it when
     * deleting.
     */
    override fun getSelectedLabels(): List<Label> {
        return labelAdapter.getSelectedLabels()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before any view exists; the labels come back later through showLocalLabels.
        presenter.loadLabels()
        initViewModels()
    }

    /**
     * Runs on every onResume because the view must be focusable and hold focus to receive key
     * events.
     */
    private fun registerBackKeyListener() {
        val view = view ?: return
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && viewModel.isOnManage.value == true) {
                viewModel.isOnManage.value = false
                return@setOnKeyListener true
            }
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the view is reused, onViewCreated still runs again, so initViews reattaches every
        // listener and subscription to the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cached_labels, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        registerEventBus()
    }

    private fun initViews(view: View) {
        requireView().findViewById<RecyclerView>(R.id.rvLabelCached).layoutManager =
            LinearLayoutManager(view.context)
        initSortButtons()
        // The text changes are debounced. Typing "a", "b", "c" within 500 ms gives one filter call
        // with "abc" about 500 ms after the last key. The subscription is stored with
        // addDisposable.
        EditTextObservables.textChanges(requireView().findViewById(R.id.etSearch))
            .debounce(500, TimeUnit.MILLISECONDS)
            .map { charSequence ->
                charSequence.toString()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ charSequence ->

                labelAdapter.getFilter().filter(charSequence.toString())
            }) { throwable -> throwable?.printStackTrace() }.let {
                addDisposable(
                    it
                )
            }
        // The search action only consumes the key; filtering itself comes from the text-change
        // stream above.
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(
            SearchEditorListener()
        )
        exportDataProgressDialog = ExportProgressDialog(hostActivity, R.style.CustomDialog)
        requireView().findViewById<TextView>(R.id.tvDeleteLabel).setOnClickListener {
            showDeleteDialog()
        }
        requireView().findViewById<TextView>(R.id.tvExportStatistics).setOnClickListener {
            showExportDialog()
        }
        requireView().findViewById<ConstraintLayout>(R.id.llManageCancel)
            .setOnClickListener {
                viewModel.changeManageStatus()
            }
        requireView().findViewById<ConstraintLayout>(R.id.llSelectAllClear).setOnClickListener {
            viewModel.changeSelectAllStatus()
        }
        requireView().findViewById<Button>(R.id.ivScanBarCodeSearch).setOnClickListener {
            startBarcodeScan()
        }

        // Shown by showDeleteProgress and dismissed in onLabelsDeleted.
        deleteProgressDialog = DeleteCardsDialog(hostActivity, R.style.CustomDialog).also {
            it.setMessageResId(R.string.deletingLabels)
        }

        // A long press on any item switches to manage mode through the view model; returning true
        // consumes the press.
        labelAdapter.longClickListener = (object : LabelCacheAdapter.OnItemLongClickListener {
            override fun onItemLongClick(position: Int, item: LabelState): Boolean {
                viewModel.manage()
                return true
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered here because registration happens in onViewCreated, so the two stay paired
        // with the view's lifetime.
        unregisterEventBus()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        Logger.info("onResume FragmentLocalLabels")
        // Attached on each resume and detached in onDestroyView.
        presenter.attachView(this)
        registerBackKeyListener()
    }

    //接受本地标签改变的消息,收到之后从缓存中加载标签
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLabelCacheChange(event: LabelIdHolder) {
        loadLabel(event.labelId)
    }

    private fun initViewModels() {
        // One comes from the activity scope and one from the fragment scope, so only the
        // fragment's view model is private to this screen.
        cloudViewModel = ViewModelProviders.of(hostActivity).get(FragmentCloudViewModel::class.java)
        viewModel = ViewModelProviders.of(this).get(FragmentLocalViewModel::class.java)
        // Observers are tied to the fragment, not its view, so they outlive view recreation. Null
        // is ignored, true calls enterManageMode and false calls exitManageMode.
        viewModel.isOnManage.observe(this, Observer { flag: Boolean? ->
            Logger.debug(" viewModel.isManage.observe $flag")
            if (flag == true)
                presenter.enterManageMode()
            else if (flag == false)
                presenter.exitManageMode()
        })
        // true checks every item and relabels the button to clear; false unchecks all; null is
        // ignored.
        viewModel.isSelectLabelsAll.observe(this,
            Observer<Boolean> { flag: Boolean? ->
                if (flag == true)
                    markSelectAll()
                else if (flag == false)
                    resetSelectAll()
            })
        // Drives the manage entry from whether any label exists.
        viewModel.isHasLabels.observe(this,
            object : Observer<Boolean?> {
                override fun onChanged(status: Boolean?) {
                    Logger.debug("isHasLabels status=$status")
                    if (status == null) {
                        return
                    }

                    if (status) {
                        showManageCancel()
                    } else {
                        hideManageEntry()
                        // Turning both flags off makes the two observers above exit manage mode
                        // and uncheck everything, so an empty list never stays in manage mode.
                        viewModel.falseManage()
                        viewModel.falseSelectAllStatus()
                    }
                }
            })
    }

    /**
     * Each button alternates between two orders. For the time button, if its icon is not
     * ic_sort_down_n, toggleSortButton returns false and the list sorts by priority. The next tap
     * sees ic_sort_down_n, returns true and sorts by time.
     */
    private fun initSortButtons() {
        requireView().findViewById<FloatingActionButton>(R.id.fabCreteTime).setOnClickListener {
            val sortButton = requireView().findViewById<FloatingActionButton>(R.id.fabCreteTime)
            if (toggleSortButton(sortButton)) {
                labelAdapter.sortItemsByTime()
            } else {
                labelAdapter.sortItemsByPriority()
            }
        }
        requireView().findViewById<FloatingActionButton>(R.id.fabLabelId).setOnClickListener {
            val sortButton = requireView().findViewById<FloatingActionButton>(R.id.fabLabelId)
            if (toggleSortButton(sortButton)) {
                labelAdapter.sortItemsByIdAscending()
            } else {
                labelAdapter.sortItemsByIdDescending()
            }
        }
    }

    //设置加入排序的图标
    private fun toggleSortButton(fabButton: FloatingActionButton): Boolean {
        // Both buttons are reset to white, and only the tapped one is highlighted.
        requireView().findViewById<FloatingActionButton>(R.id.fabCreteTime).setColorNormalResId(R.color.white)
        requireView().findViewById<FloatingActionButton>(R.id.fabLabelId).setColorNormalResId(R.color.white)
        fabButton.setColorNormalResId(R.color.colorPrimary)
        // The sort direction is stored only in the icon. Resetting the other button to
        // ic_sort_down_p means that switching buttons starts that button in its "else" branch
        // again.
        return when (fabButton.icon) {
            R.drawable.ic_sort_down_n -> {
                requireView().findViewById<FloatingActionButton>(R.id.fabCreteTime).icon = R.drawable.ic_sort_down_p
                requireView().findViewById<FloatingActionButton>(R.id.fabLabelId).icon = R.drawable.ic_sort_down_p
                fabButton.icon = R.drawable.ic_sort_up_p
                Toast.makeText(context, fabButton.title.toString() + getString(R.string.labelSortUp), Toast.LENGTH_SHORT).show()
                requireView().findViewById<FloatingActionMenu>(R.id.famSortLabel).collapse()
                true
            }
            else -> {
                requireView().findViewById<FloatingActionButton>(R.id.fabCreteTime).icon = R.drawable.ic_sort_down_p
                requireView().findViewById<FloatingActionButton>(R.id.fabLabelId).icon = R.drawable.ic_sort_down_p
                fabButton.icon = R.drawable.ic_sort_down_n
                Toast.makeText(context, fabButton.title.toString() + getString(R.string.labelSortDown), Toast.LENGTH_SHORT).show()
                requireView().findViewById<FloatingActionMenu>(R.id.famSortLabel).collapse()
                false
            }
        }

    }

    //删除选中的标签
    private fun showDeleteDialog() {
        Logger.info("进入到删除卡片操作")
        // Delete is refused with a tip when nothing is checked, so the dialog never confirms an
        // empty delete.
        if (!hasSelection()) {
            showNoSelectionTip()
            return
        }
        if (deleteDialog == null) {
            deleteDialog =
                LabelsDeleteDialog(hostActivity, R.style.MyDialogStyle, deleteListener)
        }
        deleteDialog?.show()
    }

    //判断有无选中的标签
    fun hasSelection(): Boolean {
        return labelAdapter.hasSelectedItem()
    }

    //导出选中的标签为文件
    private fun showExportDialog() {
        // Same guard as for delete: export needs at least one checked label.
        if (!hasSelection()) {
            showNoSelectionTip()
            return
        }
        if (exportChoiceDialog == null) {
            exportChoiceDialog = ExportChoiceDialog(
                hostActivity, onExportListener = exportListener
            )
        }
        exportChoiceDialog?.show()
    }

    private fun openSearchResult() {
        // The raw search text, for example a scanned barcode, goes to SearchResultActivity under
        // KEY_CURRENT_LABEL_ID and is started from the host activity.
        val intent = Intent(hostActivity, SearchResultActivity::class.java)
        intent.putExtra(
            "KEY_CURRENT_LABEL_ID",
            requireView().findViewById<EditText>(R.id.etSearch).text.toString()
        )
        hostActivity.startActivity(intent)
    }

    //加载制定标签
    private fun loadLabel(boxId: String) {
        // The id comes from a LabelIdHolder event; a successful load appends the label through
        // addLabel.
        LabelDriver.labelManager
            .loadLabel(boxId, object : LabelManager.LoadLabelCallback {
                override fun onLoaded(label: Label) {
                    // Answered on the disk executor; the list and its view model change on the main thread.
                    AppExecutors.instance.mainThread.execute { if (view != null) addLabel(label) }
                }

                // A failed load leaves the list unchanged.
                override fun onError() {
                }

            })
    }

    //更新界面的管理状态
    private fun updateManageUi(isManage: Boolean) {
        // true shows the cancel text, a visible select-all row labelled selectAll, a visible
        // manage tab bar and checkboxes in the adapter; false reverses each of these.
        requireView().findViewById<TextView>(R.id.tvManageCancel).setText(if(isManage) R.string.cancel else R.string.management)
        requireView().findViewById<ConstraintLayout>(R.id.llSelectAllClear).visibility =
            if (isManage) ConstraintLayout.VISIBLE else ConstraintLayout.GONE
        requireView().findViewById<TextView>(R.id.tvSelectAllClear)
            .setText(if (isManage) R.string.selectAll else R.string.clear)
        Logger.debug("isManageLabels()= $isManage")
        requireView().findViewById<ConstraintLayout>(R.id.llTabManage).visibility =
            if (isManage) ConstraintLayout.VISIBLE else ConstraintLayout.GONE
        labelAdapter.setSelectMode(isManage)
    }

    //未选中标签时显示提示
    override fun showNoSelectionTip() {
        // Skips the dialog when no view is attached, since the alert needs a live host.
        if (!isViewAttached()) {
            return
        }
        AlertDialog.Builder(hostActivity)
            .setTitle(resources.getString(R.string.tips))
            .setMessage(resources.getString(R.string.noSelectTips))
            .setPositiveButton(resources.getString(R.string.confirm), null)
            .create()
            .show()
    }

    /**
     * Entering manage mode always starts with nothing checked.
     */
    override fun showManageMode() {
        Logger.debug("showManage")
        updateManageUi(true)
        resetSelectAll()
    }

    /**
     * Hides both the manage controls and the button that enters manage mode; used when there are
     * no labels.
     */
    override fun hideManageEntry() {
        hideManageMode()
        requireView().findViewById<TextView>(R.id.tvManageCancel)
            .setVisibility(View.GONE)
    }

    override fun onLabelsDeleted() {
        // The dialog is dismissed only if it is showing, so a late or repeated callback is
        // harmless.
        if (deleteProgressDialog?.isShowing == true) {
            deleteProgressDialog?.dismiss()
        }
        // Removes the checked items locally rather than reloading the cache.
        labelAdapter.removeSelectedItems()
        ToastUtil.show(R.string.CardsDeleted)

        // When the last label is removed, select mode is switched off and the view model is told
        // the list is empty.
        if (labelAdapter.itemCount == 0) {
            labelAdapter.setSelectMode(false)
            viewModel.emptyLabel()
        }
        // Lets the shared cloud view model recheck which labels still exist.
        cloudViewModel?.syncExistStatus()
    }

    override fun showDeleteProgress() {
        // Only shows when not already showing; the dialog cannot be cancelled, so it stays until
        // onLabelsDeleted. With no dialog yet, the check is false and nothing is shown.
        if (deleteProgressDialog?.isShowing == false) {
            deleteProgressDialog?.show()
            deleteProgressDialog?.setCanceledOnTouchOutside(false)
            deleteProgressDialog?.setCancelable(false)
        }
    }

    override fun hideManageMode() {

        Logger.debug(javaClass.simpleName + "  cancelManage")
        // Leaving manage mode also unchecks every item.
        updateManageUi(false)
        resetSelectAll()
    }

    override fun onExportFinished(uriList: ArrayList<Uri>, isCsv: Boolean) {
        if (exportDataProgressDialog.isShowing) {
            exportDataProgressDialog.dismiss()
        }
        // Only the CSV result is shared; otherwise the progress dialog just closes and the uris
        // are left unused.
        if (isCsv) {
            FileShareHelper.shareCsvFiles(uriList)
        }
    }

    override fun showExportFailed() {
        if (exportDataProgressDialog.isShowing) {
            exportDataProgressDialog.dismiss()
        }
        // The failure tip is built fresh each time and shown over the host activity.
        QMUITipDialog.Builder(hostActivity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
            .setTipWord(getString(R.string.exportFailed))
            .create()
            .show()

    }

    override fun showExportProgress() {
        // Shown once per export and made non-cancelable until onExportFinished or showExportFailed
        // closes it.
        if (!exportDataProgressDialog.isShowing) {
            exportDataProgressDialog.show()
            exportDataProgressDialog.setCanceledOnTouchOutside(false)
            exportDataProgressDialog.setCancelable(false)
        }
    }

    override fun showLocalLabels(labels: List<Label>) {
        Logger.info("displayLocalLabels labels size= " + labels.size)
        // The adapter is set on every call, then all labels are replaced; the view model's
        // has-labels flag follows whether the list is empty.
        requireView().findViewById<RecyclerView>(R.id.rvLabelCached)
            .setAdapter(labelAdapter)
        labelAdapter.updateLabels(labels)
        if (labels.isEmpty()) {
            viewModel.emptyLabel()
        } else {
            viewModel.gotLabel()
        }
    }

    fun addLabel(label: Label) {
        // Marks the list as non-empty first, so the manage entry appears even for the first label.
        viewModel.gotLabel()
        // The adapter is attached on the first label if showLocalLabels has not attached it
        // yet.
        if (requireView().findViewById<RecyclerView>(R.id.rvLabelCached).adapter == null) {
            // The label is put into the adapter before attaching it, so the first layout already
            // includes it.
            labelAdapter.displayLabel(label)
            requireView().findViewById<RecyclerView>(R.id.rvLabelCached)
                .setAdapter(labelAdapter)
        } else {
            labelAdapter.displayLabel(label)
        }
    }

    fun resetSelectAll() {
        // Unchecks all items and relabels the button to select all; called on entering and leaving
        // manage mode.
        labelAdapter.setAllChecked(false)
        requireView().findViewById<TextView>(R.id.tvSelectAllClear).text =
            getString(R.string.selectAll)
    }

    fun markSelectAll() {
        // Checks every item and relabels the button so that the next tap clears.
        labelAdapter.setAllChecked(true)
        requireView().findViewById<TextView>(R.id.tvSelectAllClear).text =
            getString(R.string.clear)
    }

    fun showManageCancel() {
        // Only shows the manage toggle; manage mode itself is entered through the view model.
        requireView().findViewById<TextView>(R.id.tvManageCancel).visibility = View.VISIBLE
    }

    /**
     * Returns true for IME_ACTION_SEARCH so the keyboard's search key is consumed; any other
     * action is left to default handling.
     */
    private class SearchEditorListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            Logger.debug("etSearch onEditorAction ${event?.action}")
            return actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    override fun onBarcodeScanned(barcode: String) {
        // Setting the text also feeds the debounced filter, and moving the cursor to the end keeps
        // the field ready for editing before the search result screen opens.
        requireView().findViewById<EditText>(R.id.etSearch).setText(barcode)
        requireView().findViewById<EditText>(R.id.etSearch).setSelection(barcode.length)
        openSearchResult()
    }

}
