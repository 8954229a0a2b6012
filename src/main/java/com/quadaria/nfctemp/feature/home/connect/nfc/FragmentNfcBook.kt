/*
 * Fragment that serves as the book-configuration view for the NFC screen. Its injected presenter
 * is attached in onResume and detached in onDestroyView, and while attached it drives the fragment
 * through showError, onItemSelected and openTemplate. Selected scan items are handed to a lazily
 * obtained FragmentScanBook. openTemplate starts TemplateActivity with the parameters under the
 * "KEY_TEMPLATE_PARA" extra. The itemCache map is emptied whenever the view is destroyed.
 */
package com.quadaria.nfctemp.feature.home.connect.nfc

import android.content.Intent

import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.feature.home.connect.FragmentScanBook
import com.quadaria.nfctemp.feature.home.connect.adapter.ScanItem
import com.quadaria.nfctemp.feature.template.TemplateActivity
import com.quadaria.nfctemp.feature.template.TemplatePara

import app.util2.Logger

import dagger.Lazy

import javax.inject.Inject

@ActivityScoped
class FragmentNfcBook @Inject constructor() : BaseFragment() , NfcContract.BookConfigView {
    /**
     * Dagger Lazy defers building FragmentScanBook until the first selected item; later get()
     * calls return that same instance.
     */
    @Inject
    internal lateinit var fragmentScanBook: Lazy<FragmentScanBook>

    @Inject
    lateinit var bookConfigPresenter: NfcContract.BookConfigPresenter

    private val itemCache = mutableMapOf<Any, Any>()

    override fun showError() {
        showToast(R.string.resolve_error_label_tips)
    }

    override fun clearCache() {
        itemCache.clear()
    }


    override fun onItemSelected(item: ScanItem){
        fragmentScanBook.get().showItemAdapter(item)
    }

    override fun onResume() {
        super.onResume()
        // Pairs with detachView in onDestroyView, so a resume after a pause calls attachView again
        // with no detach in between.
        this.bookConfigPresenter.attachView(this)
        Logger.debug("FragmentNfcBook onResume")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.bookConfigPresenter.detachView()
        Logger.debug("FragmentNfcBook onDestroyView")
        clearCache()
    }

    override fun openTemplate(templatePara: TemplatePara) {
        startActivity(
            Intent(this.hostActivity, TemplateActivity::class.java).apply {
                // The key must match the one TemplateActivity reads, and TemplatePara must be
                // Parcelable or Serializable for this putExtra overload to apply.
                putExtra("KEY_TEMPLATE_PARA", templatePara)
            }
        )
    }
}
