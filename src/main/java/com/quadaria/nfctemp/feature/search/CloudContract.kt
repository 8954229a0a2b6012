/*
 * Defines the view-presenter pair for label search: the presenter runs local and platform searches
 * by label id, and the view shows labels, platform results, empty or network-error states.
 */
package com.quadaria.nfctemp.feature.search

import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.feature.contract.BasePresenter
import com.quadaria.nfctemp.feature.contract.BaseView
import com.quadaria.nfctemp.platform.search.LabelSearchBean

interface CloudContract {

    interface View : BaseView<Presenter> {
        fun showPlatformLabels(result: LabelSearchBean)
        fun showEmpty()
        fun displayLocalLabels(labels: List<Label>)
        fun showNetworkError()
    }

    interface Presenter : BasePresenter<View> {
        fun searchLocalLabels(id: String)
        fun searchPlatformLabels(id: String)

    }
}
