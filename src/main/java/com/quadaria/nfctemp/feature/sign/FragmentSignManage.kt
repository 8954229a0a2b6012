/*
 * Shows the signed-in user's stored profile and offers sign-out. When the view is created, it
 * wires the top-bar back button and the sign-out button and hides the keyboard. It then reads the
 * stored user JSON on an IO thread, parses it into a bean and fills the phone, name and time
 * fields on the main thread. The resulting subscription is kept in a field so that onDestroyView
 * can dispose it.
 */
package com.quadaria.nfctemp.feature.sign

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.util.Navigator
import app.util.SettingsStore
import com.google.gson.Gson
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.QMUIBaseFragment
import com.quadaria.nfctemp.platform.sign.UserInfoBean
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_login_manage.*
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import app.label.util.DateUtils
import java.util.Date
import javax.inject.Inject

@ActivityScoped
class FragmentSignManage @Inject constructor() : QMUIBaseFragment() {
    /**
     * Set by loadUserInfo and disposed in onDestroyView, so a result that arrives late does not
     * write to views that are gone.
     */
    private var subscription: Disposable? = null

    private fun setupViews(view: View) {
        signManageTopBar.apply {
            addLeftBackImageButton().setOnClickListener { onBackClicked(it) }
            setTitle(R.string.user_info_title)
        }

        // 记住让键盘隐藏
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Posting defers the call until the view is attached, when its window token is available.
        view.post { imm.hideSoftInputFromWindow(view.applicationWindowToken, 0) }

        btnSignOut.apply {
            setOnClickListener { onSignOutClicked(it) }
        }
    }

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onSignOutClicked(view: View) {
        // Sign-out only posts the logout event; this fragment clears nothing itself.
        Navigator.postLogoutEventAsync()
    }

    private fun loadUserInfo() {
        subscription = Observable.create<UserInfoBean.DataBean> {
            readUserInfo(it)
        }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .toList()
            .subscribe({
                showUserInfo(it.firstOrNull())
            }, {
                // Exceptions thrown inside readUserInfo, such as malformed JSON, end here through
                // Observable.create and are only printed.
                logError(it)
            })
    }

    /**
     * Emits at most one bean and then completes, so the subscription finishes after a single read
     * of the stored JSON.
     */
    private fun readUserInfo(emitter: ObservableEmitter<UserInfoBean.DataBean>) {
        val userInfo = SettingsStore.getInstance().signUserInfo
        val userInfoBean = Gson().fromJson(userInfo, UserInfoBean.DataBean::class.java)
        if (userInfoBean != null) emitter.onNext(userInfoBean)
        emitter.onComplete()
    }

    private fun showUserInfo(userInfoBean: UserInfoBean.DataBean?) {
        tvPhoneNumber.apply {
            text = userInfoBean?.phone ?: ""
        }

        tvUserName.apply {
            text = userInfoBean?.username ?: ""
        }

        // Times are epoch milliseconds and are written only when positive: a createTime of 0
        // leaves the sign-up field's existing text untouched.
        if (userInfoBean != null && userInfoBean.createTime > 0) {
            tvSignUpTime.apply {
                text = DateUtils.formatDateTimeLines(Date(userInfoBean.createTime))
            }
        }
        if (userInfoBean != null && userInfoBean.lastLoginTime > 0) {
            tvSignInTime.apply {
                text = DateUtils.formatDateTimeLines(Date(userInfoBean.lastLoginTime))
            }
        }
    }

    private fun logError(t: Throwable?) {
        t?.printStackTrace()
    }

    override fun onCreateView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_login_manage, null)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        loadUserInfo()
    }

    companion object
}
