/*
 * Drives AlarmChecker with LabelSetting and ThValues fakes built by java.lang.reflect.Proxy, so no
 * label bytes are needed. setting() fixes the limits at 0 and 25, which makes 30 an out-of-range
 * reading and 20 a normal one. It passes the alarm type, alarm delay, sample interval, readings
 * and precision through as the getters' answers.
 */
package app.humidity

import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.LabelSetting.AlarmType
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.feature.statistics.doc.ThresholdType
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/**
 * A label's verdict from its readings: runs (SINGLE) against totals (ACCUMULATE), the first sample
 * never counting, and the check count as alarm delay over sample interval rounded up.
 */
class AlarmCheckerTest {

    /** An interface answered from [values] by getter name; anything else gets its type's zero. */
    private inline fun <reified T> fake(vararg values: Pair<String, Any?>): T {
        val map = mapOf(*values)
        // The handler ignores the call's arguments, so a getter that takes a scale, such as
        // getTempValues, returns the same array for every scale.
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            if (map.containsKey(method.name)) map[method.name] else when (method.returnType) {
                // Primitive getters missing from the map need a zero, because a proxy that returns
                // null for a primitive return type makes the call throw NullPointerException.
                java.lang.Boolean.TYPE -> false
                java.lang.Short.TYPE -> 0.toShort()
                Integer.TYPE -> 0
                java.lang.Float.TYPE -> 0f
                java.lang.Long.TYPE -> 0L
                else -> null
            }
        } as T
    }

    /**
     * alarmOff is what isAlarmEnabled returns, and nothingToCheckIsEmpty expects EMPTY when it is
     * true. getLabel returns an empty Label fake rather than null.
     */
    private fun setting(
        temps: FloatArray?, type: AlarmType, logInterval: Int, sampleInterval: Int,
        alarmOff: Boolean = false, precision: Int = 1
    ): LabelSetting = fake(
        "getAlarmType" to type,
        "isAlarmEnabled" to alarmOff,
        "getLabel" to fake<com.quadaria.label.driver.label.Label>(),
        "getTempHighLimit" to 25f,
        "getTempLowLimit" to 0f,
        "getAlarmDelay" to logInterval.toShort(),
        "getSampleInterval" to sampleInterval.toShort(),
        "getThValues" to fake<ThValues>("getTempValues" to temps, "getPrecisionValue" to precision)
    )

    @Test
    fun singleAlarmsOnRunsAccumulateOnTotals() {
        // Check count 2; flagged samples 1 and 3 are never consecutive.
        val temps = floatArrayOf(30f, 30f, 20f, 30f, 20f)
        // The same readings give NORMAL under SINGLE and EXCEPTION under ACCUMULATE, because
        // ACCUMULATE adds samples 1 and 3 to reach the count of 2.
        assertEquals(CheckResult.NORMAL, AlarmChecker.checkAlarm(setting(temps, AlarmType.SINGLE, 2, 1)))
        assertEquals(CheckResult.EXCEPTION, AlarmChecker.checkAlarm(setting(temps, AlarmType.ACCUMULATE, 2, 1)))
        // Samples 1 and 2 form a run of 2, and SINGLE alarms on that.
        assertEquals(CheckResult.EXCEPTION,
            AlarmChecker.checkAlarm(setting(floatArrayOf(20f, 30f, 30f), AlarmType.SINGLE, 2, 1)))
        assertEquals(CheckResult.EXCEPTION,
            AlarmChecker.checkLevel(ThresholdType.ACCUMULATE_TEMP_UP_LIMIT, setting(temps, AlarmType.ACCUMULATE, 2, 1)))
        // checkLevel judges one limit at a time: no reading falls below the low limit of 0, so the
        // serial low check stays NORMAL.
        assertEquals(CheckResult.NORMAL,
            AlarmChecker.checkLevel(ThresholdType.SERIAL_TEMP_LOW_LIMIT, setting(temps, AlarmType.SINGLE, 2, 1)))
    }

    @Test
    fun firstSampleIgnoredAndCheckCountRoundsUp() {
        // Sample 0 is out of range but never counts; sample 2 alone meets a count of 1 (2 / 2)
        // but not a count of 2 (3 / 2 rounded up).
        val temps = floatArrayOf(30f, 20f, 30f)
        assertEquals(CheckResult.EXCEPTION, AlarmChecker.checkAlarm(setting(temps, AlarmType.ACCUMULATE, 2, 2)))
        assertEquals(CheckResult.NORMAL, AlarmChecker.checkAlarm(setting(temps, AlarmType.ACCUMULATE, 3, 2)))
        assertEquals(CheckResult.NORMAL,
            AlarmChecker.checkAlarm(setting(floatArrayOf(30f, 20f), AlarmType.SINGLE, 1, 1)))
    }

    @Test
    fun nothingToCheckIsEmpty() {
        val temps = floatArrayOf(30f, 30f, 30f)
        assertEquals(CheckResult.EMPTY,
            AlarmChecker.checkAlarm(setting(temps, AlarmType.SINGLE, 1, 1, alarmOff = true)))
        assertEquals(CheckResult.EMPTY, AlarmChecker.checkAlarm(setting(null, AlarmType.ACCUMULATE, 1, 1)))
        // NO_ALARM with readings is NORMAL, not EMPTY; the same readings with a precision of 0
        // give EMPTY.
        assertEquals(CheckResult.NORMAL, AlarmChecker.checkAlarm(setting(temps, AlarmType.NO_ALARM, 1, 1)))
        assertEquals(CheckResult.EMPTY,
            AlarmChecker.checkAlarm(setting(temps, AlarmType.NO_ALARM, 1, 1, precision = 0)))
    }
}
