/*
 * Runs the user-name variant of sign-in, with the same local checks and status-dispatched
 * sign-service call as the phone screen, but keyed on a user name checked by
 * InputValidator.isUserNameWithinLimit. On creation it stores a fragment result holding a test
 * string under FragmentSignIn.testKey, which the phone screen logs when it receives that result. A
 * successful reply goes to onLoginSuccess, which builds the LoginState from the user name and
 * password in the response data rather than from the typed fields. The loading dialog is guarded
 * by isVisible instead of isAdded.
 */
package com.quadaria.nfctemp.feature.sign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import com.google.gson.Gson
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.QMUIBaseFragment
import com.quadaria.nfctemp.platform.PlatformUserClient
import com.quadaria.nfctemp.platform.sign.SignInBean
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import dagger.Lazy
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_sign_in_user_name.*
import app.login.LoginState
import app.util.Navigator
import org.greenrobot.eventbus.EventBus
import app.label.util.InputValidator
import app.util2.Logger
import app.label.util.ToastUtil
import javax.inject.Inject

/**
 * Dagger builds this through the injected constructor and fills the Lazy fragment fields
 * afterwards; fragmentSignIn leads back to the phone-number screen.
 */
@ActivityScoped
class FragmentSignInUserName @Inject constructor() : QMUIBaseFragment() {
    @Inject
    lateinit var fragmentSignUp: Lazy<QMUIFragment>
    @Inject
    lateinit var fragmentSignIn: Lazy<QMUIFragment>
    @Inject
    lateinit var fragmentForgetPwd: Lazy<QMUIFragment>
    /**
     * Null until bindListeners builds it after the view exists.
     */
    private var loadingDialog: QMUITipDialog? = null

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "test" extra under FragmentSignIn.testKey is what FragmentSignIn.onFragmentResult logs when it
        // receives this result.
        val intent = Intent()
        intent.putExtra(FragmentSignIn.testKey, "test")
        // The result is set before any input, so it is the same whether or not a later login
        // succeeds.
        setFragmentResult(Activity.RESULT_OK, intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Checks run in the same order as on the phone screen: password first, then user name, so the
     * user-name field gets focus when both fail.
     */
    private fun attemptLogin() {
        // Reset errors.
        etUserName.setError(null)
        etPassword.setError(null)
        // Store values at the time of the login attempt.
        val userName = etUserName.text.toString()
        val password = etPassword.text.toString()
        var cancel = false
        var focusView: View? = null
        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !InputValidator.isValidUsername(password)) {
            etPassword.setError(getString(R.string.error_invalid_password))
            focusView = etPassword
            cancel = true
        }
        // An empty name gets the required-field error, and a non-empty name that fails
        // isUserNameWithinLimit gets the invalid-name error.
        if (TextUtils.isEmpty(userName)) {
            etUserName.setError(getString(R.string.error_field_required))
            focusView = etUserName
            cancel = true
        } else if (!InputValidator.isUserNameWithinLimit(userName)) {
            etUserName.setError(getString(R.string.error_invalid_user_name))
            focusView = etUserName
            cancel = true
        }
        // cancel is only set alongside focusView, so focusView is non-null in this branch.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView!!.requestFocus()
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showLoading(true)
            // The typed user name goes to the same login call that the phone screen makes with a
            // phone number.
            PlatformUserClient.signService
                    .login(userName, password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<SignInBean> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(signInBean: SignInBean) {
                            // A status outside 0 to 2 matches no branch, so the dialog stays shown
                            // and nothing is posted.
                            when (signInBean.status) {
                                2 -> onWrongPassword()
                                0 -> onLoginSuccess(signInBean)
                                1 -> {
                                    showLoading(false)
                                    // The empty LoginState tells subscribers on the default
                                    // EventBus that the login failed.
                                    EventBus.getDefault().post(LoginState.empty())
                                    ToastUtil.showToast(R.string.error_invalid_user_id)
                                }
                            }
                        }

                        // Any error from the request hides the dialog through onNetworkError
                        // before the stack trace is printed.
                        override fun onError(e: Throwable) {
                            onNetworkError()
                            e.printStackTrace()
                        }

                        override fun onComplete() {}
                    })
        }
    }

    private fun bindListeners() {
        // The labeled returns give the listener's result: true means the action was consumed, and
        // false leaves it to default handling.
        etPassword.setOnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_UNSPECIFIED || id == EditorInfo.IME_ACTION_DONE) {
                attemptLogin()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // Back pops this fragment off the stack, whereas the phone screen finishes the activity.
        ivReturn.setOnClickListener { popBackStack() }
        btnSignIn.setOnClickListener { attemptLogin() }
        btnSignIn.setEnabled(false)
        btnForgetPwd.setOnClickListener { startFragment(fragmentForgetPwd.get()) }
        btnSignUp.setOnClickListener { startFragment(fragmentSignUp.get()) }
        btnSignPhone.setOnClickListener { startFragment(fragmentSignIn.get()) }
        etUserName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The enabled state follows the user-name limit check after each edit, starting
                // from the disabled state set above.
                btnSignIn.setEnabled(InputValidator.isUserNameWithinLimit(editable.toString()))
            }
        })
        // Built last, after the listeners; until this runs, showLoading finds a null dialog and
        // does nothing.
        loadingDialog = QMUITipDialog.Builder(requireActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.tips_wait_a_second))
                .create(false)
    }

    override fun onCreateView(): View {
        // Inflated without a parent container.
        return LayoutInflater.from(context).inflate(R.layout.fragment_sign_in_user_name, null)
    }

    fun onNetworkError() {
        showLoading(false)
        ToastUtil.showToast(R.string.error_invalid_network)
    }

    /**
     * Returns early if the fragment is detached or its view is gone, since the synthetic
     * etPassword lookup needs the view.
     */
    fun onWrongPassword() {
        if (!isAdded || view == null) {
            return
        }
        showLoading(false)
        etPassword.setError(getString(R.string.error_incorrect_password))
        etPassword.requestFocus()
    }

    /**
     * Handles status 0 from the login reply.
     */
    fun onLoginSuccess(signInBean: SignInBean) {
        Logger.debug("login success")
        showLoading(false)
        val data = signInBean.data
        if (data != null) {
            // The user name, password and token all come from the response data, and each becomes
            // an empty string when null. The data is also serialized whole with Gson.
            Navigator.postLoginEventAsync(LoginState(true, data.username ?: "", data.token ?: "", data.password ?: "", Gson().toJson(data)))
        }
    }

    private fun showLoading(show: Boolean) {
        // This checks isVisible rather than isAdded. While the fragment is not visible, the dialog is
        // neither shown nor dismissed.
        if (!isVisible) {
            return
        }
        if (show) {
            if (loadingDialog != null && !loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
        } else if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }
}
