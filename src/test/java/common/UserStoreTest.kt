package common

import app.executor.AppExecutors
import app.login.LoginState
import app.util.Navigator
import app.util.SettingsStore
import com.google.gson.Gson
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.platform.sign.SignInBean
import com.quadaria.nfctemp.platform.sign.UserInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The login state as the sign screens post it: Navigator stores it through SettingsStore, the push
 * reads the user from UserStore and the manage screen reads it as user info; sign-out clears it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CurApp::class)
class UserStoreTest {

    /** Login and logout are stored on the disk executor, which runs two tasks in a row. */
    private fun awaitDiskIO() {
        repeat(2) {
            val done = CountDownLatch(1)
            AppExecutors.instance.diskIO.execute { done.countDown() }
            assertTrue(done.await(5, TimeUnit.SECONDS))
        }
    }

    @Test
    fun signInIsKeptForThePushAndClearedOnSignOut() {
        val user = SignInBean.DataBean().apply {
            id = 10001; username = "alice"; phone = "13800000001"; token = "tok"; password = "pw123456"
            createTime = 1_600_000_000_000L; lastLoginTime = 1_700_000_000_000L
        }
        Navigator.postLoginEventAsync(LoginState(true, "13800000001", "tok", "pw123456", Gson().toJson(user)))
        awaitDiskIO()

        val settings = SettingsStore.getInstance()
        assertTrue(settings.isLoginSuccess)
        assertEquals("tok", settings.signToken)
        assertEquals(10001, Gson().fromJson(UserStore.getInstance().getSignInJson(), SignInBean.DataBean::class.java).id)
        val info = Gson().fromJson(settings.signUserInfo, UserInfoBean.DataBean::class.java)
        assertEquals("13800000001", info.phone)
        assertEquals(1_600_000_000_000L, info.createTime)

        Navigator.postLogoutEventAsync()
        awaitDiskIO()
        assertFalse(settings.isLoginSuccess)
        assertEquals("", settings.signToken)
        assertEquals("", UserStore.getInstance().getSignInJson())
    }
}
