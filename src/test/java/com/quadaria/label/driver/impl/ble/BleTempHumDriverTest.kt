package com.quadaria.label.driver.impl.ble

import app.label.region.BootRegion
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BleTempHumDriverTest {

    /** A BLE boot region image whose four version digits are [version]. */
    private fun bleImage(version: String): ByteArray {
        val bytes = BleTempHumDriver().readBootBytes()
        version.toByteArray(Charsets.US_ASCII).copyInto(bytes, 4)
        return bytes
    }

    /** As RegionSet.loadBleBootRegion loads what the channel read. */
    private fun load(image: ByteArray) = BleTempHumDriver().apply { loadRegion(image) }

    @Test
    fun versionDigitsPickTheLabelKind() {
        val recycle1210 = load(bleImage("1210"))
        assertFalse(recycle1210.isReset)
        assertTrue(recycle1210.isVersion12 && recycle1210.isVersionAtLeast1210)
        assertFalse(recycle1210.isVersion13 || recycle1210.isVersion14)

        val recycle1200 = load(bleImage("1200"))
        assertTrue(recycle1200.isVersion12)
        assertFalse(recycle1200.isVersionAtLeast1210)

        val humidity = load(bleImage("1302"))
        assertTrue(humidity.isVersion13)
        assertFalse(humidity.isVersion12)
    }

    @Test
    fun foreignHeadersResetAndTheNfcHeaderIsAccepted() {
        // An unknown version or magic is no BLE region: the defaults come back and isReset says so.
        val unknown = load(bleImage("9900"))
        assertTrue(unknown.isReset)
        assertArrayEquals(BleTempHumDriver.header, unknown.getMagic())
        // An NFC image passes as well (NtfsLabel counts such a buffer as both formats).
        val nfc = load(BootRegion().readBootBytes())
        assertFalse(nfc.isReset)
        assertFalse(nfc.isVersion12 || nfc.isVersion13)
    }
}
