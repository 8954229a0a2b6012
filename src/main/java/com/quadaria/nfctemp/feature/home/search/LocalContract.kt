/*
 * Declares the model-view-presenter contract for the local labels screen. The Presenter loads,
 * exports and deletes labels and moves in and out of manage mode. The View displays labels,
 * progress, failures and manage-mode state, and reports which labels are selected.
 */
package com.quadaria.nfctemp.feature.home.search

import android.net.Uri
import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.feature.contract.BasePresenter
import com.quadaria.nfctemp.feature.home.connect.adapter.LabelState

interface LocalContract {

    interface Presenter : BasePresenter<View> {

        fun loadLabels()

        fun exportLabels(labels: List<LabelState>, byEmail: Boolean)

        fun enterManageMode()

        fun deleteSelectedLabels()

        fun exitManageMode()
    }

    interface View {

        fun onExportFinished(uriList: ArrayList<Uri>, isCsv: Boolean)

        fun getSelectedLabels(): List<Label>

        fun showNoSelectionTip()

        fun showLocalLabels(labels: List<Label>)

        fun showExportFailed()

        fun showExportProgress()

        fun onLabelsDeleted()

        fun showDeleteProgress()

        fun hideManageMode()

        fun showManageMode()

        fun hideManageEntry()
    }
}
