/*
 * Hosts a three-page ViewPager that is kept in step with a bottom navigation bar. It sends each
 * new NFC intent to either the read presenter or the book-config presenter, depending on the mode
 * held in the activity-scoped FragmentTypeViewModel. It also handles EventBus events: label events
 * update entries in the cloud view model's upload list and are saved as upload records, and a
 * successful login asks for permission and then starts the push service after a delay. onCreate
 * registers with the event bus before it builds the pages and the cloud view model, and
 * StartupHelper.init runs last. Permission results either go to the fragment of the visible page
 * or are broadcast as a PermissionEvent.
 */
package com.quadaria.nfctemp.feature.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity
import com.quadaria.nfctemp.feature.home.connect.FragmentConnect
import com.quadaria.nfctemp.feature.home.connect.FragmentTypeViewModel
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract
import com.quadaria.nfctemp.feature.home.push.FragmentCloudViewModel
import com.quadaria.nfctemp.feature.home.search.FragmentLocalLabels
import app.util.Navigator
import app.repository.RepositoryHub
import app.util2.Logger
import app.label.util.PermissionUtils
import app.pager.FragmentListPagerAdapter
import app.upload2.LabelInfo
import app.upload2.LocateRequestEvent
import app.login.LoginState
import app.ble.LabelIdHolder
import app.event.PermissionEvent
import startup.StartupHelper
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class MainActivity: NfcBaseActivity(),
    BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Each lazy provider creates its fragment on the first get(), and later get() calls return
     * that same instance. The order the fragments are added in initViews fixes them as pages 0, 1
     * and 2.
     */
    @Inject
    lateinit var fragmentConnect: dagger.Lazy<FragmentConnect>
    @Inject
    lateinit var fragmentLocalLabels: dagger.Lazy<FragmentLocalLabels>
    @Inject
    lateinit var fragmentUs: dagger.Lazy<Fragment>
    /**
     * Only one of these two presenters receives a given NFC intent, chosen by handleIntent from
     * the current mode.
     */
    @Inject lateinit var readPresenter: NfcContract.ReadPresenter
    @Inject lateinit var bookConfigPresenter: NfcContract.BookConfigPresenter

    /**
     * Stays null until initViews runs, which happens after event bus registration, so the event
     * handlers use safe calls and skip events that arrive before then.
     */
    private var cloudViewModel: FragmentCloudViewModel? = null

    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and shows the toast.
     */
    private var lastBackPressTime = 0L


    /**
     * Page indexes here must match the tab mapping in onNavigationItemSelected and the menu item
     * indexes used in onPageSelected.
     */
    private fun initViews() {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(fragmentConnect.get())
        fragmentList.add(fragmentLocalLabels.get())
        fragmentList.add(fragmentUs.get())

        viewPager.adapter = FragmentListPagerAdapter(supportFragmentManager, fragmentList)
        viewPager.addOnPageChangeListener(PageChangeListener())

        bottomNavigation.setOnNavigationItemSelectedListener(this)

        cloudViewModel =  ViewModelProviders.of(this).get(FragmentCloudViewModel::class.java)
        cloudViewModel?.syncUploadRecords()
    }

    private fun onLocatePermitted() {
    }

    private fun handleIntent(intent: Intent) {
        // The view model is scoped to this activity, so this is the same instance whose mode
        // FragmentConnect changes when its tabs switch.
        val typeViewModel = ViewModelProviders.of(this).get(FragmentTypeViewModel::class.java)
        if (typeViewModel.isReadOnlyMode()) {
            readPresenter.handleIntent(intent)
        } else {
            bookConfigPresenter.handleIntent(intent)
        }
    }

    private fun requestLocatePermission() {
        if (PermissionUtils.requestStoragePermissions(this)) {
            onLocatePermitted()
        } else {
            Logger.debug("requestPermission Locate ")
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Checks the bottom bar item at the same index as the swiped-to page, so the menu
            // needs at least as many items as there are pages.
            bottomNavigation.menu.getItem(position).isChecked = true
        }
    }


    /**
     * Returns false for any id that is not one of the three tabs, so the bar does not mark that
     * item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when(item.itemId) {
            R.id.tabHome -> {
                viewPager.currentItem = 0
            }

            R.id.tabSearch -> {
                viewPager.currentItem = 1
            }

            R.id.tabUs -> {
                viewPager.currentItem = 2
            }

            else -> return false
        }

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Must be paired with unregisterEventBus in onDestroy so that a destroyed activity does
        // not keep receiving events.
        registerEventBus()

        initViews()

        StartupHelper.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if(keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Example: the last toast was at 10000 ms and back is pressed again at 11500 ms; the
            // difference of 1500 is not above 2000, so the task moves to the background instead of
            // finishing. Returning true consumes the key either way.
            if(System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.exitToast),
                    Toast.LENGTH_SHORT
                ).show()

                lastBackPressTime = System.currentTimeMillis()
            } else {
                moveTaskToBack(false)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * BACKGROUND mode runs this handler off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onLabelCacheChangeEvent(event: LabelIdHolder) {
        cloudViewModel?.syncNewLabel(event.labelId)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onLabelPushed(labelInfo: LabelInfo) {
        // If the list has no value or has no entry for this labelId, nothing is updated or saved.
        val labelItem = cloudViewModel?.uploadLabelList?.value?.get(labelInfo.labelId)
        labelItem?.let {
            // The item's previous status is kept in uploadState before the new code overwrites it.
            it.uploadState = it.status
            // the push state code of the event becomes the status of the item's current value
            when (labelInfo.total) {
                // Codes 0, 2 and 3 also store the uploaded count as lastPushedAmount, and code 1
                // changes only the status. Any other code leaves the status as it is, but the item
                // is still posted and saved.
                0 -> {
                    it.value?.status = 0
                    it.lastPushedAmount = labelInfo.uploaded
                }
                1 -> {
                    it.value?.status = 1
                }
                2 -> {
                    it.value?.status = 2
                    it.lastPushedAmount = labelInfo.uploaded
                }
                3 -> {
                    it.value?.status = 3
                    it.lastPushedAmount = labelInfo.uploaded
                }
            }
            // postValue is used because this handler runs on a background thread, where setValue
            // is not allowed.
            it.postValue(it)

            Logger.debug("save upload record labelId= ${labelInfo.labelId},lastPushedAmount= ${labelInfo.uploaded}")
            RepositoryHub.uploadRecordRepository.insertRecord(it.toRecord())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginState: LoginState) {
        // A failed login does nothing here.
        if (loginState.isLoginSuccess) {
            requestLocatePermission()
            // A new Timer is created for each successful login. The push service starts 500 ms
            // later on that Timer's own thread, not on the main thread.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    Navigator.startPushService(this@MainActivity)
                }
            }, 500)
        }
    }


    override fun onNewIntent(intent: Intent) {

        super.onNewIntent(intent)

        // Switches to the connect page so it is the one on screen while the NFC intent is handled.
        if(viewPager.currentItem != 0)
            viewPager.currentItem = 0

        handleIntent(intent)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onRequestLocateEvent(event: LocateRequestEvent) {
        requestLocatePermission()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.debug("onRequestPermissionsResult, requestCode= $requestCode")
        // code 4 belongs to the barcode fragments, the others are broadcast as PermissionEvent
        when (requestCode) {
            9 -> {
                // An empty result array is treated as denied rather than passed to isGranted.
                val isGranted = if (grantResults.isEmpty()) {
                    false
                } else {
                    PermissionUtils.isGranted(grantResults)
                }
                EventBus.getDefault().post(PermissionEvent(requestCode, isGranted))
            }

            4 -> {
                // Only the fragment of the visible page receives the result; when page 2 is
                // showing, the result is dropped.
                if (viewPager.currentItem == 0) {
                    fragmentConnect.get()
                        ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
                } else if (viewPager.currentItem == 1) {
                    fragmentLocalLabels.get()
                        ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }
            }

            7 -> {
                val isGranted = if (grantResults.isEmpty()) {
                    false
                } else {
                    PermissionUtils.isGranted(grantResults)
                }
                EventBus.getDefault().post(PermissionEvent(requestCode, isGranted))
            }

            119 -> {
                val isGranted = if (grantResults.isEmpty()) {
                    false
                } else {
                    PermissionUtils.isGranted(grantResults)
                }
                EventBus.getDefault().post(PermissionEvent(requestCode, isGranted))
            }
        }
    }


}
