/*
 * Drives this tab screen. It shows the app version and sign-in state, sends row taps to other
 * activities, and runs an app upgrade check through an injected UpgradePresenter, which reports
 * back through the UpgradeContract.View methods here. Views are found by id through
 * findCachedView, whose cache fills lazily and is emptied in onDestroyView. onViewCreated sets up
 * the views, registers for events and attaches the presenter, and onDestroyView undoes each of
 * these. Login and logout events update the same label and sign-out button that updateSignState
 * fills from SettingsStore when the view is created.
 */
package com.quadaria.nfctemp.feature.home.us

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.label.util.ToastUtil
import app.login.LoginState
import app.login.LogoutEvent
import app.util.SettingsStore
import com.bumptech.glide.Glide
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.assist.SettingsActivity
import com.quadaria.nfctemp.feature.assist.WebHelpActivity
import com.quadaria.nfctemp.feature.base.QMUIBaseFragment
import com.quadaria.nfctemp.feature.sign.SignActivity
import com.qmuiteam.qmui.R.style
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import home.upgrade.UpgradePresenter
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ActivityScoped
class FragmentUs @Inject constructor() : QMUIBaseFragment(), View.OnClickListener, UpgradeContract.View {

    /**
     * Filled by showAppVersion from the package info; stays null if that lookup fails.
     */
    private var versionName: String? = null
    /**
     * Kept so the result callbacks can close the checking dialog; each showCheckingDialog call
     * replaces it with a new one.
     */
    private var loadingDialog: QMUITipDialog? = null

