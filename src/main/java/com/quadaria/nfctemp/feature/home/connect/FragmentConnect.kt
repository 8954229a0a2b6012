/*
 * Shows two tabbed pages, read and configure, and turns the selected page into the mode of the
 * activity-shared FragmentTypeViewModel, which MainActivity reads to route NFC intents. The tab
 * strip and the ViewPager drive each other: picking a tab changes the page, and changing the page
 * updates the tab, with both paths calling onTabChanged. The BLE scan button and a scanned barcode
 * start a scan on the read presenter or the book-config presenter, depending on the current page.
 * onCreate builds the titles, the view model and the two view-less NFC fragments, and
 * onViewCreated then wires up the views.
 */
package com.quadaria.nfctemp.feature.home.connect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseBarcodeFragment
import com.quadaria.nfctemp.feature.home.connect.nfc.FragmentNfcBook
import com.quadaria.nfctemp.feature.home.connect.nfc.FragmentNfcRead
import app.ble.BleReadPresenter
import app.ble.BookConfigPresenterImpl
import app.pager.FragmentListPagerAdapter
import app.util2.Logger
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_connect.*

@ActivityScoped
class FragmentConnect @Inject constructor(): BaseBarcodeFragment() {


    // Page 0 is the read page and page 1 is the book page. This order decides which presenter
    // onScanBleClick and onBarcodeScanned use.
    @Inject lateinit var fragmentScanRead: dagger.Lazy<Fragment>
    @Inject lateinit var fragmentScanBook: dagger.Lazy<Fragment>
    @Inject lateinit var bleReadPresenter: BleReadPresenter
    @Inject lateinit var bleBookConfigPresenter: BookConfigPresenterImpl

    // These are added in addFragments as view-less child fragments, tagged with their class simple
    // names.
    @Inject lateinit var fragmentNfcRead: dagger.Lazy<FragmentNfcRead>
    @Inject lateinit var fragmentNfcBook: dagger.Lazy<FragmentNfcBook>


    private lateinit var mTitles: Array<String>
    private var typeViewModel: FragmentTypeViewModel? = null


    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            Logger.debug("FragmentConnect onPageSelected")
            // A tab tap sets the pager item, which in turn fires this listener, so onTabChanged
            // can run twice with the same position for one tap.
            stlReadConfig.currentTab = position
            onTabChanged(position)

        }
    }

    private fun initViews() {
        val fragments = ArrayList<Fragment>()
        fragments.add(fragmentScanRead.get())
        fragments.add(fragmentScanBook.get())

        vpReadConfigContainer.adapter = FragmentListPagerAdapter(childFragmentManager, fragments)
        vpReadConfigContainer.addOnPageChangeListener(PageChangeListener())

        // mTitles is already set here because onCreate runs before onViewCreated; the two titles
        // match the two pages by index.
        stlReadConfig.setTabData(mTitles)

        stlReadConfig.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                vpReadConfigContainer.currentItem = position
                Logger.debug("FragmentConnect onTabSelect")
                onTabChanged(position)
            }
        })

        clScanBarCode.setOnClickListener{ onScanBarcodeClick(it) }
        btnScanBle.setOnClickListener { onScanBleClick(it) }
    }

    private fun onScanBarcodeClick(view: View) {
        startBarcodeScan()
    }

    // 7 and 119 are the permission request codes handed back through the activity
    private fun onScanBleClick(view: View) {
        if (vpReadConfigContainer.currentItem == 0) {
                bleReadPresenter.startScan(7)
        } else {
            bleBookConfigPresenter.startScan(119)
        }
    }

    // Called by the mode observer. A null mode is ignored, and any other value is passed back to
    // typeViewModel.onChange.
    private fun onModeChanged(integer: Int?) {
        Logger.debug("mode change= $integer")
        integer?.let {
            typeViewModel?.onChange(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_connect, container, false)
    }

    private fun addFragments() {
        // The tag check stops a second pair from being added when onCreate runs again and the
        // fragment manager has already restored the children.
        if (childFragmentManager.findFragmentByTag(FragmentNfcRead::class.java.simpleName) != null) return
        val transaction = childFragmentManager.beginTransaction()

        transaction
            .add(fragmentNfcRead.get(), FragmentNfcRead::class.java.simpleName)
            .add(fragmentNfcBook.get(), FragmentNfcBook::class.java.simpleName)
            .commit()
    }

    // Uses the same page-based choice and request codes as onScanBleClick, but also passes the
    // scanned barcode.
    override fun onBarcodeScanned(barcode: String) {
        if (vpReadConfigContainer.currentItem == 0) {
                bleReadPresenter.startScan(barcode,7)
        } else {
            bleBookConfigPresenter.startScan(barcode, 119)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("FragmentConnect onViewCreated")
        initViews()
    }



    fun onTabChanged(position: Int) {
        // Any position other than 0 selects book mode.
        if (position == 0) {
            typeViewModel?.change2Read()
        } else {
            typeViewModel?.change2Book()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mTitles = arrayOf(getString(R.string.connect_title_read), getString(R.string.connect_title_config))

        // Scoped to the host activity rather than this fragment, so MainActivity.handleIntent
        // reads the same mode.
        typeViewModel = ViewModelProviders.of(hostActivity).get(FragmentTypeViewModel::class.java)
        // The observer follows the activity's lifecycle, so it stays active as long as the
        // activity does rather than ending with this fragment's view.
        typeViewModel?.mode?.observe(hostActivity, Observer { m -> onModeChanged(m) })


        addFragments()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
