/*
 * Extends the array-based decoding with a per-record view. It parses the file itself into
 * ThValueItem entries, each holding the record index plus a temperature and humidity that may be
 * null, and wraps them in a ThExtContainer. That container is cached in a weak reference for the
 * last requested temperature scale.
 */
package app.label.session

import app.util2.FileUtil
import app.util2.ValueFormatter
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.ThValues
import com.quadaria.label.driver.label.ThValues.TempScale
import com.quadaria.label.driver.label.ThValues.ThValueExternal
import com.quadaria.label.driver.label.ThValues.ThValuesExternal
import device.codec.toDisplayTemperature
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

class FileThValues(label: Label, file: File?, thSetting : Setting) :
    BaseThValues(label, file, thSetting), ThValuesExternal {

    private val setting: Setting

    /**
     * Scale of the last container request. A request in a different scale discards the cached
     * container, because its temperatures were converted for the old scale.
     */
    private var lastType: TempScale? = null
    private var containerRef: WeakReference<ThExtContainer?>? = null

    init {
        setting = thSetting
    }


    private fun parseContainer(localTempScale: TempScale): ThExtContainer {
        if (dataFile != null && dataFile.length() > 0) {
            try {
                val records = FileUtil.readBytes(this.dataFile)
                // Integer division, so a trailing partial record is ignored. Each record must be
                // at least 8 bytes, since bytes 4 to 7 of it are read.
                val count = records.size / this.recordSize
                val tempValueExternals: MutableList<ThValueExternal> = ArrayList<ThValueExternal>()
                var pointer = 0

                for (i in 0..<count) {
                    var temp: Float? = null
                    // Big-endian 16-bit value with a signed high byte. For example, bytes 0x01,
                    // 0x2C give 300, while 0xFF, 0x00 give -256.
                    val rawTemp = ((records[pointer + 4].toInt() shl 8) + (records[pointer + 5].toInt() and 0xFF))
                    // 0xFFFE 表示无数据
                    if (!(records[pointer + 4].toInt() == -1 && (records[pointer + 5].toInt() and 0xFF) == 254)) {
                        // Calibrated as (raw + tempOffset) * tempScale, then converted to the
                        // requested scale.
                        temp = (rawTemp + tempOffset) * tempScale
                        temp = toDisplayTemperature(temp, localTempScale)
                    }

                    var humidity: Float? = null
                    val rawHumidity = ((records[pointer + 6].toInt() shl 8) + (records[pointer + 7].toInt() and 0xFF))
                    if (!(records[pointer + 6].toInt() == -1 && (records[pointer + 7].toInt() and 0xFF) == 254)) {
                        // Same calibration form as the temperature, using the humidity offset and
                        // scale from the boot region. A record marked empty leaves humidity null
                        // rather than zero.
                        humidity = ((rawHumidity + this.humidityOffset) * this.humidityScale)
                        humidity = ValueFormatter.convertHumidity(humidity)
                    }

                    val thValue = ThValueItem(i, temp, humidity)
                    tempValueExternals.add(thValue)
                    // Steps by the configured record size, so the fields are always read at fixed
                    // offsets within each record.
                    pointer += this.recordSize
                }
                return ThExtContainer(tempValueExternals, setting)
            } catch (e: IOException) {
                e.printStackTrace()
                return ThExtContainer(ArrayList<ThValueExternal>(), setting)
            }
        } else {
            return ThExtContainer(ArrayList<ThValueExternal>(), setting)
        }
        }


    override fun getExtContainer(localTempScale: TempScale): ThValues.ThValuesExtContainer {
        if (lastType != null && lastType != localTempScale) {
            containerRef = null
        }
        lastType = localTempScale

        // Apart from a scale change, a container is reused until it is collected or clearCache
        // runs. File growth alone does not trigger a new parse here.
        var container = if (containerRef?.get() != null) containerRef!!.get() else null
        if (container == null) {
            container = parseContainer(localTempScale)
            containerRef = WeakReference<ThExtContainer?>(container)
        }

        return if (container != null) {
            container
        } else {
            ThExtContainer(ArrayList<ThValueExternal>(), setting)
        }
    }

    override fun clearCache() {
        super.clearCache()
        containerRef = null
    }
}
