/*
 * Holds the latest boot, page-index and block-list regions; each method builds one, stores it in
 * the matching lateinit property and returns it, and reading a property before that throws
 * UninitializedPropertyAccessException.
 */
package app.label.region

import com.quadaria.label.driver.impl.ble.BleTempHumDriver
import com.quadaria.label.driver.impl.usb.UsbBleAdapter

open class RegionSet{
    lateinit var bootRegion: BootRegion
    lateinit var siRegion: PageIndexRegion
    lateinit var thsRegion: RegionBlockList

    /**
     * In all three load methods the property is set before loadRegion, so if loading throws it
     * still holds the fresh, default-filled region.
     */
    fun loadBootRegion(payload: ByteArray): BootRegion{
        bootRegion = BootRegion()
        bootRegion.loadRegion(payload)
        return bootRegion
    }

    fun loadBleBootRegion(payload: ByteArray): BootRegion{
        bootRegion = BleTempHumDriver()
        bootRegion.loadRegion(payload)
        return bootRegion
    }

    fun loadUsbBootRegion(payload: ByteArray): BootRegion{
        bootRegion = UsbBleAdapter()
        bootRegion.loadRegion(payload)
        return bootRegion
    }

    fun createBootRegion(): BootRegion{
        bootRegion = BootRegion()
        return bootRegion
    }

    fun createBleBootRegion(): BootRegion{
        bootRegion = BleTempHumDriver()
        return bootRegion
    }

    fun createUsbBootRegion(): BootRegion{
        bootRegion = UsbBleAdapter()
        return bootRegion
    }

    fun createPageRegion(bootRegion: BootRegion): PageIndexRegion{
        siRegion = PageIndexRegion(bootRegion)
        return siRegion
    }

    /**
     * If loadRegion throws, siRegion still holds the new, all-0xFFFF table.
     */
    fun loadPageRegion(bootRegion: BootRegion, payload: ByteArray): PageIndexRegion{
        siRegion = PageIndexRegion(bootRegion)
        siRegion.loadRegion(payload)
        return siRegion
    }

    /**
     * Takes the page region as an argument rather than reading siRegion, so the caller chooses
     * which table it uses.
     */
    fun createThsRegion(settingIndexRegion: PageIndexRegion): RegionBlockList {
        thsRegion = RegionBlockList(settingIndexRegion)
        return thsRegion
    }
}
