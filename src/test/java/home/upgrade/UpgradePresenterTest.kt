package home.upgrade

import com.quadaria.nfctemp.feature.home.us.UpgradeContract
import com.quadaria.nfctemp.platform.PlatformStandIn
import com.quadaria.nfctemp.platform.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * UpgradePresenter's version comparison against what the platform server stand-in publishes; the
 * app is 1.0 (1): another version name, or the same name with a higher code, is an upgrade, whose
 * download path is moved onto the host.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradePresenterTest {
    private val shown = ArrayList<String>()
    private val screen = object : UpgradeContract.View {
        override fun showCheckingDialog() {}
        override fun showUpgradeDialog(downloadUrl: String) { shown.add(downloadUrl) }
        override fun showLatestVersionTip() { shown.add("latest") }
        override fun showNetworkError() { shown.add("error") }
    }

    private fun check(name: String, code: Int): String {
        PlatformStandIn.publish(name, code)
        shown.clear()
        UpgradePresenter().apply { attachView(screen) }.checkUpgrade()
        idleUntil { shown.isNotEmpty() }
        return shown.single()
    }

    @Test
    fun anotherNameOrAHigherCodeIsAnUpgrade() {
        val download = PlatformStandIn.host() + "/client/apk/download/nfctemp-"
        try {
            assertEquals("latest", check("1.0", 1))
            assertEquals("latest", check("1.0", 0))
            assertEquals(download + "1.0.apk", check("1.0", 2))
            assertEquals(download + "0.9.apk", check("0.9", 1))
        } finally {
            PlatformStandIn.publish("1.0", 1)
        }
    }
}
