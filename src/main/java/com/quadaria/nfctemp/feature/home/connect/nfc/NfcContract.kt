/*
 * Groups the MVP contracts for the NFC screens: a shared Presenter and View pair built on
 * BasePresenter and BaseView, with read and book-configuration variants. Both presenter variants
 * inherit handleIntent, so they can take an incoming Intent and call back into their matching
 * view. FragmentNfcRead implements ReadView, and FragmentNfcBook implements BookConfigView.
 */
package com.quadaria.nfctemp.feature.home.connect.nfc

import android.content.Intent

import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.feature.contract.BasePresenter
import com.quadaria.nfctemp.feature.contract.BaseView
import com.quadaria.nfctemp.feature.home.connect.adapter.ScanItem
import com.quadaria.nfctemp.feature.template.TemplatePara

import app.label.core.LabelSettingEvent

interface NfcContract {

    interface Presenter:BasePresenter<View>{
        fun handleIntent(intent: Intent)
    }

    interface View:BaseView<Presenter>

    interface ReadPresenter: Presenter {}

    interface ReadView:View {
        fun onLabelScanned(label: Label)
        fun showError()
        fun onReadComplete(event: LabelSettingEvent)
        fun beginRead()
        fun onReadPaused(event: LabelSettingEvent)
        fun updateProgress(event: LabelSettingEvent)
        fun showNoCardSetting()
        fun onCardRead(event: LabelSettingEvent)
        fun showProgress()
    }

    interface BookConfigPresenter: Presenter {
        /**
         * Takes an already read Label, whereas the inherited handleIntent takes the raw Intent.
         */
        fun resolveLabel(label: Label)
    }

    interface BookConfigView:View {
        fun showError()
        fun onItemSelected(item: ScanItem)
        fun openTemplate(templatePara: TemplatePara)
    }


}
