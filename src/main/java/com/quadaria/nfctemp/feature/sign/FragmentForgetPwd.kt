/*
 * Implements a password-reset screen driven by a phone verification code. After a reset succeeds,
 * it signs in with the new password. Requesting a code and submitting a reset each check the
 * fields locally first. Each then calls PlatformUserClient.signService on the io scheduler and
 * handles the reply on the main thread, mapping numeric status codes to a countdown, a dialog or a
 * toast. A successful reset chains into loginWithPassword, which reports the outcome through
 * Navigator or EventBus as a LoginState. Views are looked up through a cache that onDestroyView
 * empties, the dialogs are built in onViewCreated, and onDestroy stops any running countdown.
 */
package com.quadaria.nfctemp.feature.sign

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.QMUIBaseFragment
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.platform.PlatformUserClient
import com.quadaria.nfctemp.platform.sign.ForgetPwdBean
import com.quadaria.nfctemp.platform.sign.SignInBean
import com.quadaria.nfctemp.platform.sign.VerifyCodeBean
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import app.executor.AppExecutors
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import app.login.LoginState
import app.util.Navigator
import org.greenrobot.eventbus.EventBus
import app.label.util.InputValidator
import app.util2.Logger
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.label.util.ToastUtil

/**
 * Screen fragment whose widgets are all reached through getCachedView, so every view access
 * depends on the layout inflated in onCreateView.
 */
