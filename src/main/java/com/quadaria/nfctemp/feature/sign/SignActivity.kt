/*
 * Hosts sign-in in one container: at creation it shows either the sign-in fragment or the manage
 * fragment, depending on the stored login flag. After that it swaps between them as EventBus login
 * and logout events arrive. Both fragments come from injected dagger Lazy providers, so each is
 * obtained only when a transaction first calls get(). The activity registers for events in
 * onCreate and unregisters in onDestroy. A successful login shows the manage fragment and closes
 * the activity about one second later, and Back closes it once the fragment back stack is empty.
 */
package com.quadaria.nfctemp.feature.sign

import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import app.util2.Logger
import app.login.LoginState
import app.login.LogoutEvent
import app.util.SettingsStore
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.QMUINfcBaseActivity
import dagger.Lazy
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignActivity : QMUINfcBaseActivity() {
    @Inject
    lateinit var fragmentSignIn: Lazy<Fragment>
    @Inject
    lateinit var fragmentSignManage: Lazy<Fragment>

    /**
     * Returns the same container id that every replace transaction below places its fragment into.
     */
    override fun getContextViewId(): Int = R.id.loginActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        showLoginFragment()
        registerEventBus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops the destroyed activity from receiving further login or logout
        // events.
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginState) {
        if (event.isExist) {
            Logger.debug("")
        }
        // Only a success flag triggers the switch; an event without it leaves the current fragment
        // in place.
        if (event.isLoginSuccess) {
            showManageFragment()
            // Handler() binds to the current thread's looper, and this subscriber runs on the main
            // thread, so finish runs there 1000 ms later with the manage fragment visible in the
            // meantime.
            Handler().postDelayed({ finish() }, (1000).toLong())
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        handleBack()
    }

    /**
     * Shares its name with the handler above, but EventBus dispatches by parameter type, so this
     * one receives only LogoutEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LogoutEvent) {
        if (event.isLogout) {
            showSignInFragment()
        }
    }

    /**
     * Back leaves the sign screen once no fragment is left to go back to; a fragment started on
     * top of sign-in (sign-up, forget password, sign-in by name) has already been popped by
     * super.onBackPressed.
     */
    private fun handleBack() {
        if (supportFragmentManager.backStackEntryCount == 0 && !isFinishing) {
            finish()
        }
    }

    /**********
     * 函数
     */
    /**
     * 显示登录界面
     */
    private fun showLoginFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The stored login flag decides the first fragment: true shows manage, false shows
        // sign-in.
        if (SettingsStore.getInstance().isLoginSuccess) {
            fragmentTransaction.replace(R.id.loginActivity, fragmentSignManage.get(), KEY_FRAGMENT_LOGIN_MANAGE)
        } else {
            fragmentTransaction.replace(R.id.loginActivity, fragmentSignIn.get(), KEY_FRAGMENT_LOGIN)
        }
        // Plain commit is used because this runs from onCreate, before any instance state has been
        // saved.
        fragmentTransaction.commit()
    }

    private fun showSignInFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.loginActivity, fragmentSignIn.get(), KEY_FRAGMENT_LOGIN)
        // Logout events can arrive after state is saved, where plain commit would throw
        // IllegalStateException; commitAllowingStateLoss avoids the throw, but the change can be
        // lost if state is later restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * 显示管理界面
     */
    private fun showManageFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.loginActivity, fragmentSignManage.get(), KEY_FRAGMENT_LOGIN_MANAGE)
        // Same as in showSignInFragment: the login event may arrive after state is saved.
        fragmentTransaction.commitAllowingStateLoss()
    }

    companion object {

        /**
         * 登录界面
         */
        private val KEY_FRAGMENT_LOGIN = "KEY_FRAGMENT_LOGIN"
        /**
         * 管理界面
         */
        private val KEY_FRAGMENT_LOGIN_MANAGE = "KEY_FRAGMENT_LOGIN_MANAGE"
    }


}
