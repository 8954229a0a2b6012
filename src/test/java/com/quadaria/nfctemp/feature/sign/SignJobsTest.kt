/*
 * Runs the account flows against PlatformStandIn. Before each test, the SettingsStore singleton's
 * login info is reset and MainActivity is opened on the Me tab. SignActivity is always started
 * through Navigator, and the intent it records is replayed into a built activity. Every controller
 * is kept so that close can destroy them after the test. Verification codes are taken from
 * PlatformStandIn after its log shows one was sent. Login state is checked both in SettingsStore
 * and on the Me page that is kept open.
 */
package com.quadaria.nfctemp.feature.sign

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.Navigator
import app.util.SettingsStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.MainActivity
import com.quadaria.nfctemp.feature.home.push.Push2PlatformService
import com.quadaria.nfctemp.platform.PlatformStandIn
import com.quadaria.nfctemp.platform.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The account jobs against the platform server stand-in, from the home screen: SignActivity as
 * Navigator starts it, its sign-in, sign-up, sign-in-by-name, forget-password and manage screens,
 * the login state kept, the push service the home screen starts on login, the Me page's user and
 * sign-out.
 */
@RunWith(RobolectricTestRunner::class)
class SignJobsTest {
    /**
     * Holds each activity controller in build order; close destroys them in reverse, so sign
     * screens go before the home screen.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()
    private lateinit var main: MainActivity

    @Before
    fun openHome() {
        PlatformStandIn.host()
        SettingsStore.getInstance().resetLoginInfo()
        // Waits for the reset to take effect, so no test starts with a login left over from
        // another test.
        idleUntil { !SettingsStore.getInstance().isLoginSuccess }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers.add(it) }.get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.tabUs
        // The sign-out button only exists once the Me tab's view is built, and the tests read it
        // on main later.
        idleUntil { main.findViewById<View>(R.id.btnSignOut) != null }
    }

    @After
    fun close() = controllers.reversed().forEach { it.destroy() }

    private fun openSign(): SignActivity {
        Navigator.startSignActivity()
        // Navigator's start is recorded on the application's shadow, not main's, so the intent is
        // read from there.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(SignActivity::class.java, intent).setup().also { controllers.add(it) }.get()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Yields null when the view is absent, so a wait on a text that has not been laid out yet
     * simply keeps polling.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    @Test
    fun signUpWithThePrintedCodeSignsInThenSignOutAndInByPhone() {
        var sign = openSign()
        sign.tap(R.id.btnSignUp)
        // The check-password field marks the sign-up form; typing before it exists would find no
        // views.
        idleUntil { sign.findViewById<View>(R.id.etCheckPassword) != null }
        sign.type(R.id.etPhoneNumber, "13900000002")
        sign.tap(R.id.btnGetVerifyCode)
        // The code can only be fetched after the log shows it was sent for this phone number.
        idleUntil { "verification code for 13900000002" in PlatformStandIn.log() }
        sign.type(R.id.etVerifyCode, PlatformStandIn.code("13900000002"))
        sign.type(R.id.etUserName, "bob")
        sign.type(R.id.etPassword, "pass1234")
        sign.type(R.id.etCheckPassword, "pass1234")
        sign.tap(R.id.btnSignUp)

        // signed in: kept, the manage screen shows and closes, home starts the push and shows the user
        idleUntil { SettingsStore.getInstance().isLoginSuccess && sign.isFinishing }
        // The stored phone is the one typed, not the user name.
        assertEquals("13900000002", SettingsStore.getInstance().userPhone)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains the started services until the push service is found; this is the one the home
        // screen starts on login.
        idleUntil { generateSequence { app.nextStartedService }.any { it.component!!.className == Push2PlatformService::class.java.name } }
        assertTrue(main.text(R.id.tvUsSingId)!!.endsWith("13900000002"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btnSignOut).visibility)

        // the manage screen shows the user and signs out
        sign = openSign()
        // Opening SignActivity while signed in shows the manage screen, which lists the user's
        // name and phone.
        idleUntil { sign.text(R.id.tvUserName) == "bob" }
        assertEquals("13900000002", sign.text(R.id.tvPhoneNumber))
        sign.tap(R.id.btnSignOut)
        idleUntil { sign.findViewById<View>(R.id.btnSignIn) != null }
        // Sign-out must clear both the flag and the token, leaving the token as an empty string.
        assertTrue(!SettingsStore.getInstance().isLoginSuccess && SettingsStore.getInstance().signToken == "")
        // The home screen kept open must hide its own sign-out button as well.
        assertEquals(View.GONE, main.findViewById<View>(R.id.btnSignOut).visibility)

        // The sign-in form shown after sign-out takes the same phone and password that were used
        // at sign-up.
        sign.type(R.id.etPhoneNumber, "13900000002")
        sign.type(R.id.etPassword, "pass1234")
        sign.tap(R.id.btnSignIn)
        idleUntil { SettingsStore.getInstance().isLoginSuccess }
    }

    @Test
    fun aWrongPasswordIsRefusedAndTheResetPasswordSignsIn() {
        val sign = openSign()
        // Switches to signing in by user name; the wait for the user-name field ensures the form
        // is there before typing.
        sign.tap(R.id.btnSignUserName)
        idleUntil { sign.findViewById<View>(R.id.etUserName) != null }
        sign.type(R.id.etUserName, "erin")
        sign.type(R.id.etPassword, "wrong123")
        sign.tap(R.id.btnSignIn)
        // A refused password shows up as the error on the password field, which must equal the
        // incorrect-password text.
        idleUntil { sign.findViewById<EditText>(R.id.etPassword).error != null }
        assertEquals(sign.getString(R.string.error_incorrect_password), sign.findViewById<EditText>(R.id.etPassword).error.toString())
        assertTrue(!SettingsStore.getInstance().isLoginSuccess)

        sign.tap(R.id.btnForgetPwd)
        idleUntil { sign.findViewById<View>(R.id.btnResetPwd) != null }
        sign.type(R.id.etPhoneNumber, "13800000010")
        sign.tap(R.id.btnGetVerifyCode)
        idleUntil { "verification code for 13800000010" in PlatformStandIn.log() }
        sign.type(R.id.etVerifyCode, PlatformStandIn.code("13800000010"))
        sign.type(R.id.etPassword, "newpass99")
        sign.type(R.id.etCheckPassword, "newpass99")
        // Resetting the password with a fresh code must sign in directly, with the reset phone
        // stored.
        sign.tap(R.id.btnResetPwd)
        idleUntil { SettingsStore.getInstance().isLoginSuccess }
        assertEquals("13800000010", SettingsStore.getInstance().userPhone)

        // the Me page's sign-out
        idleUntil { main.findViewById<View>(R.id.btnSignOut).visibility == View.VISIBLE }
        // The Me page's own sign-out button must clear the login and empty the shown id.
        main.tap(R.id.btnSignOut)
        idleUntil { !SettingsStore.getInstance().isLoginSuccess }
        assertEquals("", main.text(R.id.tvUsSingId))
        assertEquals(View.GONE, main.findViewById<View>(R.id.btnSignOut).visibility)
    }
}
