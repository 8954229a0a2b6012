package com.quadaria.nfctemp.feature.home.search

import android.net.Uri
import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.feature.contract.BasePresenter
import com.quadaria.nfctemp.feature.home.connect.adapter.LabelState

/**
 * Pairs the local label screen's presenter with its view; the presenter drives loading, selection
 * and deletion.
 */
interface LocalContract {

    interface Presenter : BasePresenter<View> {

        fun loadLabels()

        fun selectLabels(labels: List<LabelState>, byEmail: Boolean)

        fun deleteLabels()

        fun selectAll()

        fun toggleManage()
    }

    interface View {

        fun showLabels(uriList: ArrayList<Uri>, isCsv: Boolean)

        /**
         * Lets the presenter read the current selection from the view.
         */
        fun getSelectedLabels(): List<Label>

        fun showEmptyState()

        fun showSelectedLabels(labels: List<Label>)

        fun showDialog()

        fun dismissDialog()

        fun showEditMode()

        fun refreshLabelList()

        fun showToast()

        fun showLoading()

        fun hideLoading()
    }
}
