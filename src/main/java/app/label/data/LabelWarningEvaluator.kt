/*
 * Decides whether a label's recorded temperature and humidity samples breach the configured
 * limits, producing EMPTY, NORMAL or EXCEPTION. Callers either ask for a per-threshold result
 * through evaluate, which dispatches to one serial (consecutive-run) or accumulate (total) check
 * per ThresholdType, or for an overall result through evaluateWarning, which picks a single or
 * batch check from the configured warning type. getWarningLabel and getWarningText turn the
 * per-threshold result into display text. Every check skips the first sample, treats the limits as
 * inclusive and defaults missing limits to 0; all but the batch check compare against a sample
 * count derived from the warning delay and sampling frequency.
 */
package app.label.data

import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.statistics.doc.ReportStrings
import com.quadaria.nfctemp.feature.statistics.doc.ThresholdType
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.platform.search.PullLabelDataBean

import app.humidity.CheckResult

object LabelWarningEvaluator {

    /**
     * Maps the per-threshold result to a localized string from the app context; EMPTY, meaning no
     * samples of the kind the threshold checks, yields an empty string rather than a resource.
     */
    fun getWarningLabel(type: ThresholdType, dataBean: PullLabelDataBean): String {
        return when (evaluate(type, dataBean)) {
            CheckResult.EMPTY -> ""
            CheckResult.NORMAL -> CurApp.context.getString(R.string.statistics_warn_normal)
            CheckResult.EXCEPTION -> CurApp.context.getString(R.string.statistics_warn_warning)
        }
    }

    /**
     * Same mapping as getWarningLabel, but the wording comes from the supplied report strings (ok
     * or alarm), so the caller controls the text.
     */
    fun getWarningText(type: ThresholdType, resource: ReportStrings.DefaultReportStrings, dataBean: PullLabelDataBean): String {
        return when (evaluate(type, dataBean)) {
            CheckResult.EMPTY -> ""
            CheckResult.NORMAL -> resource.ok
            CheckResult.EXCEPTION -> resource.alarm
        }
    }

    /**
     * Any value other than the SINGLE alarm type's string, including a missing confSet or
     * warningType, falls through to the batch check.
     */
    fun evaluateWarning(dataBean: PullLabelDataBean): CheckResult {
        val confSet = dataBean.confSet
        return if (confSet?.warningType == LabelSetting.AlarmType.SINGLE.toString()) {
            evaluateSingle(dataBean)
        } else {
            evaluateBatch(dataBean)
        }
    }

