package com.quadaria.label.driver.impl.ble

import app.label.region.BootRegion

/**
 * Boot region of a BLE label: the NFC layout with the magic "BTHS". The four ASCII digits after
 * the magic give the firmware generation: 10xx plain, 12xx recyclable (records), 13xx with
 * humidity, 14xx with an external sensor. A buffer with the NFC header is accepted as well, as
 * UsbBleAdapter does for its own header.
 */
open class BleTempHumDriver : BootRegion() {

    /** Left for subclasses that cache their own version answer (UsbBleAdapter). */
    protected var version13Flag: Boolean? = null

    val isVersion10: Boolean get() = versionIn(1000)
    val isVersion12: Boolean get() = versionIn(1200)
    /** Record marks are kept in the last record from firmware 1210 on. */
    val isVersionAtLeast1210: Boolean get() = isVersion12 && versionNumber() >= 1210
    open val isVersion13: Boolean get() = versionIn(1300)
    val isVersion14: Boolean get() = versionIn(1400)

    override fun initBootRegion() {
        // The parent writes the defaults; only the magic differs, its version tag (1000) stays.
        super.initBootRegion()
        buffer.position(0)
        buffer.put(HEADER)
    }

    override fun hasValidHeader(): Boolean {
        if (getMagic().contentEquals(HEADER) && versionNumber() in 1000..1499) return true
        return super.hasValidHeader()
    }

    /**
     * Compares magic plus version with the start of the buffer and moves its position.
     */
    protected fun matchesPrefix(magic: ByteArray, version: ByteArray): Boolean {
        val prefix = magic + version
        val actual = ByteArray(prefix.size)
        buffer.position(0)
        buffer.get(actual)
        return prefix.contentEquals(actual)
    }

    /** True for a BLE header whose version lies in base..base+99. */
    private fun versionIn(base: Int): Boolean =
        getMagic().contentEquals(HEADER) && versionNumber() in base until base + 100

    /** The four version digits after the magic as a number, -1 when they are not digits. */
    private fun versionNumber(): Int {
        val digits = ByteArray(4)
        buffer.position(4)
        buffer.get(digits)
        return String(digits, Charsets.US_ASCII).toIntOrNull() ?: -1
    }

    companion object {
        private val HEADER = byteArrayOf('B'.code.toByte(), 'T'.code.toByte(), 'H'.code.toByte(), 'S'.code.toByte())
        val header: ByteArray get() = HEADER
        val version10: ByteArray = "1000".toByteArray(Charsets.US_ASCII)
        val version12: ByteArray = "1200".toByteArray(Charsets.US_ASCII)
        val version13: ByteArray = "1300".toByteArray(Charsets.US_ASCII)
    }
}
