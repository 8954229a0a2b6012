/*
 * Decides whether a label's logged temperature and humidity samples broke their alarm limits, and
 * returns EMPTY, NORMAL or EXCEPTION. There are two counting rules. The accumulate checks count
 * every out-of-range sample in the log. The single and serial checks count only an unbroken run,
 * which restarts at zero on any in-range sample. In both rules the sample at index 0 is never
 * counted, and the total or run is compared with calcCheckCount, which is the alarm delay
 * expressed in samples. checkAlarm picks the rule from the label's alarm type and lets the
 * external probe override a NORMAL host result, while checkLevel, checkLevelExternal and the two
 * text methods judge one threshold type at a time.
 */
package app.humidity

import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.LabelSetting.LabelSettingBleExternal
import com.quadaria.label.driver.label.ThValues
import com.quadaria.label.driver.label.ThValues.ThValuesExternal
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.statistics.doc.ReportStrings
import com.quadaria.nfctemp.feature.statistics.doc.ThresholdType
import com.quadaria.nfctemp.main.CurApp

/**
 * Holds no state of its own: each call reads only the LabelSetting passed in, plus CurApp.context
 * in alarmText, so calls can come in any order.
 */
object AlarmChecker {

    /**
     * Counts the samples across the whole log where any limit is reached. The >= and <=
     * comparisons mean a value equal to a limit counts as a breach. Throws if thValues or label is
     * null.
     */
    private fun checkAccumulate(labelSetting: LabelSetting): CheckResult {
        val tempHighLimit = labelSetting.tempHighLimit
        val tempLowLimit = labelSetting.tempLowLimit
        val humidityHighLimit = labelSetting.humidityHighLimit
        val humidityLowLimit = labelSetting.humidityLowLimit
        val tempValues = labelSetting.thValues!!.getTempValues()
        // Humidity is read at the same index as temperature below, so on the humidity path this
        // array must be at least as long as tempValues.
        val humValues = labelSetting.thValues!!.values
        val checkCount = calcCheckCount(labelSetting)
        var warningCount = 0


        // Without temperature data there is nothing to judge, so the result is EMPTY even if
        // humidity values exist.
        if (tempValues == null || tempValues.isEmpty()) {
            return CheckResult.EMPTY
        }

        val thermometer = tempValues.size
        // The temperature-only path is taken for a TEMP sensor or when no humidity array exists; a
        // null firmwareInfo does not equal TEMP, so it leads to the humidity path whenever
        // humValues is present.
        if ((labelSetting.label!!.firmwareInfo?.getSensorType() == FirmwareInfo.SensorType.TEMP) || humValues == null) {
            for (i in 0 until thermometer) {
                if ((tempValues[i] >= tempHighLimit || tempValues[i] <= tempLowLimit)) {
                    // The first sample is skipped even when out of range, so a log of n samples
                    // gives at most n - 1 warnings.
                    if (i == 0) continue
                    warningCount++
                }
            }
        } else if (!(labelSetting.label!!.firmwareInfo?.getSensorType() == FirmwareInfo.SensorType.TEMP)) {
            for (i in 0 until thermometer) {
                // A sample breaching several limits at once still adds only one warning.
                if (tempValues[i] >= tempHighLimit || tempValues[i] <= tempLowLimit || humValues[i] >= humidityHighLimit || humValues[i] <= humidityLowLimit) {
                    if (i == 0) continue
                    warningCount++
                }
            }
        }


        // With checkCount 0, warningCount >= checkCount would be true for every log, so that case
        // requires at least one warning instead. Example: checkCount 3 with breaches at indices 2,
        // 5 and 9 totals 3 and gives EXCEPTION even though none are adjacent.
        return if (checkCount == 0) {
            if (warningCount > checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        } else {
            if (warningCount >= checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        }
    }

    /**
     * Same total-count rule as checkAccumulate, applied to the external probe's data with the
     * external* limits. The cast throws ClassCastException unless thValues is a ThValuesExternal,
     * and getExtContainer() and temperatureValues must be non-null.
     */
    private fun checkAccumulateExternal(labelSetting: LabelSettingBleExternal): CheckResult {
        val externalContainer = (labelSetting.thValues as ThValues.ThValuesExternal).getExtContainer()!!

        val tempValues = externalContainer.temperatureValues!!
        val humValues = externalContainer.humidityValues
        val tempHighLimit = labelSetting.externalTempHighLimit
        val tempLowLimit = labelSetting.externalTempLowLimit
        val humHighLimit = labelSetting.externalHumidityHighLimit
        val humLowLimit = labelSetting.externalHumidityLowLimit
        val isTHSensor = externalContainer.hasHumidityValues
        val checkCount = calcCheckCount(labelSetting)
        var warningCount = 0

        // EMPTY only when both series are empty. With temperatures empty but humidity present on
        // the temperature-only path, nothing is counted and the result is NORMAL.
        if (tempValues!!.isEmpty() && humValues.isEmpty()) {
            return CheckResult.EMPTY
        }



        // Here only temperatureValues are checked, against externalTempHighLimit and externalTempLowLimit.
        // checkLevelExternal pairs them the same way.
        if (!isTHSensor || humValues.isEmpty()) {
            for (i in tempValues!!.indices) {
                if ((tempValues[i] >= tempHighLimit || tempValues[i] <= tempLowLimit)) {
                    if (i == 0) continue
                    warningCount++
                }
            }
        } else {
            // With humidity present, this walks valueList rather than the two arrays. Each entry
            // carries its own temp and value, and a null in either field counts as within limits.
            val etThValueList = externalContainer.valueList!!
            for (j in etThValueList!!.indices) {
                val tmp = etThValueList[j].temp
                val tmpHigh =
                    if (tmp != null && (tmp >= tempHighLimit || tmp <= tempLowLimit)) true else false
                val humTmp = etThValueList[j].value
                val humHigh =
                    if (humTmp != null && (humTmp >= humHighLimit || humTmp <= humLowLimit)) true else false

                // One warning per entry, even when both temperature and humidity are out of range.
                if (tmpHigh || humHigh) {
                    if (j == 0) continue
                    warningCount++
                }
            }
        }

        // Same threshold rule as checkAccumulate: any warning when checkCount is 0, otherwise at
        // least checkCount warnings.
        return if (checkCount == 0) {
            if (warningCount > checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        } else {
            if (warningCount >= checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        }
    }


    /**
     * Counts every sample at or below limit except index 0, and compares the total with
     * checkCount. Null or empty values give EMPTY. checkLevel and checkLevelExternal supply the
     * series and limit.
     */
    private fun checkAccumulateHumLow(
        limit: Float,
        values: FloatArray?,
        checkCount: Int
    ): CheckResult {
        if (values == null || values.isEmpty()) {
            return CheckResult.EMPTY
        }
        var warningCount = 0
        for (i in values.indices) {
            if (values[i] <= limit) {
                if (i == 0) continue
                warningCount++
            }
        }
        // Example: values [10, 30, 45, 40, 20] with limit 30 and checkCount 2. Index 0 is skipped,
        // then 30 and 20 count, so the total of 2 >= 2 gives EXCEPTION.
        return if (checkCount == 0) {
            if (warningCount > checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        } else {
            if (warningCount >= checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        }
    }

    /**
     * Mirror of checkAccumulateHumLow in which values at or above limit are counted.
     */
    private fun checkAccumulateHumHigh(
        limit: Float,
        values: FloatArray?,
        checkCount: Int
    ): CheckResult {
        if (values == null || values.isEmpty()) {
            return CheckResult.EMPTY
        }
        var warningCount = 0
        for (i in values.indices) {
            if (values[i] >= limit) {
                if (i == 0) continue
                warningCount++
            }
        }
        return if (checkCount == 0) {
            if (warningCount > checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        } else {
            if (warningCount >= checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        }
    }

    /**
     * Same counting as checkAccumulateHumLow; checkLevel feeds it the temperature series and the
     * low temperature limit.
     */
    private fun checkAccumulateTempLow(
        limit: Float,
        values: FloatArray?,
        checkCount: Int
    ): CheckResult {
        if (values == null || values.isEmpty()) {
            return CheckResult.EMPTY
        }
        var warningCount = 0
        for (i in values.indices) {
            if (values[i] <= limit) {
                if (i == 0) continue
                warningCount++
            }
        }
        return if (checkCount == 0) {
            if (warningCount > checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        } else {
            if (warningCount >= checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        }
    }

    /**
     * Mirror of checkAccumulateTempLow in which values at or above limit are counted.
     */
    private fun checkAccumulateTempHigh(
        limit: Float,
        values: FloatArray?,
        checkCount: Int
    ): CheckResult {
        if (values == null || values.isEmpty()) {
            return CheckResult.EMPTY
        }
        var warningCount = 0
        for (i in values.indices) {
            if (values[i] >= limit) {
                if (i == 0) continue
                warningCount++
            }
        }
        return if (checkCount == 0) {
            if (warningCount > checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        } else {
            if (warningCount >= checkCount) {
                CheckResult.EXCEPTION
            } else {
                CheckResult.NORMAL
            }
        }
    }

    /**
     * Looks for an unbroken run of out-of-range samples that reaches checkCount. It returns
     * EXCEPTION as soon as one does, and NORMAL if the log ends first. There is a separate counter
     * per kind of breach, and any in-range sample resets all of them. Branch choice, index
     * alignment and null requirements are as in checkAccumulate.
     */
    private fun checkSingle(labelSetting: LabelSetting): CheckResult {
        val tempHighLimit = labelSetting.tempHighLimit
        val tempLowLimit = labelSetting.tempLowLimit
        val humidityHighLimit = labelSetting.humidityHighLimit
        val humidityLowLimit = labelSetting.humidityLowLimit
        val tempValues = labelSetting.thValues!!.getTempValues()
        val humValues = labelSetting.thValues!!.values
        val checkCount = calcCheckCount(labelSetting)
        var warningTempHigh: Int
        var warningTempLow: Int
        var warningHumLow: Int
        var warningHumHigh: Int


        if (tempValues == null || tempValues.isEmpty()) {
            return CheckResult.EMPTY
        }

        val thermometer = tempValues.size
        if ((labelSetting.label!!.firmwareInfo?.getSensorType() == FirmwareInfo.SensorType.TEMP) || humValues == null) {
            warningTempHigh = 0
            warningTempLow = 0
            for (i in 0 until thermometer) {
                if (tempValues[i] >= tempHighLimit || tempValues[i] <= tempLowLimit) {
                    // Index 0 is skipped before any counter moves, so a run can only start at
                    // index 1.
                    if (i == 0) continue
                    if (tempValues[i] >= tempHighLimit) {
                        warningTempHigh++
                    } else {
                        if (tempValues[i] <= tempLowLimit) {
                            warningTempLow++
                        }
                    }
                } else {
                    // An in-range sample ends the run, and every counter restarts from zero.
                    warningTempLow = 0
                    warningTempHigh = 0
                    continue
                }
                // The test runs after each counted sample, so the method stops at the first run
                // long enough. Example: checkCount 3 and temperatures [hi, hi, hi, ok, hi, hi,
                // hi]. Indices 1 and 2 bring the counter to 2, index 3 resets it, and index 6
                // brings warningTempHigh to 3, giving EXCEPTION.
                if (checkCount == 0) {
                    if (warningTempHigh > checkCount || warningTempLow > checkCount) {
                        return CheckResult.EXCEPTION
                    }
                } else {
                    if (warningTempHigh >= checkCount || warningTempLow >= checkCount) {
                        return CheckResult.EXCEPTION
                    }
                }
            }
        } else if (!(labelSetting.label!!.firmwareInfo?.getSensorType() == FirmwareInfo.SensorType.TEMP)) {
            warningHumHigh = 0
            warningHumLow = 0
            warningTempHigh = 0
            warningTempLow = 0
            for (i in 0 until thermometer) {
                if (tempValues[i] >= tempHighLimit || tempValues[i] <= tempLowLimit || humValues[i] >= humidityHighLimit || humValues[i] <= humidityLowLimit) {
                    if (i == 0) continue
                    // Each sample raises only one counter, tested in this order, so a sample with
                    // both high temperature and high humidity counts only as high temperature.
                    // Changing kind resets nothing, so runs are judged per kind. With checkCount
                    // 2, [x, TH, HH, TH] reaches 2 for TH at index 3.
                    if (tempValues[i] >= tempHighLimit) {
                        warningTempHigh++
                    } else if (tempValues[i] <= tempLowLimit) {
                        warningTempLow++
                    } else if (humValues[i] >= humidityHighLimit) {
                        warningHumHigh++
                    } else if (humValues[i] <= humidityLowLimit) {
                        warningHumLow++
                    }
                } else {
                    warningHumHigh = 0
                    warningHumLow = 0
                    warningTempLow = 0
                    warningTempHigh = 0
                    continue
                }
                if (checkCount == 0) {
                    if (warningTempHigh > checkCount || warningTempLow > checkCount || warningHumLow > checkCount || warningHumHigh > checkCount) {
                        return CheckResult.EXCEPTION
                    }
                } else {
                    if (warningTempHigh >= checkCount || warningTempLow >= checkCount || warningHumLow >= checkCount || warningHumHigh >= checkCount) {
                        return CheckResult.EXCEPTION
                    }
                }
            }
        }

        return CheckResult.NORMAL
    }

    /**
     * The run-based check of checkSingle applied to the external probe's data with the external*
     * limits. It has the same cast and non-null requirements as checkAccumulateExternal.
     */
    private fun checkSingleExternal(labelSetting: LabelSettingBleExternal): CheckResult {
        val externalContainer = (labelSetting.thValues as ThValues.ThValuesExternal).getExtContainer()!!

        val tempValues = externalContainer.temperatureValues!!
        val humValues = externalContainer.humidityValues
        val tempHighLimit = labelSetting.externalTempHighLimit
        val tempLowLimit = labelSetting.externalTempLowLimit
        val humHighLimit = labelSetting.externalHumidityHighLimit
        val humLowLimit = labelSetting.externalHumidityLowLimit
        val isTHSensor = externalContainer.hasHumidityValues
        val checkCount = calcCheckCount(labelSetting)
        var warningTempHigh: Int
        var warningTempLow: Int
        var warningHumLow: Int
        var warningHumHigh: Int

        // EMPTY only when both series are empty, as in checkAccumulateExternal.
        if (tempValues!!.isEmpty() && humValues.isEmpty()) {
            return CheckResult.EMPTY
        }



        // The temperature-only path reads temperatureValues; the humidity path below reads
        // valueList instead.
        if (!isTHSensor || humValues.isEmpty()) {
            warningTempHigh = 0
            warningTempLow = 0
            for (i in tempValues!!.indices) {
                if (tempValues[i] >= tempHighLimit || tempValues[i] <= tempLowLimit) {
                    if (i == 0) continue
                    if (tempValues[i] >= tempHighLimit) {
                        warningTempHigh++
                    } else {
                        if (tempValues[i] <= tempLowLimit) {
                            warningTempLow++
                        }
                    }
                } else {
                    warningTempLow = 0
                    warningTempHigh = 0
                    continue
                }
                if (checkCount == 0) {
                    if (warningTempHigh > checkCount || warningTempLow > checkCount) {
                        return CheckResult.EXCEPTION
                    }
                } else {
                    if (warningTempHigh >= checkCount || warningTempLow >= checkCount) {
                        return CheckResult.EXCEPTION
                    }
                }
            }
        } else {
            // Unlike checkSingle, one entry here can raise both a temperature counter and a
            // humidity counter.
            val etThValueList = externalContainer.valueList!!
            warningHumHigh = 0
            warningHumLow = 0
            warningTempHigh = 0
            warningTempLow = 0
            for (i in etThValueList!!.indices) {
                val tmp = etThValueList[i].temp
                val tmpWarn = if (tmp != null && (tmp >= tempHighLimit || tmp <= tempLowLimit)) true else false
                val humTmp = etThValueList[i].value
                val humWarn = if (humTmp != null && (humTmp >= humHighLimit || humTmp <= humLowLimit)) true else false

                if (tmpWarn || humWarn) {
                    if (i == 0) continue
                    // A null field adds nothing, while the other field of the same entry can still
                    // count.
                    if (tmp!=null){
                        if (tmp >= tempHighLimit) {
                            warningTempHigh++
                        } else if (tmp <= tempLowLimit) {
                            warningTempLow++
                        }
                    }

                    if (humTmp!=null){
                        if (humTmp >= humHighLimit) {
                            warningHumHigh++
                        } else if (humTmp <= humLowLimit) {
                            warningHumLow++
                        }
                    }

                } else {
                    // An entry with both fields within limits, or null, ends every run.
                    warningHumHigh = 0
                    warningHumLow = 0
                    warningTempLow = 0
                    warningTempHigh = 0
                    continue
                }
                if (checkCount == 0) {
                    if (warningTempHigh > checkCount || warningTempLow > checkCount || warningHumLow > checkCount || warningHumHigh > checkCount) {
                        return CheckResult.EXCEPTION
                    }
                } else {
                    if (warningTempHigh >= checkCount || warningTempLow >= checkCount || warningHumLow >= checkCount || warningHumHigh >= checkCount) {
                        return CheckResult.EXCEPTION
                    }
                }
            }
        }

        return CheckResult.NORMAL
    }

    /**
     * Run-based counterpart of checkAccumulateHumLow. A sample at or below limit extends the run
     * and any other sample resets it. EXCEPTION is returned as soon as the run reaches checkCount,
     * or exceeds zero when checkCount is 0. Null or empty input gives EMPTY.
     */
    private fun checkSerialHumLow(
        limit: Float, values: FloatArray?, checkCount: Int
    ): CheckResult {
        if (values == null || values.isEmpty()) {
            return CheckResult.EMPTY
        }
        var warningHumLow = 0
        for (i in values.indices) {
            if (values[i] <= limit) {
                if (i == 0) continue
                warningHumLow++
            } else {
                warningHumLow = 0
                continue
            }
            // Example: values [5, 5, 5, 50, 5, 5] with limit 10 and checkCount 3. The run reaches
            // 2 at index 2, resets at index 3 and only reaches 2 again, so the result is NORMAL.
            if (checkCount == 0) {
                if (warningHumLow > checkCount) {
                    return CheckResult.EXCEPTION
                }
            } else {
                if (warningHumLow >= checkCount) {
                    return CheckResult.EXCEPTION
                }
            }
        }
        return CheckResult.NORMAL
    }

    /**
     * Mirror of checkSerialHumLow in which values at or above limit extend the run.
     */
    private fun checkSerialHumHigh(
        limit: Float, values: FloatArray?, checkCount: Int
    ): CheckResult  {
        if (values == null || values.isEmpty()) {
            return  CheckResult.EMPTY
        }
        var warningHumHigh = 0
        for (i in values.indices) {
            if (values[i] >= limit) {
                if (i == 0) continue
                warningHumHigh++
            } else {
                warningHumHigh = 0
                continue
            }
            if (checkCount == 0) {
                if (warningHumHigh > checkCount) {
                    return CheckResult.EXCEPTION
                }
            } else {
                if (warningHumHigh >= checkCount) {
                    return CheckResult.EXCEPTION
                }
            }
        }
        return CheckResult.NORMAL
    }

    /**
     * Same run logic as checkSerialHumLow; checkLevel feeds it the temperature series and the low
     * temperature limit.
     */
    private fun checkSerialTempLow(
        limit: Float, values: FloatArray?, checkCount: Int
    ): CheckResult  {
        if (values == null || values.isEmpty()) {
            return  CheckResult.EMPTY
        }
        var warningTempLow = 0
        for (i in values.indices) {
            if (values[i] <= limit) {
                if (i == 0) continue
                warningTempLow++
            } else {
                warningTempLow = 0
                continue
            }
            if (checkCount == 0) {
                if (warningTempLow > checkCount) {
                    return CheckResult.EXCEPTION
                }
            } else {
                if (warningTempLow >= checkCount) {
                    return CheckResult.EXCEPTION
                }
            }
        }
        return CheckResult.NORMAL
    }

    /**
     * Mirror of checkSerialTempLow in which values at or above limit extend the run.
     */
    private fun checkSerialTempHigh(
        limit: Float,
        values: FloatArray?,
        checkCount: Int
    ): CheckResult  {
        if (values == null || values.isEmpty()) {
            return  CheckResult.EMPTY
        }
        var warningTempHigh = 0
        for (i in values.indices) {
            if (values[i] >= limit) {
                if (i == 0) continue
                warningTempHigh++
            } else {
                warningTempHigh = 0
                continue
            }
            if (checkCount == 0) {
                if (warningTempHigh > checkCount) {
                    return CheckResult.EXCEPTION
                }
            } else {
                if (warningTempHigh >= checkCount) {
                    return CheckResult.EXCEPTION
                }
            }
        }
        return CheckResult.NORMAL
    }

    // Samples per log interval, rounded up
    private fun calcCheckCount(labelSetting: LabelSetting): Int {
        // Integer division rounded up. Example: alarmDelay 700 and sampleInterval 300 give 2 + 1 =
        // 3; 600 and 300 give 2; an alarmDelay of 0 gives 0, which the callers treat as a single
        // breach being enough. sampleInterval must not be 0, since the division and remainder
        // would throw ArithmeticException.
        return (labelSetting.alarmDelay / labelSetting.sampleInterval
                + if (labelSetting.alarmDelay % labelSetting.sampleInterval > 0) 1 else 0)
    }

    /**
     * Judges one threshold type on the host's own series. Temperature types read getTempValues()
     * with the temp limits, and humidity types read values with the humidity limits. The when is
     * an expression, so it must cover every ThresholdType; a new constant needs a branch here and
     * in checkLevelExternal. Throws if thValues is null.
     */
    fun checkLevel(type: ThresholdType,
                       labelSetting: LabelSetting): CheckResult {
        val checkCount = calcCheckCount(labelSetting)
        return when (type) {
            ThresholdType.SERIAL_TEMP_UP_LIMIT -> {
                checkSerialTempHigh(labelSetting.tempHighLimit, labelSetting.thValues!!.getTempValues(), checkCount)
            }
            ThresholdType.SERIAL_TEMP_LOW_LIMIT -> {
                checkSerialTempLow(labelSetting.tempLowLimit, labelSetting.thValues!!.getTempValues(), checkCount)
            }

            ThresholdType.SERIAL_HUM_UP_LIMIT -> {
                checkSerialHumHigh(labelSetting.humidityHighLimit, labelSetting.thValues!!.values, checkCount)
            }
            ThresholdType.SERIAL_HUM_DOWN_LIMIT -> {
                checkSerialHumLow(labelSetting.humidityLowLimit, labelSetting.thValues!!.values, checkCount)
            }
            ThresholdType.ACCUMULATE_TEMP_UP_LIMIT -> {
                checkAccumulateTempHigh(labelSetting.tempHighLimit, labelSetting.thValues!!.getTempValues(), checkCount)
            }
            ThresholdType.ACCUMULATE_TEMP_LOW_LIMIT -> {
                checkAccumulateTempLow(labelSetting.tempLowLimit, labelSetting.thValues!!.getTempValues(), checkCount)
            }
            ThresholdType.ACCUMULATE_HUM_UP_LIMIT -> {
                checkAccumulateHumHigh(labelSetting.humidityHighLimit, labelSetting.thValues!!.values, checkCount)
            }
            ThresholdType.ACCUMULATE_HUM_DOWN_LIMIT -> {
                checkAccumulateHumLow(labelSetting.humidityLowLimit, labelSetting.thValues!!.values, checkCount)
            }
        }

    }

    /**
     * Temperature types check temperatureValues and humidity types check humidityValues, matching the
     * external alarm checks. The cast throws ClassCastException if thValues is not a
     * ThValuesExternal.
     */
    fun checkLevelExternal(type: ThresholdType, labelSetting: LabelSettingBleExternal): CheckResult {
        val checkCount = calcCheckCount(labelSetting)
        // getExtContainer() must be non-null. Unlike the alarm checks, a null temperatureValues is
        // allowed here and leads to EMPTY from the helper.
        val externalContainer = (labelSetting.thValues as ThValuesExternal).getExtContainer()!!
        val tempValues = externalContainer.temperatureValues
        val humValues = externalContainer.humidityValues

        return when (type) {
            ThresholdType.SERIAL_TEMP_UP_LIMIT -> {
                checkSerialTempHigh(labelSetting.externalTempHighLimit, tempValues, checkCount)
            }
            ThresholdType.SERIAL_TEMP_LOW_LIMIT -> {
                checkSerialTempLow(labelSetting.externalTempLowLimit, tempValues, checkCount)
            }
            ThresholdType.SERIAL_HUM_UP_LIMIT -> {
                checkSerialHumHigh(labelSetting.externalHumidityHighLimit, humValues, checkCount)
            }
            ThresholdType.SERIAL_HUM_DOWN_LIMIT -> {
                checkSerialHumLow(labelSetting.externalHumidityLowLimit, humValues, checkCount)
            }
            ThresholdType.ACCUMULATE_TEMP_UP_LIMIT -> {
                checkAccumulateTempHigh(labelSetting.externalTempHighLimit, tempValues, checkCount)
            }
            ThresholdType.ACCUMULATE_TEMP_LOW_LIMIT -> {
                checkAccumulateTempLow(labelSetting.externalTempLowLimit, tempValues, checkCount)
            }
            ThresholdType.ACCUMULATE_HUM_UP_LIMIT -> {
                checkAccumulateHumHigh(labelSetting.externalHumidityHighLimit, humValues, checkCount)
            }
            ThresholdType.ACCUMULATE_HUM_DOWN_LIMIT -> {
                checkAccumulateHumLow(labelSetting.externalHumidityLowLimit, humValues, checkCount)
            }
        }
    }

    /**
     * Whole-log verdict: alarmType, which must be non-null, picks either the run rule (SINGLE) or
     * the total rule (ACCUMULATE).
     */
    fun checkAlarm(labelSetting: LabelSetting): CheckResult {
        if (labelSetting.isAlarmEnabled) {
            return CheckResult.EMPTY
        }
        return when (labelSetting.alarmType!!) {
            LabelSetting.AlarmType.SINGLE -> {
                var response = checkSingle(labelSetting)
                // A host EXCEPTION is final and a host EMPTY is returned as is, so the probe is
                // consulted only when the host result was NORMAL. The probe's result then replaces
                // it unless the probe had no data.
                if (response != CheckResult.EXCEPTION) {
                    if (response != CheckResult.EMPTY && labelSetting is LabelSettingBleExternal ) {
                        val responseExternal = checkSingleExternal(labelSetting)
                        // 主机报警优先级比探棒高
                        if (responseExternal != CheckResult.EMPTY) {
                            response = responseExternal
                        }
                    }
                }
                response
            }
            LabelSetting.AlarmType.ACCUMULATE ->{
                var response = checkAccumulate(labelSetting)
                // Same precedence as the SINGLE branch, using the accumulate checks.
                if (response != CheckResult.EXCEPTION){
                    if (response != CheckResult.EMPTY && labelSetting is LabelSettingBleExternal ) {
                        val responseExternal = checkAccumulateExternal(labelSetting)
                        // 主机报警优先级比探棒高
                        if (responseExternal != CheckResult.EMPTY) {
                            response = responseExternal
                        }
                    }
                }
                response
            }
            LabelSetting.AlarmType.NO_ALARM ->{
                // No samples are read: a positive precisionValue gives NORMAL and anything else
                // gives EMPTY.
                if (labelSetting.thValues!!.precisionValue>0)CheckResult.NORMAL else CheckResult.EMPTY
            }
        }
    }

    /**
     * Maps one threshold type's result to a localized string through CurApp.context: EXCEPTION to
     * statistics_warn_warning, NORMAL to statistics_warn_normal, and EMPTY to an empty string.
     * isExternal has effect only when the label is a LabelSettingBleExternal; otherwise the host
     * series is checked.
     */
    fun alarmText(type: ThresholdType, labelSetting: LabelSetting, isExternal: Boolean = false): String {
        var alarmText = ""
        if (isExternal && labelSetting is LabelSettingBleExternal) {
            when (checkLevelExternal(type, labelSetting)) {
                CheckResult.EMPTY ->{ alarmText = ""}
                CheckResult.EXCEPTION -> alarmText = CurApp.context.getString(R.string.statistics_warn_warning)
                CheckResult.NORMAL -> alarmText = CurApp.context.getString(R.string.statistics_warn_normal)
            }
        } else {
            when (checkLevel(type, labelSetting)) {
                CheckResult.EMPTY -> { alarmText = "" }
                CheckResult.EXCEPTION -> alarmText = CurApp.context.getString(R.string.statistics_warn_warning)
                CheckResult.NORMAL -> alarmText = CurApp.context.getString(R.string.statistics_warn_normal)
            }
        }
        return alarmText
    }


    /**
     * Same mapping as alarmText, but it takes the alarm and ok strings from the given
     * ReportStrings instead of Android resources, so no context is used.
     */
    fun alarmTextFromResource(type: ThresholdType,
                              resource: ReportStrings.DefaultReportStrings, labelSetting: LabelSetting, isExternal: Boolean = false): String {

        var alarmText = ""
        if (isExternal && labelSetting is LabelSettingBleExternal) {
            when (checkLevelExternal(type, labelSetting)) {
                CheckResult.EMPTY -> { alarmText = "" }
                CheckResult.EXCEPTION -> alarmText = resource.alarm
                CheckResult.NORMAL -> alarmText = resource.ok
            }
        } else {
            when (checkLevel(type, labelSetting)) {
                CheckResult.EMPTY -> { alarmText = "" }
                CheckResult.EXCEPTION -> alarmText = resource.alarm
                CheckResult.NORMAL -> alarmText = resource.ok
            }
        }
        return alarmText
    }
}
