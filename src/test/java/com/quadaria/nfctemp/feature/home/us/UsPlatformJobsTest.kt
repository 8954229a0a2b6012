/*
 * Drives the Me page's upgrade and help rows against PlatformStandIn. Each test opens MainActivity
 * on the Me tab with openMe and clicks a row. It then finds the dialog or intent that resulted and
 * replays that intent into a built service or activity. A published version decides which upgrade
 * dialog appears.
 */
package com.quadaria.nfctemp.feature.home.us

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.assist.WebHelpActivity
import com.quadaria.nfctemp.feature.home.MainActivity
import com.quadaria.nfctemp.platform.PlatformStandIn
import com.quadaria.nfctemp.platform.forgetFileProviderRoots
import com.quadaria.nfctemp.platform.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The Me page's platform jobs on the server stand-in: the upgrade check (latest version, then a newer
 * one published: the update dialog, the download service and the installer) and the web help.
 */
@RunWith(RobolectricTestRunner::class)
class UsPlatformJobsTest {

    /**
     * Walks the view tree depth-first and collects every TextView, buttons included, in layout
     * order.
     */
    private fun texts(view: View): List<View> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first text view in the dialog whose text matches exactly, or null, so it can be
     * polled inside idleUntil.
     */
    private fun Dialog.textView(text: String) = texts(window!!.decorView).firstOrNull { (it as TextView).text.toString() == text }

    private fun openMe(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.tabUs
        // Waits until the version-update row exists, because the Me tab's view is not there right
        // after the bottom-navigation item is selected.
        idleUntil { main.findViewById<View>(R.id.clUsAppVersionUpdate) != null }
        return main
    }

    @Test
    fun upgradeCheckSaysLatestThenDownloadsAndInstallsANewerVersion() {
        // Version 1.0 build 1 is the pair MeTabTest reads as the app's own version, so the first
        // check must report the latest version.
        PlatformStandIn.publish("1.0", 1)
        forgetFileProviderRoots()
        val main = openMe()
        val latest = main.getString(R.string.upgrade_did_least_version)
        main.findViewById<View>(R.id.clUsAppVersionUpdate).performClick()
        // Only a dialog that is still showing counts, so a dismissed dialog holding the same text
        // does not end the wait.
        idleUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.textView(latest) != null }

        // Publishing 1.1 build 2 makes the next check offer the update option instead.
        PlatformStandIn.publish("1.1", 2)
        main.findViewById<View>(R.id.clUsAppVersionUpdate).performClick()
        val update = main.getString(R.string.upgrade_dialog_option_update)
        idleUntil { ShadowDialog.getLatestDialog()?.textView(update) != null }
        ShadowDialog.getLatestDialog().textView(update)!!.performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        var service: Intent? = null
        // Pulls started services until the upgrade service turns up; the sequence ends at null,
        // and any other services pulled along the way are used up.
        idleUntil { service = generateSequence { app.nextStartedService }.firstOrNull { it.component!!.className == UpgradeAppService::class.java.name }; service != null }
        assertEquals(PlatformStandIn.host() + "/client/apk/download/nfctemp-1.1.apk", service!!.getStringExtra("KEY_UPGRADE_SERVICE_URL"))
        // Robolectric only records started services, so the service is built here with the
        // captured intent and its start command is run by hand.
        Robolectric.buildService(UpgradeAppService::class.java, service).create().startCommand(0, 1)
        var install: Intent? = null
        idleUntil { install = app.nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The downloaded APK must sit in the external cache directory under the versioned name and
        // have the asserted length.
        assertEquals(2048L, File(RuntimeEnvironment.getApplication().externalCacheDir, "nfctemp-1.1.apk").length())
    }

    @Test
    fun helpOpensTheHostsHelpPage() {
        PlatformStandIn.host()
        val main = openMe()
        main.findViewById<View>(R.id.clUsHelp).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(WebHelpActivity::class.java.name, intent.component!!.className)
        // The help activity is built from the captured intent, so the URL it loads depends on that
        // intent's contents.
        val help = Robolectric.buildActivity(WebHelpActivity::class.java, intent).setup().get()
        val web = findWebView(help.window.decorView)!!
        assertEquals(PlatformStandIn.host() + "/help", shadowOf(web).lastLoadedUrl)
    }

    /**
     * Returns the first WebView found depth-first, or null.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
