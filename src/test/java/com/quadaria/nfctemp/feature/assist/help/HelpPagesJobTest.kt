package com.quadaria.nfctemp.feature.assist.help

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.quadaria.nfctemp.NfcTaps
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.assist.FeedBackActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The help pages and the feedback page, which nothing in the app starts: Android starts them by
 * their registered names. Each opens with its content and its toolbar back area closes it.
 */
@RunWith(RobolectricTestRunner::class)
class HelpPagesJobTest {

    @Test
    fun eachHelpPageOpensByItsRegisteredNameAndGoesBack() {
        val app = RuntimeEnvironment.getApplication()
        val pages = listOf(
            HelpActivity::class.java, HelpTHChartActivity::class.java, HelpReadDataActivity::class.java,
            HelpConfigActivity::class.java, HelpFindExcelActivity::class.java, HelpHardwareActivity::class.java,
            HelpReadDataWifiActivity::class.java, FeedBackActivity::class.java,
        )
        for (page in pages) {
            val intent = Intent().setComponent(ComponentName(app.packageName, page.name))
            assertTrue(page.simpleName, app.packageManager.resolveActivity(intent, 0) != null)
            val shown: Activity = NfcTaps.open(intent)
            val content = shown.findViewById<View>(android.R.id.content)
            assertTrue(page.simpleName, NfcTaps.texts(content).isNotEmpty())
            shown.findViewById<View>(R.id.llToolbarBack).performClick()
            assertTrue(page.simpleName, shown.isFinishing)
        }
    }
}
