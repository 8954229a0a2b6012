/*
 * Drives the barcode search from the Local tab through three activities. The scan click asks the
 * home screen for a result, and the scanner screen reads ShadowBarcodeCamera's id and finishes.
 * That result is handed back to the home screen by hand, which then starts the search page. The
 * camera shadow's shown value is static, so it is cleared after each test.
 */
package com.quadaria.nfctemp.feature.home.search

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.search.LocalJobs.awaitDriver
import com.quadaria.nfctemp.feature.home.search.LocalJobs.openLocalTab
import com.quadaria.nfctemp.feature.home.search.LocalJobs.waitUntil
import com.quadaria.nfctemp.feature.search.SearchResultActivity
import com.quadaria.nfctemp.feature.template.TemplateScreens
import com.quadaria.nfctemp.platform.PlatformStandIn
import home.local.StoredLabels
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.camera.ShadowBarcodeCamera

/**
 * The Local tab's barcode button: the camera sees a stored label's id, the search box takes it and
 * the search page lists the local label that matches (the platform stand-in holds none).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWorkerFilter::class, ShadowBarcodeCamera::class])
class LocalBarcodeSearchJobTest {

    @After
    fun cameraSeesNothing() = ShadowBarcodeCamera.show(null)

    @Test
    fun scannedIdOpensTheSearchWithTheLocalMatch() {
        PlatformStandIn.host()
        awaitDriver()
        StoredLabels.store("QL0201", 0x41, floatArrayOf(4f, 5f), floatArrayOf(40f, 41f))
        // Two labels are stored, so the search must pick the scanned one and leave the other out.
        val wanted = StoredLabels.store("QL0202", 0x42, floatArrayOf(6f, 7f), floatArrayOf(42f, 43f)).id
        val (main, fragment) = openLocalTab()
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        ShadowBarcodeCamera.show(wanted)

        fragment.requireView().findViewById<View>(R.id.ivScanBarCodeSearch).performClick()
        // Peeked, not taken; the request's intent is needed below to hand the scanner's result
        // back.
        val request = shadowOf(main).peekNextStartedActivityForResult()
        val scanner = TemplateScreens.start(main)
        // the camera hands frames at its pace: the looper's clock has to move
        TemplateScreens.idleUntil { scanner.isFinishing }
        // Robolectric does not pass results between activities by itself; this gives the scanner's
        // result code and intent to the home screen as the request's answer.
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)

        val search = TemplateScreens.start(main)
        assertEquals(SearchResultActivity::class.java, search.javaClass)
        val local = search.findViewById<RecyclerView>(R.id.rvLocalLabel)
        // The list fills asynchronously, so poll until it holds one row.
        waitUntil { local.childCount == 1 }
        assertEquals(wanted, local.getChildAt(0).findViewById<TextView>(R.id.tvLabelId).text.toString().substringAfterLast(' '))
    }
}
