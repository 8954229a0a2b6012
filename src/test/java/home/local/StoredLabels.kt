package home.local

import app.label.core.LabelDriver
import app.label.session.LabelFileStore
import app.label.session.LabelIdentifierImpl
import app.label.session.NtfsLabel
import com.quadaria.label.driver.label.Label
import stubs.nfclabel.LabelImage
import java.nio.ByteBuffer
import java.util.Date
import kotlin.math.roundToInt

/**
 * Fills the driver database as an NFC read leaves it: the label the app's NtfsLabel makes of a
 * stand-in tag's memory (boot region, page index, setting page, firmware info, tag id), saved by
 * LabelDriver's LabelManager, and its records appended to the setting's data file as the channel
 * appends each chunk it reads.
 */
object StoredLabels {

    /**
     * A temperature-humidity label named [name] with these readings, [minutes] apart. The
     * records are encoded with the label's own boot-region calibration (4-byte records: raw
     * temperature, raw humidity), which the stand-in image does not yet match.
     */
    fun store(name: String, uidByte: Int, temps: FloatArray, hums: FloatArray, minutes: Int = 10): Label {
        val image = LabelImage.builder().labelId(name)
            .uid(byteArrayOf(0x04, 0x11, uidByte.toByte(), 0x33, 0x44, 0x55, 0x66))
            .temperatureHumidity(temps, hums).build()
        val flash = image.flash
        // The stand-in's hardware version byte 0x1A reads "V1.1a", which AbstractLabelSetting's
        // start time cannot parse as a number; 0x10 reads "V1.10".
        val firmware = image.firmwareInfo.clone().also { it[12] = 0x10 }
        val setting = flash.copyOfRange(LabelImage.SETTING_PAGE * 1024, LabelImage.SETTING_PAGE * 1024 + 1024)
        ByteBuffer.wrap(setting).putShort(46, minutes.toShort())
        val label = NtfsLabel(
            LabelIdentifierImpl(image.tagId()).toString(), image.tagId(), flash.copyOfRange(0, 1024),
            flash.copyOfRange(LabelImage.PAGE_INDEX_ADDRESS, LabelImage.PAGE_INDEX_ADDRESS + 1024),
            "http://www.vendor.example".toByteArray(), firmware, setting, null, null, Date()
        )
        val boot = label.ntfs.bootRegion
        val records = ByteBuffer.allocate(temps.size * 4)
        for (i in temps.indices) {
            records.putShort(((temps[i] / boot.getSensitivity()).roundToInt() - boot.getAlarmValue()).toShort())
            records.putShort(((hums[i] / boot.getScale()).roundToInt() - boot.getLowLimit()).toShort())
        }
        LabelFileStore.writeFile(label.setting!!.file!!, records.array(), true)
        LabelDriver.labelManager.saveLabel(label)
        return label
    }
}
