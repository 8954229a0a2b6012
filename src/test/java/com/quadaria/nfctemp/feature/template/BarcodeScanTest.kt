/*
 * Checks the waybill scan path with the camera shadow set to see one barcode. The editor's scan
 * button starts the scanner for a result. The scanner is built, and its result is handed back to
 * the editor by hand.
 */
package com.quadaria.nfctemp.feature.template

import android.Manifest
import android.app.Activity
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.template.TemplateScreens.idleUntil
import com.quadaria.nfctemp.feature.template.TemplateScreens.openEditorFromHome
import com.quadaria.nfctemp.feature.template.TemplateScreens.start
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.camera.ShadowBarcodeCamera

/** The waybill scan: the editor's scan button, the app's scanner screen on a camera that sees a barcode. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBarcodeCamera::class])
class BarcodeScanTest {

    /**
     * The camera shadow's barcode is set through a static call, so it is cleared after the test.
     */
    @After
    fun camerasSeesNothing() = ShadowBarcodeCamera.show(null)

    @Test
    fun scannedBarcodeFillsTheWaybillField() {
        // Camera permission is granted first, so the scanner opens straight to scanning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowBarcodeCamera.show("SF1234567890")
        val editor = openEditorFromHome()
        editor.findViewById<android.view.View>(R.id.btnScanBarCode).performClick()
        // The request is only peeked, which keeps it available to start the scanner and to match
        // the result later.
        val request = shadowOf(editor).peekNextStartedActivityForResult()
        val scanner = start(editor)
        idleUntil { scanner.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        // Built activities are not linked, so the scanner's result code and intent are handed to
        // the editor against the original request.
        shadowOf(editor).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("SF1234567890", editor.findViewById<EditText>(R.id.etWaybillNB).text.toString())
    }
}
