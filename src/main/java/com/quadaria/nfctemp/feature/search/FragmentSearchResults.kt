/*
 * Shows search results for a label id in two lists, locally stored labels and platform results,
 * driven by an injected presenter. The id comes from the host activity's intent extras or from
 * saved instance state, and each of these sources starts a local search. The platform search runs
 * only from the resume path, and only with a non-empty id. The presenter is attached in onResume
 * and detached in onPause, and it answers through displayLocalLabels, showPlatformLabels and
 * showNetworkError.
 */
package com.quadaria.nfctemp.feature.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.QMUIBaseFragment
import com.quadaria.nfctemp.feature.home.search.LabelCacheAdapter
import com.quadaria.nfctemp.platform.search.LabelSearchBean
import com.quadaria.nfctemp.widget.DisableScrollLinearLayoutManager
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_search_results.*
import label.search.LabelSearchAdapter
import app.util2.Logger
import app.label.util.ToastUtil

@ActivityScoped
class FragmentSearchResults @Inject
constructor() : QMUIBaseFragment(), CloudContract.View {

    @Inject
    lateinit var presenter: CloudContract.Presenter

    private var platformAdapter: LabelSearchAdapter? = null
    // Id being searched: it sets the title, drives both searches, filters the local labels by
    // substring, and is saved across recreation.
    private var currentLabelId: String? = null
    private var localAdapter = LabelCacheAdapter()


    override fun onResume() {
        super.onResume()
        presenter.attachView(this)

        // This runs on every resume, so both searches repeat whenever the fragment returns to the
        // foreground.
        restoreFromBundle(hostActivity.intent.extras)
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("KEY_CURRENT_LABEL_ID", currentLabelId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        val id = savedInstanceState?.getString("KEY_CURRENT_LABEL_ID")
        id?.let {
            currentLabelId = it
            // This runs after onViewCreated, so the saved id replaces the one initViews read from
            // the intent.
            presenter.searchLocalLabels(id)
        }

        super.onViewStateRestored(savedInstanceState)
    }

    private fun restoreFromBundle(bundle: Bundle?) {
        if (bundle == null) {
            Logger.error("FragmentSearchResults bundle == null")
            return
        }

        currentLabelId = bundle.getString("KEY_CURRENT_LABEL_ID")

        if (currentLabelId == null) {
            Logger.error("FragmentSearchResults labelId == null")
            return
        }

        currentLabelId?.let {
            setTopBarTitle(it)
            presenter.searchLocalLabels(it)
        }

        // Null ids were rejected above, so this check only skips the platform search when the id
        // is empty.
        if (currentLabelId?.isNotEmpty() == true) {
            presenter.searchPlatformLabels(currentLabelId as String)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_search_results, null)
    }

    /**
     * initialize views and add listeners
     */
    private fun initViews() {

        currentLabelId = hostActivity.intent?.getStringExtra("KEY_SEARCH_LABEL_ID")
        currentLabelId?.let { presenter.searchLocalLabels(it) }

        searchTopBar.addLeftBackImageButton().setOnClickListener {
            popBackStack()
        }

        rvLocalLabel.layoutManager = DisableScrollLinearLayoutManager(hostActivity)

        rvPlatformLabel.layoutManager = LinearLayoutManager(hostActivity)

    }

    override fun showPlatformLabels(result: LabelSearchBean) {
        // A result whose data is null leaves the list untouched.
        result.data?.let {
            platformAdapter = LabelSearchAdapter()
            rvPlatformLabel.adapter = platformAdapter
            // A new adapter is set on each call, but the divider is added only once, so repeated
            // results don't stack dividers.
            if (rvPlatformLabel.itemDecorationCount == 0) {
                val itemDecoration = DividerItemDecoration(hostActivity, LinearLayoutManager.VERTICAL)
                rvPlatformLabel.addItemDecoration(itemDecoration)
            }

            platformAdapter?.setLabelSearchResults(it)

            Logger.debug("SearchResult data size= ${it.size}")
        }
    }

    override fun showEmpty() {
    }

    override fun displayLocalLabels(labels: List<Label>) {
        Logger.debug("displayLocalLabels labels size= ${labels.size}")

        // With no current id, nothing is filtered and nothing is shown.
        currentLabelId?.let { id ->
            var filterLabels: MutableList<Label> = arrayListOf()
            labels.forEach {
                // Keeps labels whose id contains the current id, case-sensitively: for id A1,
                // X-A12 is kept, a1 is dropped, and labels with null ids are dropped.
                if (it.id?.contains(id, false) == true) {
                    filterLabels.add(it)
                }
            }

            localAdapter.updateLabels(filterLabels)
            rvLocalLabel.adapter = localAdapter

        }

    }

    fun setTopBarTitle(label: String) {
        // The title is the label id, a space, then the localized results suffix.
        searchTopBar.setTitle(label + " " + resources.getString(R.string.search_label_result_title))
    }

    override fun showNetworkError() {
        ToastUtil.showToast(R.string.error_invalid_network)
    }

}
