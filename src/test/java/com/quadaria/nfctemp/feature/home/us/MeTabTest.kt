package com.quadaria.nfctemp.feature.home.us

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.util.SettingsStore
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The Me tab as the home screen shows it: the manifest's version, and the sign-out button only
 * for a user the stored login info says is signed in.
 */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    private fun meTab(): View {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        return main.supportFragmentManager.fragments.filterIsInstance<FragmentUs>().first().requireView()
    }

    @Test
    fun showsTheVersionAndSignOutOnlyWhenSignedIn() {
        val signedOut = meTab()
        assertEquals("1.0\n 1", signedOut.findViewById<TextView>(R.id.tvUsAppVersion).text.toString())
        assertEquals(View.GONE, signedOut.findViewById<View>(R.id.btnSignOut).visibility)

        // SettingsStore is a singleton that outlives the test: signed in for this start only.
        SettingsStore.getInstance().setLoginSuccess(true)
        try {
            assertEquals(View.VISIBLE, meTab().findViewById<View>(R.id.btnSignOut).visibility)
        } finally {
            SettingsStore.getInstance().setLoginSuccess(false)
        }
    }
}
