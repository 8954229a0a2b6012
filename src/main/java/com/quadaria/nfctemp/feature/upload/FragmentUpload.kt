/*
 * Lists stored labels whose ids were passed in the host activity's intent. onCreate reads the id
 * list, and onCreateView inflates the layout once, sets up the RecyclerView, then loads all labels
 * from LabelDriver's label manager. The loaded labels are filtered by those ids, turned into list
 * entries on an IO thread and appended to the adapter on the main thread. The fragment also
 * listens on EventBus for login and permission results and then calls the empty onLocateReady
 * hook.
 */
package com.quadaria.nfctemp.feature.upload

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.PermissionEvent
import app.label.core.LabelDriver
import app.util2.Logger
import app.label.util.PermissionUtils
import app.login.LoginState
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable



import app.setting.LabelConfig
import app.upload2.LabelListAdapter
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.BaseFragment
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections

//标签上传界面

class FragmentUpload : BaseFragment() {
    /**
     * Cached so that the layout is inflated only once per fragment instance, even when the view is
     * created again.
     */
    private var rootView: View? = null

    lateinit var rvUpload: RecyclerView

    /**
     * Stays null when the intent has no bundle; filterLabelsByIds then returns an empty list, so
     * nothing is shown.
     */
    private var labelIds: ArrayList<CharSequence>? = null
    var adapter: LabelListAdapter? = null
        private set
    var labels: List<Label>? = null

    private fun requestLocatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the storage permission request returns false, the method stops here and waits
            // for the PermissionEvent handled in onRequestPermissionsResult.
            if (!PermissionUtils.requestStoragePermissions(hostActivity)) {
                Logger.debug("requestPermission Locate ")
                return
            }
        }
        onLocateReady()
    }

    fun onLocateReady() {}

    fun initRecyclerView(view: View) {
        rvUpload = view.findViewById<RecyclerView>(R.id.rvUpload)
        // The adapter is created in onCreate, which runs before onCreateView, so it is already set
        // here.
        rvUpload.setAdapter(adapter)
        rvUpload.setLayoutManager(LinearLayoutManager(view.context))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = LabelListAdapter()
        // The same key names both the bundle extra and the id list inside that bundle.
        val updateLabelBundle: Bundle? = this.hostActivity.intent.getBundleExtra(UploadActivity.KEY_UPLOAD_LABEL_IDS)
        if (updateLabelBundle != null) {
            labelIds = updateLabelBundle.getCharSequenceArrayList(UploadActivity.KEY_UPLOAD_LABEL_IDS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_upload, container, false)
        }
        val unwrappedView = rootView!!
        // Runs on every view creation, rebinding the cached view's RecyclerView and loading the
        // labels again.
        initRecyclerView(unwrappedView)
        loadLabels()
        // Paired with unregisterEventBus in onDestroyView.
        registerEventBus()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginState) {
        // 登录成功,获取定位权限
        if (event.isLoginSuccess) {
            requestLocatePermission()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestPermissionsResult(event: PermissionEvent) {
        // Posted by UploadActivity for permission request code 9.
        if (event.isGranted) {
            Logger.debug("request locate permission event.isSuccessful()= " + event.isSuccessful)
            //自动定位
            onLocateReady()
        }
    }

    fun buildUploadItem(label: Label): LabelListAdapter.LabelEntry {

        // Both setting and id must be non-null or !! throws; uploadLabels passes only labels that
        // have a setting. A missing wbNumber becomes an empty string.
        val setting = label.setting!!
        val appendInfo = LabelConfig.AppendInfo.Companion.fromJson(setting.note)
        val id = label.id!!

        val labelItem = LabelListAdapter.LabelEntry(
            id,
            appendInfo?.wbNumber ?: "",
            3
        )
        return labelItem
    }

    fun uploadLabels(labels: MutableList<Label>) {
        val count = labels.size
        // Labels without a setting are skipped; for example, from 5 labels, 2 of them with no
        // setting, 3 entries are added in list order.
        Observable.create<Label> { emitter ->
            for (i in 0..<count) {
                val label = labels[i]
                if (label.setting != null) {
                    emitter.onNext(label)
                }
            }
        }.map<LabelListAdapter.LabelEntry?> { label -> buildUploadItem(label) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(o: Any) {
                    onItemReceived(o as LabelListAdapter.LabelEntry)
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

                private fun onItemReceived(item: LabelListAdapter.LabelEntry) {
                    adapter!!.addItem(item)
                }
            })
    }

    fun loadLabels() {
        LabelDriver.labelManager.loadLabels(
            object : LabelManager.LoadLabelsCallback {
                override fun onLoaded(labels: List<Label>) {
                    // The filtered result is kept in labels before the entries are built; onError
                    // does nothing, so the list stays empty.
                    this@FragmentUpload.labels = filterLabelsByIds(labels as MutableList<Label>)
                    uploadLabels(this@FragmentUpload.labels as MutableList<Label>)
                }

                override fun onError() {
                }
            })
    }

    fun filterLabelsByIds(labels: MutableList<Label>): MutableList<Label> {
        if (labelIds == null) {
            return ArrayList()
        }
        val idCount = labelIds!!.size
        Collections.addAll(labels, *arrayOf<Label>())
        val filteredLabels: MutableList<Label> = ArrayList()
        val labelCount = labels.size
        // The output follows labelIds order, and a label is added once for each matching id; for
        // example, ids [b, a] with labels [a, b, c] give [b, a], and a repeated id adds its label
        // twice.
        for (i in 0..<idCount) {
            val id: CharSequence? = labelIds!!.get(i)
            for (j in 0..<labelCount) {
                val label = labels[j]
                if (id == label.id) {
                    filteredLabels.add(label)
                }
            }
        }
        return filteredLabels
    }

    companion object {
        fun newInstance(): FragmentUpload {
            return FragmentUpload()
        }
    }
}
