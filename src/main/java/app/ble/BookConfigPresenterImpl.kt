package app.ble

import com.quadaria.label.driver.label.adapter.Adapter
import com.quadaria.label.driver.label.ble.AdapterBle
import com.quadaria.nfctemp.feature.home.connect.BleContract.BookConfigPresenter
import com.quadaria.nfctemp.feature.home.connect.BleContract.BookConfigView
import com.quadaria.nfctemp.feature.home.connect.BleContract.View

class BookConfigPresenterImpl : BlePresenterImpl(), BookConfigPresenter {
    private var view2: BookConfigView? = null

    override fun onAdapterScanned(adapter: Adapter) {
        super.onAdapterScanned(adapter)
        setAdapter(adapter)
    }

    override fun attachView(view: View) {
        super.attachView(view)
        // Throws ClassCastException unless the attached view also implements BookConfigView.
        this.view2 = view as BookConfigView
    }

    override fun detachView() {
        super.detachView()
        // With view2 cleared, later scan matches reach no view until attachView runs again.
        this.view2 = null
    }

    override fun setAdapter(adapter: Adapter) {
        val ble = adapter as AdapterBle
        this.view2?.showAdapter(ble)
    }
}