    // Counts consecutive out-of-range samples per limit; the first sample is never counted.
    private fun evaluateSingle(dataBean: PullLabelDataBean): CheckResult {
        // With a null confSet every limit is 0, so for example any temperature at or above 0
        // counts as high.
        val confSet = dataBean.confSet
        val temUL = confSet?.temUpLimit ?: 0f
        val temLL = confSet?.temLowLimit ?: 0f
        val humUL = confSet?.humUpLimit ?: 0
        val humLL = confSet?.humLowLimit ?: 0
        val temps = dataBean.temps
        val hums = dataBean.hums
        val warningDelay = getDelayCount(dataBean)
        // Temperature is required: with no temps the result is EMPTY even if humidity samples
        // exist.
        if (temps == null || temps.isEmpty()) return CheckResult.EMPTY
        val size = temps.size
        // Without humidity samples only the two temperature counters are tracked; otherwise hums
        // is indexed at each temps position, so it must hold at least as many entries as temps.
        if (hums == null || hums.isEmpty()) {
            var hgCount = 0
            var lsCount = 0
            for (i in 0 until size) {
                val t = temps[i]
                if (t >= temUL || t <= temLL) {
                    if (i == 0) {
                        hgCount = 0
                        lsCount = 0
                        continue
                    }
                    // High wins over low when both hold, which only happens if the upper limit is
                    // not above the lower one.
                    if (t >= temUL) {
                        hgCount++
                    } else if (t <= temLL) {
                        lsCount++
                    }
                    // A delay count of 0 still needs one counted sample, so both branches amount
                    // to count >= max(delay, 1). Example: delay count 2, upper limit 8, temps [9,
                    // 9, 9]: index 0 is skipped, index 1 makes hgCount 1, index 2 makes it 2 and
                    // returns EXCEPTION.
                    if (warningDelay == 0) {
                        if (hgCount > warningDelay || lsCount > warningDelay) {
                            return CheckResult.EXCEPTION
                        }
                    } else {
                        if (hgCount >= warningDelay || lsCount >= warningDelay) {
                            return CheckResult.EXCEPTION
                        }
                    }
                } else {
                    hgCount = 0
                    lsCount = 0
                }
            }
        } else {
            var hgCount = 0
            var lsCount = 0
            var hghCount = 0
            var lshCount = 0
            for (i in 0 until size) {
                val t = temps[i]
                // Any of the four breaches keeps the run going, but only the first match in the
                // order temp high, temp low, hum high, hum low is counted, and counters of other
                // kinds are not cleared, so a run that switches kind keeps its earlier counts.
                if (t >= temUL || t <= temLL || hums[i] >= humUL || hums[i] <= humLL) {
                    if (i == 0) {
                        hgCount = 0
                        lsCount = 0
                        hghCount = 0
                        lshCount = 0
                        continue
                    }
                    if (t >= temUL) {
                        hgCount++
                    } else if (t <= temLL) {
                        lsCount++
                    } else if (hums[i] >= humUL) {
                        hghCount++
                    } else if (hums[i] <= humLL) {
                        lshCount++
                    }
                    if (warningDelay == 0) {
                        if (hgCount > warningDelay || lsCount > warningDelay || hghCount > warningDelay || lshCount > warningDelay) {
                            return CheckResult.EXCEPTION
                        }
                    } else {
                        if (hgCount >= warningDelay || lsCount >= warningDelay || hghCount >= warningDelay || lshCount >= warningDelay) {
                            return CheckResult.EXCEPTION
                        }
                    }
                } else {
                    // Only a sample inside all four limits ends a run, resetting every counter.
                    hgCount = 0
                    lsCount = 0
                    lshCount = 0
                    hghCount = 0
                }
            }
        }
        return CheckResult.NORMAL
    }

    /**
     * Counts out-of-range samples over the whole series instead of consecutive runs, and compares
     * against the raw warningDelay value rather than the sample count from getDelayCount.
     */
    private fun evaluateBatch(dataBean: PullLabelDataBean): CheckResult {
        val confSet = dataBean.confSet
        val temUL = confSet?.temUpLimit ?: 0f
        val temLL = confSet?.temLowLimit ?: 0f
        val humUL = confSet?.humUpLimit ?: 0
        val humLL = confSet?.humLowLimit ?: 0
        val temps = dataBean.temps
        val hums = dataBean.hums
        val warningDelay = confSet?.warningDelay ?: 0
        if (temps == null || temps.isEmpty()) return CheckResult.EMPTY
        val size = temps.size
        if (hums == null || hums.isEmpty()) {
            var count = 0
            for (i in 0 until size) {
                val t = temps[i]
                if (t >= temUL || t <= temLL) {
                    if (i != 0) count++
                }
            }
            // count > 0 keeps a delay of 0 from flagging a series with no breaches. Example: delay
            // 3 and breaches at indexes 1, 3 and 4 give count 3 and EXCEPTION even though they are
            // not consecutive.
            return if (count >= warningDelay && count > 0) CheckResult.EXCEPTION else CheckResult.NORMAL
        } else {
            var count = 0
            for (i in 0 until size) {
                val t = temps[i]
                // A sample counts once even if it breaches several limits.
                if ((t >= temUL || t <= temLL || hums[i] >= humUL || hums[i] <= humLL) && i != 0) {
                    count++
                }
            }
            return if (count >= warningDelay && count > 0) CheckResult.EXCEPTION else CheckResult.NORMAL
        }
    }

