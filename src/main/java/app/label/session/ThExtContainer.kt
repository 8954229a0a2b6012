/*
 * Read-only summary of per-record temperature and humidity values. At construction it gathers the
 * non-null values of each kind into compact float arrays and notes the first and last entries
 * carrying each kind. It maps a record index to a wall-clock time from the setting's createdAt and
 * interval.
 */
package app.label.session

import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.ThValues
import com.quadaria.label.driver.label.ThValues.ThValueExternal.ThValueType
import java.util.Calendar
import java.util.Date

class ThExtContainer(
    thValueExternals: List<ThValues.ThValueExternal>,
    thSetting: Setting
) : ThValues.ThValuesExtContainer {

    /**
     * Minutes between records, taken from the setting's endPage.
     */
    private val intervalMinutes: Int = thSetting.endPage.toInt()
    private val startTime: Calendar = thSetting.createdAt
    private var thValueExternals: List<ThValues.ThValueExternal> = thValueExternals
    private var hasHumidity = false
    private var tempArray: FloatArray = FloatArray(0)
    private var humidityArray: FloatArray = FloatArray(0)
    private var hasTemp = false
    private var firstTempValue: ThValues.ThValueExternal? = null
    private var lastTempValue: ThValues.ThValueExternal? = null
    private var firstHumidityValue: ThValues.ThValueExternal? = null
    private var lastHumidityValue: ThValues.ThValueExternal? = null

    init {
        val tempList = ArrayList<Float>()
        val humList  = ArrayList<Float>()
        // Null readings are skipped, so the index positions in tempArray and humidityArray do not
        // match record indexes once any reading is missing.
        for (ext in thValueExternals) {
            val t = ext.temp
            if (t != null) {
                tempList.add(t.toFloat())
                hasTemp = true
                if (firstTempValue == null) firstTempValue = ext
            }
            val h = ext.value
            if (h != null) {
                humList.add(h.toFloat())
                hasHumidity = true
                if (firstHumidityValue == null) firstHumidityValue = ext
            }
        }
        tempArray = tempList.toFloatArray()
        humidityArray = humList.toFloatArray()
        // Scans from the end so that lastTempValue is the latest record with a temperature; it
        // stays null when none has one.
        for (i in thValueExternals.size - 1 downTo 0) {
            if (thValueExternals[i].temp != null) { lastTempValue = thValueExternals[i]; break }
        }
        for (i in thValueExternals.size - 1 downTo 0) {
            if (thValueExternals[i].value != null) { lastHumidityValue = thValueExternals[i]; break }
        }
    }

    override val hasHumidityValues: Boolean get() = hasHumidity
    override val valueList: List<ThValues.ThValueExternal> get() = thValueExternals
    override fun getValueOf(type: ThValueType): ThValues.ThValueExternal? =
        if (type == ThValueType.TEMP) firstTempValue else firstHumidityValue
    override fun hasTemperatureValues(): Boolean = hasTemp
    /**
     * True when at least one temperature or humidity reading exists, not only when both do.
     */
    override val isComplete: Boolean get() = hasHumidityValues || hasTemperatureValues()
    override fun getTimeAt(index: Int): Calendar {
        // For example, with an interval of 5, index 3 gives 15 minutes, or 900000 ms after
        // createdAt. A new Calendar is returned on each call.
        val offset = index * intervalMinutes * 60000L
        val date: Date = Date(startTime.time.time + offset)
        return Calendar.getInstance().apply { time = date }
    }
    override val humidityValues: FloatArray get() = humidityArray
    override val temperatureValues: FloatArray get() = tempArray
    override fun getTypedValueOf(type: ThValueType): ThValues.ThValueExternal? =
        if (type == ThValueType.TEMP) lastTempValue else lastHumidityValue
}
