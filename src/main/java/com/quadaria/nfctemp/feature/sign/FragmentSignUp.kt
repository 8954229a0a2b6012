/*
 * Runs user registration, which has two flows. Requesting a verify code checks the phone number,
 * calls getVerifyCodeRegister and, on status 0, starts a 60-second countdown that disables the
 * button. Submitting checks every field, shows a wait dialog and calls register. On success it
 * logs in with the same phone number and password and posts a login event, and other statuses map
 * to dialogs or toasts. The countdown runs on a Timer thread and hands each text change to the
 * main thread through AppExecutors, and it is cancelled on restart and in onDestroy.
 */
package com.quadaria.nfctemp.feature.sign

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.util.Navigator
import com.google.gson.Gson
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.QMUIBaseFragment
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.platform.PlatformUserClient
import com.quadaria.nfctemp.platform.sign.RegisterBean
import com.quadaria.nfctemp.platform.sign.SignInBean
import com.quadaria.nfctemp.platform.sign.VerifyCodeBean
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import app.executor.AppExecutors
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_sign_up.*
import app.login.LoginState
import org.greenrobot.eventbus.EventBus
import app.label.util.InputValidator
import app.util2.Logger
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.label.util.ToastUtil
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

@ActivityScoped
class FragmentSignUp @Inject constructor() : QMUIBaseFragment() {
    /**
     * Both dialogs are created in setupViews, so they exist only after onViewCreated; the helpers
     * that show them check isAdded first.
     */
    private lateinit var tipWaitDialog: QMUITipDialog
    private lateinit var tipUserExistDialog: QMUITipDialog

    /**
     * The timer and its task are replaced together on every countdown start and cancelled together
     * in startCountdown and onDestroy.
     */
    private var countdownTimer: Timer? = null
    private var countdownTask: TimerTask? = null
    /**
     * Holds the verify button's original text colors, captured the first time a countdown restyles
     * it, so resetVerifyButton can restore them.
     */
    private var verifyButtonColors: ColorStateList? = null

    private fun setupViews() {
        ivReturn.apply {
            setOnClickListener { onReturnClicked(it) }
        }

        btnGetVerifyCode.apply {
            isEnabled = true
            setOnClickListener { onVerifyCodeClicked(it) }
        }

        btnSignUp.apply {
            setOnClickListener { onSignUpClicked(it) }
        }

        // create(false) makes the wait dialog non-cancelable, so only updateWaitDialog(false)
        // closes it.
        tipWaitDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(getString(R.string.tips_wait_a_second))
            .create(false)

        tipUserExistDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
            .setTipWord(getString(R.string.error_id_existed))
            .create()
    }

    private fun onReturnClicked(view: View) {
        popBackStack()
    }

    private fun onVerifyCodeClicked(view: View) {
        requestVerifyCode()
    }

    private fun onSignUpClicked(view: View) {
        submitRegister()
    }

    private fun submitRegister() {
        // Reset errors.
        etPhoneNumber.apply {
            error = null
        }

        etVerifyCode.apply {
            error = null
        }

        etPassword.apply {
            error = null
        }

        etCheckPassword.apply {
            error = null
        }

        // Store values at the time of the register attempt.
        val phoneNumber = etPhoneNumber.text.toString()

        val verifyCode = etVerifyCode.text.toString()

        val userName = etUserName.text.toString()

        val password = etPassword.text.toString()

        val checkPassword = etCheckPassword.text.toString()

        // No check returns early, so every invalid field gets its error. Checks run from the
        // bottom field up to the phone, so the last failing check, which is the top-most bad
        // field, wins focusView. For example, an invalid phone plus an empty user name shows both
        // errors and focuses the phone.
        var cancel = false
        var focusView: View? = null

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !InputValidator.isValidUsername(password)) {
            etPassword.apply {
                error = getString(R.string.error_invalid_password)
            }
            focusView = etPassword
            cancel = true
        }

        if (!TextUtils.isEmpty(checkPassword) && !InputValidator.isValidUsername(checkPassword)) {
            etCheckPassword.apply {
                error = getString(R.string.error_invalid_password)
            }
            focusView = etCheckPassword
            cancel = true
        }

        // This runs after the format check, so when both fail, the mismatch message replaces the
        // format error on etCheckPassword.
        if (password != checkPassword) {
            etCheckPassword.apply {
                error = getString(R.string.error_inconsistent_password)
            }
            focusView = etCheckPassword
            cancel = true
        }

