/*
 * Book-configuration variant of the scan screen, created by injection. In onCreate it sets the
 * base presenter to the injected BLE book presenter, so the base onResume attaches it, and a
 * separate NFC presenter handles label items. EventBus registration spans onViewCreated to
 * onDestroyView, the window in which permission results are handled. A tapped BLE item goes to the
 * presenter through setAdapter, and showAdapter opens TemplateActivity carrying that adapter. The
 * edit button opens TemplateActivity with no extras.
 */
package com.quadaria.nfctemp.feature.home.connect

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.quadaria.label.driver.label.ble.AdapterBle
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.home.connect.adapter.BleScanItem
import com.quadaria.nfctemp.feature.home.connect.adapter.NfcLabelItem
import com.quadaria.nfctemp.feature.home.connect.adapter.OnScanItemClickListener
import com.quadaria.nfctemp.feature.home.connect.adapter.ScanItem
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract
import com.quadaria.nfctemp.feature.template.TemplateActivity
import com.quadaria.nfctemp.feature.template.TemplatePara
import app.ble.BookConfigPresenterImpl
import app.event.PermissionEvent
import kotlinx.android.synthetic.main.fragment_scan.*
import app.util2.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject

@ActivityScoped
class FragmentScanBook @Inject constructor() : FragmentScan(),
        BleContract.BookConfigView, OnScanItemClickListener {

    @Inject
    lateinit var bleBookConfigPresenter: BookConfigPresenterImpl

    @Inject
    lateinit var nfcBookConfigPresenter: NfcContract.BookConfigPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set here, before onResume, because the base class attaches whatever presenter
        // holds at that point; if it stayed null, every presenter call would do nothing.
        presenter = bleBookConfigPresenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        // Registered after setupListeners and unregistered in onDestroyView, so permission events
        // are handled only while the view exists.
        registerEventBus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestPermissionsResult(permissionEvent: PermissionEvent) {
        // Only book BLE permission events count. Granted starts a scan with 119. Denied shows the
        // app-settings dialog through showPermissionDialog.
        if (permissionEvent.isRequestBleBook() && permissionEvent.isGranted) {
            Logger.debug("isRequestBleBook presenter?.scan()")
            presenter?.startScan(119)
        } else if (permissionEvent.isRequestBleBook() && !permissionEvent.isGranted) {
            showPermissionDialog()
        }
    }

    private fun setupListeners() {
        fabTemplateEdit.setOnClickListener(this::onTemplateEditClick)
        // The ViewModel is scoped to the host activity, so mode changes made elsewhere in that
        // activity reach this fragment. Observing with viewLifecycleOwner ends the subscription
        // along with the view.
        ViewModelProviders.of(hostActivity).get(FragmentTypeViewModel::class.java)
                .mode.observe(viewLifecycleOwner) {
                    onModeChanged(it)
                }
    }

    private fun onTemplateEditClick(view: View) {
        openTemplateEditor()
    }

    /**
     * The mode value itself is ignored; any change only stops the refresh indicator.
     */
    private fun onModeChanged(integer: Int?) {
        if (isViewAttached()) {
            srlScan.finishRefresh()
        }
    }

    private fun openTemplateEditor() {
        startActivity(Intent(hostActivity, TemplateActivity::class.java))
    }

    override fun onItemClick(item: ScanItem) {
        // Relies on isNfcLabel matching the item's class and on presenter being a
        // BookConfigPresenter; a mismatch throws ClassCastException.
        if (item.isNfcLabel) {
            nfcBookConfigPresenter.resolveLabel((item as NfcLabelItem).label)
        } else {
            (presenter as BleContract.BookConfigPresenter).setAdapter((item as BleScanItem).adapter)
        }
    }

    override fun showAdapter(adapter: AdapterBle) {
        startActivity(Intent(hostActivity, TemplateActivity::class.java).apply {
            // The chosen adapter is wrapped in TemplatePara and passed under the KEY_TEMPLATE_PARA
            // extra.
            putExtra("KEY_TEMPLATE_PARA", TemplatePara(adapter))
        })
    }

    override fun restartScan() {
        // Returning from either settings screen rescans with 119, the same argument used when the
        // permission is granted.
        presenter?.startScan(119)
    }
}
