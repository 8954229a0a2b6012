package home.local

import app.label.core.LabelDriver
import app.label.session.LabelFileStore
import app.label.session.LabelIdentifierImpl
import app.label.session.NtfsLabel
import com.quadaria.label.driver.label.Label
import stubs.nfclabel.LabelImage
import java.lang.reflect.Proxy
import java.util.Date

/**
 * Fills the driver database as an NFC read leaves it: the label the app's NtfsLabel makes of a
 * stand-in tag's memory (boot region, page index, setting page, firmware info, tag id), saved by
 * LabelDriver's LabelManager, and its records appended to the setting's data file as the channel
 * appends each chunk it reads.
 */
object StoredLabels {

    fun store(image: LabelImage): Label {
        val flash = image.flash
        val label = NtfsLabel(
            LabelIdentifierImpl(image.tagId()).toString(), image.tagId(), flash.copyOfRange(0, 1024),
            flash.copyOfRange(LabelImage.PAGE_INDEX_ADDRESS, LabelImage.PAGE_INDEX_ADDRESS + 1024),
            "http://www.vendor.example".toByteArray(), image.firmwareInfo,
            flash.copyOfRange(LabelImage.SETTING_PAGE * 1024, LabelImage.SETTING_PAGE * 1024 + 1024),
            null, null, Date()
        )
        val width = if (image.hasHumidity()) 4 else 2
        val records = flash.copyOfRange(LabelImage.RECORD_ADDRESS, LabelImage.RECORD_ADDRESS + width * image.recordCount)
        LabelFileStore.writeFile(label.setting!!.file!!, records, true)
        LabelDriver.labelManager.saveLabel(label)
        return label
    }

    /** A temperature-humidity label named [name] (tag UID byte 2 = [uidByte]) with these readings. */
    fun store(name: String, uidByte: Int, temps: FloatArray, hums: FloatArray): Label =
        store(
            LabelImage.builder().labelId(name).uid(byteArrayOf(0x04, 0x11, uidByte.toByte(), 0x33, 0x44, 0x55, 0x66))
                .temperatureHumidity(temps, hums).build()
        )

    /** A label with only an id, as a row of the local list shows it. */
    fun withId(id: String): Label =
        Proxy.newProxyInstance(Label::class.java.classLoader, arrayOf(Label::class.java)) { _, m, _ ->
            when (m.name) {
                "getId" -> id
                "getTemperature" -> 0f
                "getLevel", "getSampleInterval", "getBatteryLevel" -> 0
                "isLocked", "isRecyclable", "isEnabled", "getHasExternalSensor", "isTemperatureOnly", "isRecording" -> false
                else -> null
            }
        } as Label
}
