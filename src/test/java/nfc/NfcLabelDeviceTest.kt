package nfc

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.nfclabel.LabelImage
import stubs.nfclabel.ShadowLabelIsoDep

/**
 * A tag intent made from the NFC label stand-in reaches the channel: NfcLabelDevice opens the
 * IsoDep link and NfcChannel's tasks talk to the label in their order: once the boot region is
 * whole the preload goes on with the page index at 2048, and the page index names the setting
 * page that is read next.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLabelIsoDep::class])
class NfcLabelDeviceTest {

    @Test
    fun tagIntentStartsTheChannelRead() {
        val image = LabelImage.coldChainExcursion()
        NfcLabelDevice().handleNfcIntent(
            ShadowLabelIsoDep.intentFor(image),
            listOf(Uri.parse("http://www.vendor.example/app/label.apk"))
        )
        val deadline = System.currentTimeMillis() + 10_000
        while (image.requests.size < 12 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
        val sent = image.requests.map { r -> r.take(7).joinToString(" ") { String.format("%02X", it) } }
        assertEquals(
            listOf(
                "7B 10 10 00 00 0F",            // tag id
                "00 A4 04 00 07 D2 76",         // secondary: NDEF application, file, NLEN, message
                "00 A4 00 0C 02 E1 04",
                "00 B0 00 00 02",
                "00 B0 00 02 21",
                "77",                           // firmware info
                "71 07",                        // mark points
                "75 00 00 00 00 00 FA",         // preload: boot region in 250-byte chunks
                "75 00 00 00 FA 00 FA",
                "75 00 00 08 00 00 FA",         // preload: page index
                "71 02",                        // status
                "75 00 00 0C 00 00 FA",         // the setting on page 3
            ),
            sent.take(12)
        )
    }
}