    /**
     * The when has no else branch, so each ThresholdType value must be mapped here.
     */
    fun evaluate(type: ThresholdType, dataBean: PullLabelDataBean): CheckResult {
        return when (type) {
            ThresholdType.SERIAL_TEMP_UP_LIMIT -> serialTempUpLimit(dataBean)
            ThresholdType.SERIAL_TEMP_LOW_LIMIT -> serialTempLowLimit(dataBean)
            ThresholdType.SERIAL_HUM_UP_LIMIT -> serialHumUpLimit(dataBean)
            ThresholdType.SERIAL_HUM_DOWN_LIMIT -> serialHumLowLimit(dataBean)
            ThresholdType.ACCUMULATE_TEMP_UP_LIMIT -> accumulateTempUpLimit(dataBean)
            ThresholdType.ACCUMULATE_TEMP_LOW_LIMIT -> accumulateTempLowLimit(dataBean)
            ThresholdType.ACCUMULATE_HUM_DOWN_LIMIT -> accumulateHumLowLimit(dataBean)
            ThresholdType.ACCUMULATE_HUM_UP_LIMIT -> accumulateHumUpLimit(dataBean)
        }
    }

    /**
     * Looks for a run of consecutive samples at or above the upper temperature limit whose length
     * reaches the delay count; the serial low-limit and humidity checks below follow the same
     * pattern with their own series, limit and comparison.
     */
    fun serialTempUpLimit(dataBean: PullLabelDataBean): CheckResult {
        val temUL = dataBean.confSet?.temUpLimit ?: 0f
        val temps = dataBean.temps
        val warningDelay = getDelayCount(dataBean)
        if (temps == null || temps.isEmpty()) return CheckResult.EMPTY
        val size = temps.size
        var count = 0
        for (i in 0 until size) {
            if (temps[i] >= temUL) {
                // The first sample never starts a run; a breach there leaves count at 0.
                if (i != 0) {
                    count++
                    if (warningDelay == 0) {
                        if (count > warningDelay) return CheckResult.EXCEPTION
                    } else {
                        if (count >= warningDelay) return CheckResult.EXCEPTION
                    }
                } else {
                    count = 0
                }
            } else {
                // An in-range sample breaks the run.
                count = 0
            }
        }
        return CheckResult.NORMAL
    }

    fun serialTempLowLimit(dataBean: PullLabelDataBean): CheckResult {
        val temLL = dataBean.confSet?.temLowLimit ?: 0f
        val temps = dataBean.temps
        val warningDelay = getDelayCount(dataBean)
        if (temps == null || temps.isEmpty()) return CheckResult.EMPTY
        val size = temps.size
        var count = 0
        for (i in 0 until size) {
            if (temps[i] <= temLL) {
                if (i != 0) {
                    count++
                    if (warningDelay == 0) {
                        if (count > warningDelay) return CheckResult.EXCEPTION
                    } else {
                        if (count >= warningDelay) return CheckResult.EXCEPTION
                    }
                } else {
                    count = 0
                }
            } else {
                count = 0
            }
        }
        return CheckResult.NORMAL
    }

    fun serialHumUpLimit(dataBean: PullLabelDataBean): CheckResult {
        val humUL = dataBean.confSet?.humUpLimit ?: 0
        val hums = dataBean.hums
        val warningDelay = getDelayCount(dataBean)
        // Humidity checks return EMPTY when hums is missing or empty, regardless of temps.
        if (hums == null || hums.isEmpty()) return CheckResult.EMPTY
        val size = hums.size
        var count = 0
        for (i in 0 until size) {
            if (hums[i] >= humUL) {
                if (i != 0) {
                    count++
                    if (warningDelay == 0) {
                        if (count > warningDelay) return CheckResult.EXCEPTION
                    } else {
                        if (count >= warningDelay) return CheckResult.EXCEPTION
                    }
                } else {
                    count = 0
                }
            } else {
                count = 0
            }
        }
        return CheckResult.NORMAL
    }

    fun serialHumLowLimit(dataBean: PullLabelDataBean): CheckResult {
        val humLL = dataBean.confSet?.humLowLimit ?: 0
        val hums = dataBean.hums
        val warningDelay = getDelayCount(dataBean)
        if (hums == null || hums.isEmpty()) return CheckResult.EMPTY
        val size = hums.size
        var count = 0
        for (i in 0 until size) {
            if (hums[i] <= humLL) {
                if (i != 0) {
                    count++
                    if (warningDelay == 0) {
                        if (count > warningDelay) return CheckResult.EXCEPTION
                    } else {
                        if (count >= warningDelay) return CheckResult.EXCEPTION
                    }
                } else {
                    count = 0
                }
            } else {
                count = 0
            }
        }
        return CheckResult.NORMAL
    }

