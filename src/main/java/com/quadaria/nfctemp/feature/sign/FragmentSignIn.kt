/*
 * Drives the phone-number sign-in screen. Once the view exists it wires the form's listeners,
 * checks the phone and password fields locally, and only then calls the sign service off the main
 * thread. The reply is observed on the main thread and dispatched by its status code. Status 0
 * posts a LoginState through Navigator, status 2 marks the password field, and status 1 posts an
 * empty LoginState on EventBus. One loading dialog is shown before the request and asked to hide
 * on each handled reply, and three injected lazy fragments serve as navigation targets.
 */
package com.quadaria.nfctemp.feature.sign

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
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
import kotlinx.android.synthetic.main.fragment_login.*
import app.login.LoginState
import app.util.Navigator
import org.greenrobot.eventbus.EventBus
import app.label.util.InputValidator
import app.util2.Logger
import app.label.util.ToastUtil
import javax.inject.Inject

/**
 * Dagger creates this through the injected constructor and fills the three Lazy fragment fields
 * after construction.
 */
@ActivityScoped
class FragmentSignIn @Inject constructor() : QMUIBaseFragment() {
    companion object {
        private const val DEFAULT_CODE = 1
        private val TEST_DATA_KEY = "data_test"
        /**
         * FragmentSignInUserName puts its result extra under this key, and onFragmentResult reads it back.
         */
        val testKey: String
            get() = TEST_DATA_KEY
    }
    /**
     * Each Lazy resolves its fragment only when get() is first called from a click handler, and
     * Dagger's Lazy returns that same instance on later calls.
     */
    @Inject
    lateinit var fragmentSignInUserName: Lazy<QMUIFragment>
    @Inject
    lateinit var fragmentSignUp: Lazy<QMUIFragment>
    @Inject
    lateinit var fragmentForgetPwd: Lazy<QMUIFragment>
    /**
     * Built in bindListeners and null until then, so showLoading checks it for null.
     */
    private var loadingDialog: QMUITipDialog? = null

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The synthetic view properties look up views inside the fragment's view, which is
        // available from this callback on.
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only logs the string stored under TEST_DATA_KEY; requestCode and resultCode are not
     * inspected.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (data != null) {
            Logger.debug(data.getStringExtra(TEST_DATA_KEY))
        }
    }

    /**
     * Checks both fields and marks each bad one with an error, then sends the login request only
     * when no check failed.
     */
    private fun attemptLogin() {
        // Reset errors.
        etPhoneNumber.setError(null)
        etPassword.setError(null)
        // Store values at the time of the login attempt.
        val phoneNumber = etPhoneNumber.text.toString()
        val password = etPassword.text.toString()
        var cancel = false
        var focusView: View? = null
        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !InputValidator.isValidUsername(password)) {
            etPassword.setError(getString(R.string.error_invalid_password))
            focusView = etPassword
            cancel = true
        }
        // The phone check runs after the password check, so when both fail focusView ends on the
        // phone field. For example, an empty phone and a bad password set both errors and focus
        // goes to the phone field.
        if (TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setError(getString(R.string.error_field_required))
            focusView = etPhoneNumber
            cancel = true
        } else if (!InputValidator.isValidPhone(phoneNumber)) {
            etPhoneNumber.setError(getString(R.string.error_invalid_phone_number))
            focusView = etPhoneNumber
            cancel = true
        }
        // cancel only becomes true together with an assignment to focusView, so focusView is
        // non-null in this branch.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView!!.requestFocus()
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showLoading(true)
            // subscribeOn runs the request on the IO scheduler, and observeOn delivers onNext and
            // onError on the main thread, where the views and the dialog are touched.
            PlatformUserClient.signService
                    .login(phoneNumber!!, password!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<SignInBean> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(signInBean: SignInBean) {
                            // Any status other than 0, 1 or 2 takes no branch and leaves the
                            // dialog as it is.
                            if (signInBean.status == 2) {
                                onWrongPassword()
                            } else if (signInBean.status == 0) {
                                Logger.debug("login success")
                                dismissLoading()
                                val data = signInBean.data
                                // A success with null data hides the dialog but posts no login
                                // event.
                                if (data != null) {
                                    // The LoginState carries the typed phone number and password,
                                    // the token (or an empty string when it is null), and the
                                    // whole data object serialized by Gson.
                                    Navigator.postLoginEventAsync(LoginState(true, phoneNumber, data.token ?: "", password, Gson().toJson(data)))
                                }
                            } else if (signInBean.status == 1) {
                                showLoading(false)
                                // This empty LoginState is posted directly on the default
                                // EventBus, while the success path goes through Navigator.
                                EventBus.getDefault().post(LoginState.empty())
                                ToastUtil.showToast(R.string.error_invalid_user_id)
                            }
                        }

                        // Any error from the request hides the dialog and shows the network-error
                        // toast before the stack trace is printed.
                        override fun onError(e: Throwable) {
                            onNetworkError()
                            e.printStackTrace()
                        }

                        override fun onComplete() {}
                    })
        }
    }

    private fun bindListeners() {
        etPassword.setOnEditorActionListener(object : OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, id: Int, keyEvent: KeyEvent?): Boolean {
                // Both the unspecified action and DONE from the password keyboard submit the form.
                // Returning true consumes the action, and false leaves it to default handling.
                if (id == EditorInfo.IME_ACTION_UNSPECIFIED || id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin()
                    return true
                }
                return false
            }
        })
        // Back finishes the whole host activity rather than popping this fragment.
        ivReturn.setOnClickListener { requireActivity().finish() }
        btnSignIn.setOnClickListener { attemptLogin() }
        // The button starts disabled and only the phone-field watcher below enables it, so the
        // password field's IME action is the other way to submit.
        btnSignIn.setEnabled(false)
        btnForgetPwd.setOnClickListener { this@FragmentSignIn.startFragment(fragmentForgetPwd.get()) }
        btnSignUp.setOnClickListener { this@FragmentSignIn.startFragment(fragmentSignUp.get()) }
        btnSignUserName.setOnClickListener { this@FragmentSignIn.startFragment(fragmentSignInUserName.get()) }
        // create(false) passes false as the builder's cancelable flag.
        loadingDialog = QMUITipDialog.Builder(requireActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.tips_wait_a_second))
                .create(false)
        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // This is re-evaluated after every edit. For example, deleting one digit from a
                // valid number disables the button again if isValidPhone rejects the shorter text.
                btnSignIn.setEnabled(InputValidator.isValidPhone(editable.toString()))
            }
        })
    }

    override fun onCreateView(): View {
        // Inflated with no parent, so the root layout params of fragment_login are not resolved
        // against a container.
        return LayoutInflater.from(context).inflate(R.layout.fragment_login, null)
    }

    /**
     * The dialog is hidden through showLoading, which does nothing once the fragment is detached,
     * while the toast is still shown.
     */
    fun onNetworkError() {
        showLoading(false)
        ToastUtil.showToast(R.string.error_invalid_network)
    }

    fun onWrongPassword() {
        // A reply can arrive after the fragment is detached, and in that case nothing is changed.
        if (!isAdded) {
            return
        }
        showLoading(false)
        // The local copy lets one null check cover both uses below, since the synthetic property
        // looks the view up again on each access and yields null when the view is gone.
        val etPassword = etPassword
        if (etPassword != null) {
            etPassword.setError(getString(R.string.error_incorrect_password))
            etPassword.requestFocus()
        }
    }

    /**
     * Same as showLoading(false); the success branch calls it.
     */
    fun dismissLoading() {
        showLoading(false)
    }

    /**
     * Each direction acts only on a state change, so repeated calls are no-ops. Nothing happens
     * when isAdded is false.
     */
    private fun showLoading(show: Boolean) {
        if (!isAdded) {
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