        // Check for a valid user name.
        if (TextUtils.isEmpty(userName)) {
            etUserName.apply {
                error = getString(R.string.error_field_required)
            }
            focusView = etUserName
            cancel = true
        } else if (!InputValidator.isUserNameWithinLimit(userName)) {
            etUserName.apply {
                error = getString(R.string.error_invalid_user_name)
            }
            focusView = etUserName
            cancel = true
        }

        // Check for a valid verify code.
        if (!TextUtils.isEmpty(verifyCode) && !InputValidator.isValidCode(verifyCode)) {
            etVerifyCode.apply {
                error = getString(R.string.error_invalid_verify_code)
            }
            focusView = etVerifyCode
            cancel = true
        }

        // Check for a valid phone.
        if (TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.apply {
                error = getString(R.string.error_field_required)
            }
            focusView = etPhoneNumber
            cancel = true
        } else if (!InputValidator.isValidPhone(phoneNumber)) {
            etPhoneNumber.apply {
                error = getString(R.string.error_invalid_phone_number)
            }
            focusView = etPhoneNumber
            cancel = true
        }

        if (cancel) {
            // There was an error; don't attempt register and focus the first
            // form field with an error.
            focusView!!.requestFocus()
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user register attempt.
            updateWaitDialog(true)

            PlatformUserClient.signService.register(
                userName,
                password,
                "",
                phoneNumber,
                verifyCode
            )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<RegisterBean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(it: RegisterBean) {
                        // Status 0 keeps the wait dialog open while the automatic login runs.
                        // Statuses 1–3 close it and show the user-exists dialog, and 4–6 close it
                        // with a toast. Any other status takes no action.
                        when (it.status) {
                            0 -> {
                                loginAfterRegister(phoneNumber, password)
                            }
                            1, 2, 3 -> {
                                updateWaitDialog(false)
                                showUserExistDialog()
                            }
                            4 -> {
                                onVerifyCodeExpired()
                            }
                            5 -> {
                                onVerifyCodeStale()
                            }
                            6 -> {
                                onVerifyIncorrect()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Transport failures close the wait dialog and show the network toast.
                        onNetworkError()
                    }

                    override fun onComplete() {

                    }
                })

        }
    }

    /**
     * Logs in with the phone number as the identifier, using the same password the user registered
     * with.
     */
    fun loginAfterRegister(phoneNumber : String, password: String){
        PlatformUserClient.signService.login(phoneNumber, password)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<SignInBean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(it: SignInBean) {
                    // Status 2 closes the wait dialog without any message.
                    if(it.status==2){
                        updateWaitDialog(false)
                        return
                    }
                    // On 0 with data, the wait dialog is not closed here; the login event is
                    // posted instead. On 1, a logged-out state is posted.
                    when (it.status) {
                        0 -> {
                            val data = it.data
                            if (data != null) {
                                // A missing token or password becomes an empty string, and the
                                // whole data object is kept as JSON in the login state.
                                val token = data.token ?: ""
                                val code = data.password ?: ""
                                val value = Gson().toJson(data)

                                val loginState = LoginState(true, phoneNumber, token, code, value)
                                Navigator.postLoginEventAsync(loginState)
                            }
                        }
                        1 -> {
                            updateWaitDialog(false)
                            // Posts an empty login state on the default EventBus before the toast.
                            EventBus.getDefault().post(LoginState.empty())
                            ToastUtil.show(R.string.error_invalid_user_id)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    onNetworkError()
                }

                override fun onComplete() {

                }
            })
    }

    private fun requestVerifyCode() {
        // Reset errors.
        etPhoneNumber.apply {
            error = null
        }

        // Store values at the time of the verify code request.
        val phoneNumber = etPhoneNumber.text.toString()

        var cancel = false
        var focusView: View? = null

        // Check for a valid phone.
        if (TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.apply {
                error = getString(R.string.error_field_required)
            }
            focusView = etPhoneNumber
            cancel = true
        } else if (!InputValidator.isValidPhone(phoneNumber)) {
            etPhoneNumber.apply {
                error = getString(R.string.error_invalid_phone_number)
            }
            focusView = etPhoneNumber
            cancel = true
        }

        if (cancel) {
            // There was an error; don't request a code and focus the
            // form field with an error.
            focusView?.requestFocus()
        } else {
            Logger.debug("phoneNumber= $phoneNumber")


            PlatformUserClient.signService.getVerifyCodeRegister(phoneNumber)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VerifyCodeBean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(it: VerifyCodeBean) {
                        Logger.debug("获取注册验证码" + Gson().toJson(it))

                        // Status 0 starts the countdown, and 3 shows the user-exists dialog. Other
                        // statuses leave the button enabled.
                        when (it.status) {
                            0 -> {
                                startCountdown()
                            }
                            3 -> {
                                showUserExistDialog()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // No countdown starts here, so the button stays enabled for a retry.
                        ToastUtil.show(R.string.error_invalid_network)
                    }

                    override fun onComplete() {

                    }
                })
        }
    }

    private fun updateWaitDialog(waitDialogState: Boolean) {
        // Does nothing when isAdded is false.
        if(!isAdded){
            return
        }
        if(waitDialogState){
            // The isShowing checks make repeated show or hide calls harmless.
            if(!tipWaitDialog.isShowing){
                tipWaitDialog.show()
            }
        }
        else{
            if(tipWaitDialog.isShowing){
                tipWaitDialog.dismiss()
            }
        }
    }

    private fun dismissUserExistDialog(){
        tipUserExistDialog.dismiss()
    }


    fun startCountdown() {
        // The button is restyled only when isAdded is true, but the countdown starts either way.
        if(isAdded) {
            btnGetVerifyCode.apply {
                // Captured only once, so a second countdown does not save the countdown color as
                // the original.
                if (verifyButtonColors == null) {
                    verifyButtonColors = textColors
                }
                setTextColor(
                    ContextCompat.getColor(
                        CurApp.context,
                        R.color.get_verify_code_count_down
                    )
                )
                isEnabled = false
            }
        }

        // Cancelling the old task sets its flag, so only the new task keeps updating the button.
        countdownTask?.cancel()
        countdownTimer?.cancel()

        countdownTask = CountdownTask()
        countdownTimer = Timer()
        // A delay of 0 starts run at once on the timer thread, and the first text change comes
        // after the first one-second sleep.
        countdownTimer?.schedule(countdownTask, 0)
    }

    fun onNetworkError() {
        updateWaitDialog(false)
        ToastUtil.show(R.string.error_invalid_network)
    }

    fun showUserExistDialog() {
        if(isAdded) {
            tipUserExistDialog.show()

            // Handler() binds to the calling thread's looper, here the main thread, and closes the
            // dialog 2000 ms later.
            Handler().postDelayed(
                {
                    dismissUserExistDialog()
                },
                2000
            )
        }
    }

    fun onVerifyIncorrect() {
        updateWaitDialog(false)
        ToastUtil.show(R.string.error_verify_incorrect)
    }

    fun onVerifyCodeExpired() {
        updateWaitDialog(false)
        ToastUtil.show(R.string.error_verify_outmoded)
    }

    /**
     * Shows the same message as the expired case.
     */
    fun onVerifyCodeStale() {
        updateWaitDialog(false)
        ToastUtil.show(R.string.error_verify_outmoded)
    }

    override fun onCreateView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_sign_up, null)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further countdown updates from being queued once the fragment is destroyed.
        countdownTask?.cancel()
        countdownTimer?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }


    inner class CountdownTask() : TimerTask() {
        /**
         * TimerTask.cancel does not interrupt a run that is already executing, so run checks this
         * flag after every sleep and stops.
         */
        private var cancelled = false

        override fun cancel(): Boolean{
            cancelled = true
            return super.cancel()
        }

        override fun run() {
            // Index 0 shows "60S" after 1 s, and index 59 shows "1S" after 60 s. The button is
            // then reset.
            for (index in 0 until 60) {
                //每隔1秒执行一次
                Thread.sleep(1000)
                if(cancelled){
                    return
                }
                AppExecutors.instance.mainThread.execute {
                    updateCountdownText(index)
                }
            }
            // This check catches a cancel that happens during the last sleep, so the button is not
            // re-enabled after cancellation.
            if(cancelled){
                return
            }
            AppExecutors.instance.mainThread.execute {
                resetVerifyButton()
            }
        }

        private fun updateCountdownText(seconds: Int) {
            // The safe call skips the update when the view lookup returns null.
            btnGetVerifyCode?.text = "${60 - seconds}S"
        }

        /**
         * Restores the colors saved in startCountdown and re-enables the button for another
         * request.
         */
        private fun resetVerifyButton() {
            btnGetVerifyCode?.apply {
                text = getString(R.string.get_verify_code_again)
                verifyButtonColors?.let { setTextColor(it) }
                isEnabled = true
            }
        }
    }
}
