/*
 * Extends the BLE presenter with a book-config view: when a scan match reaches onAdapterScanned,
 * setAdapter shows that device on it.
 */
package app.ble

import com.quadaria.label.driver.label.adapter.Adapter
import com.quadaria.label.driver.label.ble.AdapterBle
import com.quadaria.nfctemp.feature.home.connect.BleContract.BookConfigPresenter
import com.quadaria.nfctemp.feature.home.connect.BleContract.BookConfigView
import com.quadaria.nfctemp.feature.home.connect.BleContract.View

class BookConfigPresenterImpl : BlePresenterImpl(), BookConfigPresenter {
    private var bookConfigView: BookConfigView? = null

    override fun onAdapterScanned(adapter: Adapter) {
        super.onAdapterScanned(adapter)
        setAdapter(adapter)
    }

    override fun attachView(view: View) {
        super.attachView(view)
        // The view must also implement BookConfigView, or this cast throws after the base class
        // has stored it.
        this.bookConfigView = view as BookConfigView
    }

    override fun detachView() {
        super.detachView()
        // With bookConfigView cleared, later scan matches reach no view until attachView runs again.
        this.bookConfigView = null
    }

    override fun setAdapter(adapter: Adapter) {
        val ble = adapter as AdapterBle
        // Casts to AdapterBle; nothing is shown while detached.
        this.bookConfigView?.showAdapter(ble)
    }
}
