/*
 * Picks a Setting implementation for the settings bytes from the boot region's magic and, for
 * BleTempHumDriver, its version flags.
 */
package app.label.region

import com.quadaria.label.driver.impl.ble.BleTempHumDriver
import com.quadaria.label.driver.impl.ntfs.Setting
import java.util.zip.DataFormatException

object SettingFactory{
    @Throws(DataFormatException::class)
    fun createSetting(bootRegion: BootRegion, vid: Int, settingBytes: ByteArray): Setting {

        // Branches are checked in order: a region with the base magic gets NfcSetting before any
        // version check, and version 12 is tested before 13.
        return when {
            isDefaultRegion(bootRegion) -> NfcSetting(vid, settingBytes)
            bootRegion is BleTempHumDriver && bootRegion.isVersion12 -> RecycleSetting(vid, settingBytes, bootRegion.isVersionAtLeast1210)
            // dualTemp is always true here, since this branch requires isVersion13.
            bootRegion is BleTempHumDriver && bootRegion.isVersion13 -> ThSetting(vid, settingBytes, dualTemp = bootRegion.isVersion13)
            else -> ThSetting(vid, settingBytes)
        }
    }

    fun isBleRegion(bootRegion: BootRegion): Boolean{
        return bootRegion.getMagic().contentEquals(BleTempHumDriver.header)
    }

    fun isDefaultRegion(bootRegion: BootRegion): Boolean{
        return bootRegion.getMagic().contentEquals(BootRegion.header)
    }

}
