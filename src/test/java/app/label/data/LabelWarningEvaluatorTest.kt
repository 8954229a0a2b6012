package app.label.data

import app.humidity.CheckResult
import com.quadaria.nfctemp.feature.statistics.doc.ReportStrings
import com.quadaria.nfctemp.feature.statistics.doc.ThresholdType
import com.quadaria.nfctemp.platform.search.PullLabelDataBean
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Warnings of a cloud label: a SINGLE label alarms on a run as long as the alarm delay in samples
 * (delay over frequency, rounded up); any other label compares its total with the delay as set.
 */
class LabelWarningEvaluatorTest {

    private fun bean(warningType: String, temps: FloatArray?, hums: FloatArray? = null) = PullLabelDataBean().apply {
        this.temps = temps
        this.hums = hums
        confSet = PullLabelDataBean.ConfSetBean().apply {
            temUpLimit = 30f
            temLowLimit = 0f
            humUpLimit = 80
            humLowLimit = 20
            warningDelay = 25
            frequency = 10
            this.warningType = warningType
        }
    }

    @Test
    fun singleCountsRunsInSamplesBatchCountsTotals() {
        // A delay of 25 min at 10 min per sample is 3 samples; sample 0 never counts.
        assertEquals(CheckResult.EXCEPTION,
            LabelWarningEvaluator.evaluateWarning(bean("SINGLE", floatArrayOf(31f, 31f, 31f, 31f))))
        assertEquals(CheckResult.NORMAL,
            LabelWarningEvaluator.evaluateWarning(bean("SINGLE", floatArrayOf(31f, 31f, 31f))))
        assertEquals(CheckResult.NORMAL,
            LabelWarningEvaluator.evaluateWarning(bean("SINGLE", floatArrayOf(31f, 31f, 20f, 31f, 31f))))
        // The batch check takes the delay of 25 as a count of samples.
        assertEquals(CheckResult.NORMAL,
            LabelWarningEvaluator.evaluateWarning(bean("ACCUMULATE", floatArrayOf(31f, 31f, 31f, 31f))))
        // A delay of 0 alarms on the first sample out of range, not on every label.
        assertEquals(CheckResult.NORMAL, LabelWarningEvaluator.evaluateWarning(
            bean("ACCUMULATE", floatArrayOf(10f, 10f, 10f)).apply { confSet!!.warningDelay = 0 }))
        assertEquals(CheckResult.EMPTY, LabelWarningEvaluator.evaluateWarning(bean("SINGLE", null)))
    }

    @Test
    fun reportRowsTakeEachLimitOnItsOwn() {
        val strings = ReportStrings.DefaultReportStrings()
        val dataBean = bean("SINGLE", floatArrayOf(10f, 10f, 10f, 10f), floatArrayOf(50f, 85f, 85f, 85f))
        assertEquals(CheckResult.NORMAL, LabelWarningEvaluator.evaluate(ThresholdType.SERIAL_TEMP_UP_LIMIT, dataBean))
        assertEquals(strings.alarm, LabelWarningEvaluator.getWarningText(ThresholdType.SERIAL_HUM_UP_LIMIT, strings, dataBean))
        assertEquals(strings.ok, LabelWarningEvaluator.getWarningText(ThresholdType.ACCUMULATE_HUM_DOWN_LIMIT, strings, dataBean))
        assertEquals("", LabelWarningEvaluator.getWarningText(ThresholdType.SERIAL_HUM_UP_LIMIT, strings,
            bean("SINGLE", floatArrayOf(10f, 10f))))
    }
}
