/*
 * Turns a label's record file into calibrated temperature arrays (Celsius or Fahrenheit) and a
 * humidity array through the native THDecoder, then passes every value through ValueFormatter. The
 * calibration constants and the record size are read once, at construction, from the label's boot
 * region and the setting. Each decoded array is held in a weak reference together with the file
 * length it was decoded from. A later call decodes again when the file has grown or shrunk, when
 * the array has been collected, or after clearCache.
 */
package app.label.session

import app.util2.FileUtil
import app.util2.ValueFormatter
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.jni.THDecoder
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.ThValues
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

open class BaseThValues(
    private val label: Label,
    protected val dataFile: File?,
    thSetting: Setting
) : ThValues {
    /**
     * True only when firmware info is present and reports a TEMP sensor; missing firmware info
     * counts as not temperature-only.
     */
    private val isTemp: Boolean
    private val humidityMode: Boolean
    protected val humidityScale: Float
    protected val humidityOffset: Float
    protected val tempOffset: Float
    protected val tempScale: Float
    val recordSize: Int
    private var tempCacheRef: WeakReference<FloatArray?>? = null
    private var fahrenheitCacheRef: WeakReference<FloatArray?>? = null
    private var tempCacheRef2: WeakReference<FloatArray?>? = null
    private var humidityCacheRef: WeakReference<FloatArray?>? = null
    /**
     * File length at the time the Celsius cache was filled. Setting it here does not skip the
     * first decode, because the weak reference is still null.
     */
    private var lastLength: Long
    private var fahrenheitLength: Long = 0L
    private var humidityLength: Long = 0L

    init {
        val firmwareInfo = label.firmwareInfo
        val type: FirmwareInfo.SensorType? = firmwareInfo?.getSensorType()
        isTemp = type == FirmwareInfo.SensorType.TEMP
        // The status word is consulted only for non-temperature sensors, so a TEMP sensor never
        // reports humidity mode and isValid is always true for it.
        humidityMode = if (!isTemp) {
            thSetting.statusWord.isHumidityMode()
        } else {
            false
        }
        lastLength = if (dataFile != null) dataFile.length() else 0L

        // Throws ClassCastException unless label is an NtfsLabel. The calibration constants all
        // come from its boot region.
        val params = (label as NtfsLabel).ntfs.bootRegion
        humidityScale = params.getScale()
        humidityOffset = params.getHumidityOffset().toFloat()
        tempOffset = params.getTempOffset().toFloat()
        tempScale = params.getSensitivity()
        // Bytes per record. precisionValue divides by it, so zero throws ArithmeticException.
        recordSize = thSetting.length

    }

    private fun decodeHumidities(): FloatArray? {
        // Returns null, never an empty array, when there is no file, the file is empty, the sensor
        // is temperature-only or reading fails. decodeTemps returns an empty array in those cases
        // instead.
        return if (this.dataFile != null && this.dataFile.length() > 0L && !this.isTemp) {
            try {
                val data = FileUtil.readBytes(this.dataFile)
                val decoder = THDecoder.getInstance()
                val values = decoder.decodeHumidity(data, this.humidityScale, this.humidityOffset, this.recordSize)

                for (i in values.indices) {
                    values[i] = ValueFormatter.convertHumidity(values[i])
                }
                values
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    /**
     * Reads the whole file on every call and decodes it at offset 0 with the boot-region
     * calibration, in the unit the caller asks for.
     */
    private fun decodeTemps(scaleMode: ThValues.TempScale): FloatArray {
        if (dataFile != null && dataFile.length() > 0) {
            try {
                val bytes = FileUtil.readBytes(dataFile)

                val values =
                    if (this.isValid) {
                        if (scaleMode == ThValues.TempScale.CENTIGRADE) {
                            THDecoder.getInstance().decodeTemp(bytes, tempScale, tempOffset, recordSize, 0)
                        } else {
                            THDecoder.getInstance()
                                .decodeTempFahrenheit(bytes, tempScale, tempOffset, recordSize, 0)
                        }
                    } else if (scaleMode == ThValues.TempScale.CENTIGRADE) {
                        THDecoder.getInstance().decodeTemp(bytes, tempScale, tempOffset, recordSize, 0)
                    } else {
                        THDecoder.getInstance().decodeTempFahrenheit(bytes, tempScale, tempOffset, recordSize, 0)
                    }

                for (i in values.indices) {
                    values[i] = ValueFormatter.convertTemperature(values[i])
                }
                return values
            } catch (e: IOException) {
                e.printStackTrace()
                return FloatArray(0)
            }
        } else {
            return FloatArray(0)
        }
    }

    @Synchronized
    override fun getTempValues(type: ThValues.TempScale): FloatArray? {
        return if (type == ThValues.TempScale.CENTIGRADE) {
            // The cache is rebuilt when the weak reference was cleared or the file length changed.
            // For example, a cache filled at 800 bytes is decoded again once the file reaches 816
            // bytes. Celsius and Fahrenheit each keep their own reference and length.
            if (tempCacheRef?.get() == null || lastLength != (if (dataFile != null) dataFile.length() else 0L)) {
                tempCacheRef = WeakReference(decodeTemps(type))
                lastLength = if (dataFile != null) dataFile.length() else 0L
            }
            tempCacheRef?.get()
        } else {
            if (fahrenheitCacheRef?.get() == null || fahrenheitLength != (if (dataFile != null) dataFile.length() else 0L)) {
                fahrenheitCacheRef = WeakReference(decodeTemps(type))
                fahrenheitLength = if (dataFile != null) dataFile.length() else 0L
            }
            fahrenheitCacheRef?.get()
        }
    }

    override val precisionValue: Int get() {
        // Counts whole records only. For example, 1000 bytes with recordSize 16 gives 62, and the
        // 8-byte remainder is dropped.
        return ((if (dataFile != null) dataFile.length() else 0L) / recordSize.toLong()).toInt()
    }

    @get:Synchronized
    override val values: FloatArray?
        get() {
            // Same length-keyed cache rule as getTempValues, tracked by humidityLength. A null
            // from decodeHumidities is wrapped as well, so the next call tries again.
            if (humidityCacheRef?.get() == null || humidityLength != (if (dataFile != null) dataFile.length() else 0L)) {
                humidityCacheRef = WeakReference(decodeHumidities())
                humidityLength = if (dataFile != null) dataFile.length() else 0L
            }
            return humidityCacheRef?.get()
        }

    override val timestamp: Long
        get() = if (dataFile != null) dataFile.lastModified() else 0L

    override val isValid: Boolean
        get() = !humidityMode

    open fun clearCache() {
        // Only the references are dropped; the stored lengths stay. The next getter call still
        // decodes again, because it sees a null reference.
        tempCacheRef = null
        fahrenheitCacheRef = null
        tempCacheRef2 = null
        humidityCacheRef = null
    }
}