    /**
     * Counts every sample at or above the upper limit after the first, consecutive or not, and
     * decides only after the full scan; the other accumulate checks differ only in series and
     * comparison. Example: delay count 2 and breaches at indexes 2 and 5 give EXCEPTION.
     */
    fun accumulateTempUpLimit(dataBean: PullLabelDataBean): CheckResult {
        val temUL = dataBean.confSet?.temUpLimit ?: 0f
        val temps = dataBean.temps
        val warningDelay = getDelayCount(dataBean)
        if (temps == null || temps.isEmpty()) return CheckResult.EMPTY
        val size = temps.size
        var count = 0
        for (i in 0 until size) {
            if (temps[i] >= temUL) {
                if (i != 0) count++
            }
        }
        // As in the serial checks, a delay count of 0 means a single counted breach is enough.
        return if (warningDelay == 0) {
            if (count > warningDelay) CheckResult.EXCEPTION else CheckResult.NORMAL
        } else {
            if (count >= warningDelay) CheckResult.EXCEPTION else CheckResult.NORMAL
        }
    }

    fun accumulateTempLowLimit(dataBean: PullLabelDataBean): CheckResult {
        val temLL = dataBean.confSet?.temLowLimit ?: 0f
        val temps = dataBean.temps
        val warningDelay = getDelayCount(dataBean)
        if (temps == null || temps.isEmpty()) return CheckResult.EMPTY
        val size = temps.size
        var count = 0
        for (i in 0 until size) {
            if (temps[i] <= temLL) {
                if (i != 0) count++
            }
        }
        return if (warningDelay == 0) {
            if (count > warningDelay) CheckResult.EXCEPTION else CheckResult.NORMAL
        } else {
            if (count >= warningDelay) CheckResult.EXCEPTION else CheckResult.NORMAL
        }
    }

    fun accumulateHumUpLimit(dataBean: PullLabelDataBean): CheckResult {
        val humUL = dataBean.confSet?.humUpLimit ?: 0
        val hums = dataBean.hums
        val warningDelay = getDelayCount(dataBean)
        if (hums == null || hums.isEmpty()) return CheckResult.EMPTY
        val size = hums.size
        var count = 0
        for (i in 0 until size) {
            if (hums[i] >= humUL) {
                if (i != 0) count++
            }
        }
        return if (warningDelay == 0) {
            if (count > warningDelay) CheckResult.EXCEPTION else CheckResult.NORMAL
        } else {
            if (count >= warningDelay) CheckResult.EXCEPTION else CheckResult.NORMAL
        }
    }

    fun accumulateHumLowLimit(dataBean: PullLabelDataBean): CheckResult {
        val humLL = dataBean.confSet?.humLowLimit ?: 0
        val hums = dataBean.hums
        val warningDelay = getDelayCount(dataBean)
        if (hums == null || hums.isEmpty()) return CheckResult.EMPTY
        val size = hums.size
        var count = 0
        for (i in 0 until size) {
            if (hums[i] <= humLL) {
                if (i != 0) count++
            }
        }
        return if (warningDelay == 0) {
            if (count > warningDelay) CheckResult.EXCEPTION else CheckResult.NORMAL
        } else {
            if (count >= warningDelay) CheckResult.EXCEPTION else CheckResult.NORMAL
        }
    }

    // Number of samples covered by the warning delay, rounded up.
    private fun getDelayCount(dataBean: PullLabelDataBean): Int {
        // A missing delay gives 0, and a missing frequency gives 1 so the delay is used as is.
        val warningDelay = dataBean.confSet?.warningDelay ?: 0
        val frequency = dataBean.confSet?.frequency ?: 1
        // Ceiling division: delay 700 and frequency 300 give 2 plus 1 for the remainder 100, so 3;
        // delay 600 gives exactly 2. frequency must not be 0, since integer division by zero
        // throws ArithmeticException.
        return warningDelay / frequency + if (warningDelay % frequency > 0) 1 else 0
    }

}