@ActivityScoped
class FragmentForgetPwd @Inject constructor() : QMUIBaseFragment() {
    /**
     * Current countdown task and the Timer running it, kept so a new countdown or onDestroy can
     * stop the previous one.
     */
    private var countdownTask: TimerTask? = null
    private var countdownTimer: Timer? = null
    /**
     * Both dialogs are lateinit and built in setupListeners, so any show or dismiss before
     * onViewCreated would throw.
     */
    private lateinit var phoneNotRegisteredDialog: QMUITipDialog
    private lateinit var tipWaitDialog: QMUITipDialog
    /**
     * Maps view ids to views found in the current layout; it is emptied in onDestroyView so views
     * from a destroyed layout are not reused.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Presets result code -1 with an Intent carrying FragmentSignIn.testKey, so this is the
        // result delivered whenever the fragment finishes.
        val i = Intent()
        i.putExtra(FragmentSignIn.testKey, "test")
        setFragmentResult(-1, i)
    }

    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_forget_pwd, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    /**
     * The reset button starts disabled and is enabled only while both password fields are
     * non-empty, as tracked by the two watchers below.
     */
    private fun setupListeners() {
        (getCachedView(R.id.ivReturn) as ImageView).setOnClickListener { popBackStack() }
        (getCachedView(R.id.btnResetPwd) as Button).isEnabled = false
        (getCachedView(R.id.btnGetVerifyCode) as TextView).isEnabled = true
        (getCachedView(R.id.btnGetVerifyCode) as TextView).setOnClickListener { requestVerifyCode() }
        (getCachedView(R.id.btnResetPwd) as Button).setOnClickListener { submitResetPassword() }
        this.tipWaitDialog = QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(getString(R.string.tips_wait_a_second)).create(false)
        this.phoneNotRegisteredDialog = QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL).setTipWord(getString(R.string.error_phone_not_exists)).create()
        (getCachedView(R.id.etCheckPassword) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Reads the other password field as well, so the enabled state stays correct
                // whichever field the user edits last.
                val checkPassword = editable.toString()
                val password = (getCachedView(R.id.etPassword) as EditText).text.toString()
                (getCachedView(R.id.btnResetPwd) as Button).isEnabled = checkPassword.length > 0 && password.length > 0
            }
        })
        (getCachedView(R.id.etPassword) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                val password = (getCachedView(R.id.etPassword) as EditText).text.toString()
                val checkPassword = (getCachedView(R.id.etCheckPassword) as EditText).text.toString()
                (getCachedView(R.id.btnResetPwd) as Button).isEnabled = password.length > 0 && checkPassword.length > 0
            }
        })
    }

    private fun requestVerifyCode() {
        val etPhone = getCachedView(R.id.etPhoneNumber) as EditText
        // Only the phone number is checked here; on failure the error is shown on the field and
        // focus moves there instead of sending a request.
        var focusView: View? = null
        var cancel = false
        etPhone.error = null
        val phoneNumber = (getCachedView(R.id.etPhoneNumber) as EditText).text.toString()
        if (TextUtils.isEmpty(phoneNumber)) {
            (getCachedView(R.id.etPhoneNumber) as EditText).error = getString(R.string.error_field_required)
            focusView = getCachedView(R.id.etPhoneNumber) as EditText
            cancel = true
        } else if (!InputValidator.isValidPhone(phoneNumber)) {
            (getCachedView(R.id.etPhoneNumber) as EditText).error = getString(R.string.error_invalid_phone_number)
            focusView = getCachedView(R.id.etPhoneNumber) as EditText
            cancel = true
        }
        if (cancel) {
            focusView!!.requestFocus()
            return
        }
        Logger.debug("phoneNumber= $phoneNumber")
        // Status 0 starts the resend countdown and status 3 shows the not-registered dialog; other
        // status values change nothing on screen.
        PlatformUserClient.signService.getVerifyCode(phoneNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VerifyCodeBean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(verifyCodeBean: VerifyCodeBean) {
                if (verifyCodeBean.status == 0) {
                    startCountdown()
                } else if (verifyCodeBean.status == 3) {
                    showPhoneNotRegistered()
                }
            }

            override fun onError(e: Throwable) {
                ToastUtil.show(R.string.error_invalid_network)
            }

            override fun onComplete() {
            }
        })
    }

    private fun submitResetPassword() {
        val etPhone = getCachedView(R.id.etPhoneNumber) as EditText
        // Every field is checked and all errors are set, but focusView ends up as the last failing
        // field checked. Because the phone is checked last, a mismatched password plus an empty
        // phone leaves the focus on the phone field.
        var focusView: View? = null
        var error = false
        etPhone.error = null
        (getCachedView(R.id.etVerifyCode) as EditText).error = null
        (getCachedView(R.id.etPassword) as EditText).error = null
        (getCachedView(R.id.etCheckPassword) as EditText).error = null
        val password = (getCachedView(R.id.etPassword) as EditText).text.toString()
        val checkPassword = (getCachedView(R.id.etCheckPassword) as EditText).text.toString()
        val phoneNumber = (getCachedView(R.id.etPhoneNumber) as EditText).text.toString()
        val verifyCode = (getCachedView(R.id.etVerifyCode) as EditText).text.toString()
        // Empty password fields skip this format check; the equality check below still catches two
        // empty fields that differ from each other.
        if (!TextUtils.isEmpty(password) && !InputValidator.isValidUsername(password)) {
            (getCachedView(R.id.etPassword) as EditText).error = getString(R.string.error_invalid_password)
            focusView = getCachedView(R.id.etPassword) as EditText
            error = true
        }
        if (!TextUtils.isEmpty(checkPassword) && !InputValidator.isValidUsername(checkPassword)) {
            (getCachedView(R.id.etCheckPassword) as EditText).error = getString(R.string.error_invalid_password)
            focusView = getCachedView(R.id.etCheckPassword) as EditText
            error = true
        }
        if (password != checkPassword) {
            (getCachedView(R.id.etCheckPassword) as EditText).error = getString(R.string.error_invalid_password)
            focusView = getCachedView(R.id.etCheckPassword) as EditText
            error = true
        }
        // An empty verify code passes this check and is sent as is; only a non-empty value must
        // satisfy InputValidator.isValidCode.
        if (!TextUtils.isEmpty(verifyCode) && !InputValidator.isValidCode(verifyCode)) {
            (getCachedView(R.id.etVerifyCode) as EditText).error = getString(R.string.error_invalid_verify_code)
            focusView = getCachedView(R.id.etVerifyCode) as EditText
            error = true
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            (getCachedView(R.id.etPhoneNumber) as EditText).error = getString(R.string.error_field_required)
            focusView = getCachedView(R.id.etPhoneNumber) as EditText
            error = true
        } else if (!InputValidator.isValidPhone(phoneNumber)) {
            (getCachedView(R.id.etPhoneNumber) as EditText).error = getString(R.string.error_invalid_phone_number)
            focusView = getCachedView(R.id.etPhoneNumber) as EditText
            error = true
        }
        if (error) {
            focusView!!.requestFocus()
            return
        }
        // The wait dialog stays up into loginWithPassword on status 0; statuses 1 to 4 each
        // dismiss it inside their show* helper before toasting.
        showWaitDialog(true)
        PlatformUserClient.signService.forgetPwd(phoneNumber, password, verifyCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ForgetPwdBean> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(forgetPwdBean: ForgetPwdBean) {
                if (forgetPwdBean.status == 0) {
                    loginWithPassword(phoneNumber, password)
                    return
                }
                if (forgetPwdBean.status == 1) {
                    showModifyPwdFailed()
                    return
                }
                if (forgetPwdBean.status == 2) {
                    showVerifyIncorrect()
                } else if (forgetPwdBean.status == 3) {
                    showVerifyOutdated()
                } else if (forgetPwdBean.status == 4) {
                    showUserNotExist()
                }
            }

            override fun onError(e: Throwable) {
                showNetworkError()
                e.printStackTrace()
            }
        })
    }

    /**
     * Signs in with the credentials just used for the reset. showWaitDialog(true) is harmless when
     * the dialog is already showing, because it checks isShowing first.
     */
    fun loginWithPassword(phoneNumber: String, pwd: String) {
        showWaitDialog(true)
        val observer = object : Observer<SignInBean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(signInBean: SignInBean) {
                // Status 2 only hides the wait dialog. Status 1 hides it, broadcasts an empty
                // LoginState on EventBus and toasts an invalid-user message.
                if (signInBean.status == 2) {
                    showWaitDialog(false)
                    return
                }
                if (signInBean.status == 0) {
                    val user = signInBean.data
                    if (user != null) {
                        // On status 0 with user data, a null token or password becomes an empty
                        // string and the whole user object is serialized with Gson into the
                        // LoginState. If data is null, nothing is posted and the dialog stays up.
                        Navigator.postLoginEventAsync(LoginState(true, phoneNumber, user.token ?: "", user.password ?: "", Gson().toJson(user)))
                        return
                    }
                    return
                }
                if (signInBean.status == 1) {
                    showWaitDialog(false)
                    EventBus.getDefault().post(LoginState.empty())
                    ToastUtil.show(R.string.error_invalid_user_id)
                }
            }

            override fun onError(e: Throwable) {
                showNetworkError()
            }

            override fun onComplete() {
            }
        }
        PlatformUserClient.signService.login(phoneNumber, pwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    private fun dismissPhoneNotRegisteredDialog() {
        this.phoneNotRegisteredDialog.dismiss()
    }

    /**
     * The button styling runs only while the fragment is attached. Any earlier task and timer are
     * cancelled first, so at most one countdown updates the button.
     */
    fun startCountdown() {
        if (isAdded) {
            (getCachedView(R.id.btnGetVerifyCode) as TextView).setTextColor(ContextCompat.getColor(CurApp.context, R.color.get_verify_code_count_down))
            (getCachedView(R.id.btnGetVerifyCode) as TextView).isEnabled = false
        }
        val timerTask = this.countdownTask
        timerTask?.cancel()
        val timer = this.countdownTimer
        timer?.cancel()
        val task = CountdownTask()
        this.countdownTask = task
        val timer2 = Timer()
        this.countdownTimer = timer2
        // Runs the task once with no delay; the task itself loops for the full minute on the
        // Timer's background thread.
        timer2.schedule(task, 0L)
    }

    /** Counts the verify-code button down from 60 seconds, updating it on the main thread. */
    inner class CountdownTask : TimerTask() {
        /**
         * TimerTask.cancel does not stop a run that is already executing, so run polls this flag
         * after each sleep to quit early.
         */
        private var cancelled = false

        override fun cancel(): Boolean {
            this.cancelled = true
            return super.cancel()
        }

        /**
         * Sleeps before each update, so the first tick appears after one second. Iteration i posts
         * 60 - i, so the button shows 60S, then 59S, down to 1S at i = 59. It resets about a
         * second later, unless the task was cancelled meanwhile.
         */
        override fun run() {
            for (i in 0 until 60) {
                Thread.sleep(1000L)
                if (this.cancelled) {
                    return
                }
                val count = i
                // Copies i into a val so each posted lambda keeps its own tick value; view updates
                // must happen on the main thread.
                AppExecutors.instance.mainThread.execute { updateCountdownText(count) }
            }
            if (this.cancelled) {
                return
            }
            AppExecutors.instance.mainThread.execute { resetVerifyCodeButton() }
        }

        private fun updateCountdownText(count: Int) {
            // getCachedView returns null once the view is destroyed and the cache cleared, so late
            // ticks are dropped instead of touching a dead layout.
            val verifyCodeButton = getCachedView(R.id.btnGetVerifyCode) as TextView?
            if (verifyCodeButton != null) {
                verifyCodeButton.text = (60 - count).toString() + "S"
            }
        }

        private fun resetVerifyCodeButton() {
            // Re-enables the button for another request; the countdown text colour set in
            // startCountdown is left as it is.
            val verifyCodeButton = getCachedView(R.id.btnGetVerifyCode) as TextView? ?: return
            verifyCodeButton.isEnabled = true
            verifyCodeButton.text = getString(R.string.get_verify_code_again)
        }
    }

    fun showNetworkError() {
        showWaitDialog(false)
        ToastUtil.show(R.string.error_invalid_network)
    }

    fun showModifyPwdFailed() {
        showWaitDialog(false)
        ToastUtil.show(R.string.error_modify_pwd_failed)
    }

    fun showUserNotExist() {
        showWaitDialog(false)
        ToastUtil.show(R.string.error_user_not_exist)
    }

    fun showPhoneNotRegistered() {
        // The dialog is shown only while attached and auto-dismissed after 2000 ms. The
        // no-argument Handler binds to the calling thread's looper, which is the main thread here
        // because the reply is observed on the main thread.
        if (isAdded) {
            this.phoneNotRegisteredDialog.show()
            Handler().postDelayed({ dismissPhoneNotRegisteredDialog() }, 2000L)
        }
    }

    fun showVerifyOutdated() {
        showWaitDialog(false)
        ToastUtil.show(R.string.error_verify_outmoded)
    }

    fun showVerifyIncorrect() {
        showWaitDialog(false)
        ToastUtil.show(R.string.error_verify_incorrect)
    }

    /**
     * Does nothing when detached, and shows or dismisses only when the dialog's state differs, so
     * callers can invoke it repeatedly.
     */
    private fun showWaitDialog(isShow: Boolean) {
        if (!isAdded) {
            return
        }
        if (isShow) {
            if (!this.tipWaitDialog.isShowing) {
                this.tipWaitDialog.show()
            }
        } else if (this.tipWaitDialog.isShowing) {
            this.tipWaitDialog.dismiss()
        }
    }

    /**
     * Cancelling both the task and the Timer stops further main-thread posts and ends the Timer's
     * background thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        val timerTask = this.countdownTask
        timerTask?.cancel()
        val timer = this.countdownTimer
        timer?.cancel()
    }

    override fun clearCache() {
        this.viewCache.clear()
    }

    /**
     * Looks the id up in the current view on the first request and caches only non-null results. A
     * missing id is retried on each call, and the result is null whenever the fragment has no
     * view.
     */
    fun getCachedView(key: Int): View? {
        val map = this.viewCache
        var cachedView = map[key]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(key)
            if (cachedView != null) {
                map[key] = cachedView
            }
        }
        return cachedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here makes the next layout repopulate it from fresh views instead of
        // returning views from the destroyed layout.
        clearCache()
    }
}
