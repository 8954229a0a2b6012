/*
 * Turns each label reported by the NFC device into a template screen. handleIntent registers an
 * NfcLabelListener on the inherited device before the base class processes the intent. When the
 * device reports a changed or not-applicable label, the listener unlocks the device and calls
 * handleLabel. handleLabel marks the label as selected in the view and then opens a TemplatePara
 * built from that label. Label exceptions show an error and unlock the device.
 */
package app.ralrivik

import android.content.Intent
import app.label.core.LabelChangedEvent
import app.util2.Logger
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelListener
import com.quadaria.nfctemp.feature.home.connect.adapter.NfcLabelItem
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract
import com.quadaria.nfctemp.feature.template.TemplatePara

class NfcBookConfigPresenter : NfcPresenter(), NfcContract.BookConfigPresenter {

    private var view: NfcContract.BookConfigView? = null

    override fun detachView() {
        // detachView clears the view. Callbacks reach a view only after attachView runs again.
        view = null
    }

    override fun attachView(view: NfcContract.View) {
        // The cast throws unless the view is a BookConfigView.
        this.view = view as NfcContract.BookConfigView
    }

    fun handleLabel(label: Label) {
        view?.onItemSelected(NfcLabelItem(label))
        resolveLabel(label)
    }

    override fun resolveLabel(label: Label) {
        val para: TemplatePara = TemplatePara(label)
        view?.openTemplate(para)
    }

    override fun handleIntent(intent: Intent) {
        // The listener is added before super.handleIntent, so label events raised while the intent
        // is handled can reach it.
        device?.addListener(NfcLabelListener());
        super.handleIntent(intent)
    }

    private inner class NfcLabelListener : LabelListener {
        override fun onLabelUnattached(event: LabelChangedEvent) {

        }
        override fun onLabelChanged(event: LabelChangedEvent) {
            Logger.debug("onLabelChanged")
            val newLabel = event.newLabel!!
            // The !! on newLabel and on device throw if either is null. The unlock comes before
            // the template opens.
            device!!.unlock()
            handleLabel(newLabel)
        }

        override fun onLabelAttached(event: LabelChangedEvent) {
            Logger.debug("onLabelAttached")
            Logger.debug(event.message)
        }

        override fun onLabelNotApplicable(event: LabelChangedEvent) {
            Logger.debug("onLabelNotApplicable")
            val newLabel = event.newLabel!!
            device!!.unlock()
            handleLabel(newLabel)
        }
        override fun onLabelException(event: LabelChangedEvent) {
            view?.showError()
            device!!.unlock()
        }
    }
}