    @Inject
    lateinit var presenterImpl: UpgradePresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun showCheckingDialog() {
        loadingDialog = QMUITipDialog.Builder(hostActivity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(getString(R.string.upgrade_check_new_version))
            .create()
        loadingDialog?.show()
    }

    override fun showUpgradeDialog(url: String) {
        // Closes the checking spinner before the choice dialog appears.
        dismissLoadingDialog()
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle(getString(R.string.upgrade_dialog_tips_title))
            .setMessage(getString(R.string.upgrade_dialog_tips_content))
            .addAction(getString(R.string.upgrade_dialog_option_cancel), { dialog, _ ->
                dialog.dismiss()
            })
            .addAction(0, getString(R.string.upgrade_dialog_option_update), 0, { dialog, _ ->
                dialog.dismiss()
                // Only the update action hands the download URL back to the presenter; cancel just
                // closes the dialog.
                presenterImpl.openUrl(url)
            })
            .create(style.QMUI_Dialog)
            .show()

    }

    override fun showLatestVersionTip() {
        dismissLoadingDialog()
        val tipDialog = QMUITipDialog.Builder(hostActivity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
            .setTipWord(getString(R.string.upgrade_did_least_version))
            .create()
        tipDialog.show()
        // Handler() posts to the calling thread's looper, so the success tip closes itself 1500 ms
        // after it is shown.
        Handler().postDelayed({
            tipDialog.dismiss()
        }, 1500)
    }

    override fun showNetworkError() {
        dismissLoadingDialog()
        ToastUtil.show(R.string.error_invalid_network)

    }

    private fun dismissLoadingDialog() {
        // Only dismisses a dialog that exists and is showing, so a result with no checking dialog
        // open changes nothing here.
        if (loadingDialog != null && loadingDialog?.isShowing!!) {
            loadingDialog?.dismiss()
        }
    }

    override fun onCreateView(): View {
        // Inflated with no parent, so the root element's layout params are not resolved against a
        // container.
        return LayoutInflater.from(this.context).inflate(R.layout.fragment_us, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before the presenter is attached, so any callback it makes finds them
        // in place.
        initViews()
        showAppVersion()
        updateSignState()
        registerEventBus()
        presenterImpl.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
        presenterImpl.detachView()
        // Dropping cached views of the destroyed hierarchy makes a recreated view be looked up
        // afresh instead of reusing stale references.
        clearCache();
    }

    private fun showAppVersion() {
        val manager = hostActivity.packageManager
        var code = ""
        // If the lookup throws, versionName keeps its value and code stays empty; a null
        // versionName renders as the text null. For versionName 1.4 and code 7 the label reads
        // 1.4, a newline, then a space and 7.
        try {
            val info = manager.getPackageInfo(hostActivity.packageName, 0)
            versionName = info.versionName
            code = info.versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        (findCachedView(R.id.tvUsAppVersion) as TextView).text = "$versionName\n $code"
    }

    private fun updateSignState() {
        val userPhone = SettingsStore.getInstance().userPhone

        // Reads the stored login state directly, so the label is correct even if no LoginState
        // event arrives after the view exists.
        if (SettingsStore.getInstance().isLoginSuccess) {
            (findCachedView(R.id.tvUsSingId) as TextView).text = getString(R.string.sign_user_id_title) + userPhone
            (findCachedView(R.id.btnSignOut) as Button).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.tvUsSingId) as TextView).text = ""
            (findCachedView(R.id.btnSignOut) as Button).visibility = View.GONE
        }
    }

    /**
     * Routes row taps to onClick, loads the logo and gives the sign-out button its own handler;
     * the sign-management row gets a listener but is hidden.
     */
    private fun initViews() {
        (findCachedView(R.id.tvToolBarTitle) as TextView).text = resources.getString(R.string.tabUs)
        (findCachedView(R.id.clUsAppVersionUpdate) as ConstraintLayout).setOnClickListener(this)
        (findCachedView(R.id.clUsHelp) as ConstraintLayout).setOnClickListener(this)
        (findCachedView(R.id.clUsAbout) as ConstraintLayout).setOnClickListener(this)
        (findCachedView(R.id.clUsSignManage) as ConstraintLayout).setOnClickListener(this)
        (findCachedView(R.id.clUsSignManage) as ConstraintLayout).visibility = View.GONE
        (findCachedView(R.id.clUsSetting) as ConstraintLayout).setOnClickListener(this)

        Glide.with(hostActivity).load(R.mipmap.ic_neutral).into(findCachedView(R.id.ivUsAppLogo) as ImageView)

        (findCachedView(R.id.btnSignOut) as Button).setOnClickListener {
            // Stored login data is cleared before posting, so subscribers reading SettingsStore
            // see the signed-out state; this fragment's LogoutEvent handler then clears the label
            // and hides the button.
            SettingsStore.getInstance().resetLoginInfo()
            EventBus.getDefault().post(LogoutEvent(true))
        }
    }

    override fun onClick(view: View) {

        // Matches the tapped row by id; a row with no branch here does nothing.
        when (view.id) {
            R.id.clUsSignManage -> {
                openSignActivity()
            }
            R.id.clUsAppVersionUpdate -> {
                checkAppUpgrade()
            }
            R.id.clUsHelp -> {
                openHelpActivity()
            }
            R.id.clUsSetting -> {
                openSettings()
            }

        }
    }

    private fun checkAppUpgrade() {
        // Only asks the presenter; the dialogs come back through the View callbacks above.
        presenterImpl.checkUpgrade()
    }

    private fun openSignActivity() {
        val intent = Intent(hostActivity, SignActivity::class.java)
        startActivity(intent)
    }

    private fun openHelpActivity() {
        val intent = Intent(hostActivity, WebHelpActivity::class.java)
        startActivity(intent)
    }

    private fun openSettings() {
        val intent = Intent(hostActivity, SettingsActivity::class.java)
        startActivity(intent)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginState) {
        // Acts only on a successful login, putting the event's phone number after the title; the
        // nullable casts skip the update when a view cannot be found.
        if (event.isLoginSuccess) {
            (findCachedView(R.id.tvUsSingId) as TextView?)?.text = getString(R.string.sign_user_id_title) + event.phoneNumber
            (findCachedView(R.id.btnSignOut) as Button?)?.visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LogoutEvent) {
        println("onLoginEvent event.isLogout()= ${event.isLogout}")
        // Only a true isLogout clears the label and hides the button; otherwise the screen stays
        // as it is.
        if (event.isLogout) {
            (findCachedView(R.id.tvUsSingId) as TextView?)?.text = ""
            (findCachedView(R.id.btnSignOut) as Button?)?.visibility = View.GONE
        }

    }

    // Views already looked up by id
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap();
    /**
     * Returns the cached view for the id, else looks it up in the fragment's view and caches only
     * hits; a miss or a null fragment view returns null and is retried on the next call.
     */
    fun findCachedView(id: Int): View? {
        var ret = viewCache[id];
        if (ret != null) return ret;
        ret = view?.findViewById<View>(id);
        if (ret != null) {
            viewCache.put(id, ret);
            return ret;
        }
        return null;
    }

    override fun clearCache() {
        viewCache.clear();
    }

}
