/*
 * Shows one recorded label in detail. It loads a Label by id through LabelDriver.labelManager and
 * turns it into five grid lists and two TableViews. Each build method returns a flat string list
 * shaped for a grid adapter: label/value pairs for the two-column lists and label/value/time
 * triples for the three-column statistics lists. showLabel copies these lists into the
 * TabulationAdapters, while the fill methods write rows straight into a TableView. Statistics,
 * external statistics, append info, warning rows and the status badge are computed on
 * Schedulers.io() and applied on the main thread. onViewCreated wires the lists and table headers
 * before it starts loading, and the label id is kept across recreation in the saved-instance
 * bundle.
 */
package com.quadaria.nfctemp.feature.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import device.codec.toDisplayTemperature
import com.quadaria.label.driver.jni.THDecoder
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.feature.statistics.doc.ThresholdType
import com.quadaria.nfctemp.widget.DisableScrollGridLayoutManager
import com.quadaria.nfctemp.widget.DividerItemDecoration
import com.quadaria.nfctemp.widget.TableView
import app.setting.LabelConfig
import app.label.core.LabelDriver
import app.label.core.getExternalValueAt
import app.util2.ValueFormatter
import io.reactivex.ObservableEmitter
import javax.inject.Inject
import app.humidity.AlarmChecker
import app.humidity.CheckResult
import app.humidity.TabulationAdapter
import app.util.SettingsStore
import androidx.core.content.ContextCompat
import app.label.util.DateUtils
import app.util2.Logger
import app.label.util.TemperatureConverter
import java.util.Arrays
import java.util.Date

/**
 * Fragment for one label's detail page. Besides the adapters and the unit snapshots, labelId is
 * its only state. Everything on screen is rebuilt from the Label each time showLabel runs.
 */
@ActivityScoped
class FragmentStatistics @Inject constructor() : BaseFragment() {
    /**
     * Id of the label on screen. It is set only from a bundle under KEY_CURRENT_LABEL_ID and
     * written back in onSaveInstanceState, so it stays null until a bundle supplies one.
     */
    private var labelId: String? = null
    /**
     * The unit symbols here and valueScale are read from SettingsStore once, when the fragment is
     * constructed. Methods that use these fields keep that snapshot, while fillMarkEvents,
     * buildStatistics and buildExternalStatistics read the temperature symbol again on each call.
     */
    private val tempUnit = SettingsStore.getInstance().temperatureSymbol
    private val humidityUnit: String = SettingsStore.getInstance().percentSign

    /**
     * Each adapter backs one RecyclerView bound in setupRecyclerViews and receives one flat list
     * from showLabel. infoAdapter, configAdapter and appendInfoAdapter take label/value pairs; the
     * two statistics adapters take label/value/time triples.
     */
    private val infoAdapter = TabulationAdapter() // 标记信息

    private val statisticsAdapter = TabulationAdapter() // 统计信息
    private val extStatisticsAdapter = TabulationAdapter() // 统计信息 外接
    private val appendInfoAdapter = TabulationAdapter() // 附加信息
    private val configAdapter = TabulationAdapter() // 记录仪配置

    /**
     * Passed as the target scale to the temperature lookups, getExtContainer calls and temperature
     * limit conversions in this class; humidity limits are used as stored.
     */
    private val valueScale = SettingsStore.getInstance().temperatureUnit


    /**
     * Returns five label/value pairs for the two-column info grid: id, description, serial number,
     * sensor type text and status. The sensor type follows firmwareInfo when it reports TEMP or
     * TEMP_RH. Otherwise, including when firmwareInfo is null, valid thValues mean temperature
     * only and anything else, a null thValues included, means temperature plus humidity. For
     * example, a null firmwareInfo with thValues.isValid true gives statistics_temp.
     */
    private fun buildLabelInfo(label: Label): ArrayList<String> {
        val labelSetting = label.setting
        val firmwareInfo = label.firmwareInfo
        val values = label.setting?.thValues
        var sensorTypeStr = (if (firmwareInfo != null) {
            if (firmwareInfo.getSensorType() == FirmwareInfo.SensorType.TEMP) {
                getString(R.string.statistics_temp)
            } else if (firmwareInfo.getSensorType() == FirmwareInfo.SensorType.TEMP_RH) {
                getString(R.string.statistics_temp_hum)
            } else {
                if (values != null && values.isValid) {
                    getString(R.string.statistics_temp)
                } else {
                    getString(R.string.statistics_temp_hum)
                }
            }
        } else {
            if (values != null && values.isValid) {
                getString(R.string.statistics_temp)
            } else {
                getString(R.string.statistics_temp_hum)
            }
        })
        // For a LabelSettingBleExternal setting, the external temperature text is appended when
        // isExternalAlarm is set and the external humidity text when isExternalPowered is set. One
        // cell can therefore hold up to three strings joined without a separator.
        if (labelSetting is LabelSetting.LabelSettingBleExternal) {
            if (labelSetting.isExternalAlarm) {
                sensorTypeStr += getString(R.string.statistics_temp_ext)
            }
            if (labelSetting.isExternalPowered) {
                sensorTypeStr  += getString(R.string.statistics_hum_ext)
            }
        }
        // A missing description or missing firmware info leaves an empty value cell rather than
        // dropping the pair, which keeps the list length even for the two-span grid.
        val name = labelSetting?.description ?: ""
        val version = label.firmwareInfo?.getSerialNumber() ?: ""
        // labelStatus must be non-null, because the !! throws NullPointerException otherwise. As a
        // when expression with no else, it has to list every LabelStatus value.
        val statusStr = when (label.labelStatus!!) {
            Label.LabelStatus.STOP -> getString(R.string.statistics_label_set_status_stop)
            Label.LabelStatus.READY -> getString(R.string.statistics_label_set_status_ready)
            Label.LabelStatus.RECORDING -> getString(R.string.statistics_label_set_status_recording)
            Label.LabelStatus.IDLE -> getString(R.string.statistics_label_set_status_idle)
        }
        return arrayListOf(
            getString(R.string.statistics_label_id), label.id,
            getString(R.string.statistics_label_name), name,
            getString(R.string.statistics_label_firm_version), version,
            getString(R.string.statistics_label_sensor_type), sensorTypeStr,
            getString(R.string.statistics_label_set_cur_status), statusStr
        )
    }

    /**
     * Rebuilds the mark-event table on every call. With no marks, no setting or no scaled
     * temperatures, it shows one placeholder row under a two-column or three-column header, chosen
     * by isTemperatureOnly.
     */
    private fun fillMarkEvents(label: Label) {
        val markPoints = label.sampleData
        Logger.debug("Statistics,markPoints:" + Arrays.toString(markPoints))
        val labelSetting = label.setting
        // isTemperatureOnly picks between a layout without and with the internal humidity column,
        // both for the placeholder and for the filled table.
        val isDisableHum = label.isTemperatureOnly
        val values = labelSetting?.thValues?.getTempValues(valueScale)
        if (markPoints!!.isEmpty() || labelSetting == null || values == null) {
            if (isDisableHum) {
                requireView().findViewById<TableView>(R.id.tableViewMarkEvent).clear()
                    .setHeader(
                        getString(R.string.statistics_warn_time),
                        getString(R.string.statistics_warn_temp)
                    ).addRow(
                        getString(R.string.statistics_warn_empty),
                        getString(R.string.statistics_warn_empty)
                    ).refresh()
            } else {
                requireView().findViewById<TableView>(R.id.tableViewMarkEvent).clear().setHeader(
                    getString(R.string.statistics_warn_time),
                    getString(R.string.statistics_warn_temp),
                    getString(R.string.statistics_warn_hum)
                ).addRow(
                    getString(R.string.statistics_warn_empty),
                    getString(R.string.statistics_warn_empty),
                    getString(R.string.statistics_warn_empty)
                ).refresh()
            }
            return
        }

        // Each mark time is createTime plus index × sampleInterval minutes. With sampleInterval 5
        // and index 12, the row reads createTime + 60 minutes, which is 3,600,000 ms. createTime
        // must be non-null here, because the !! throws otherwise.
        val startTime = labelSetting.createTime!!.time.time
        val period = labelSetting.sampleInterval
        val tempUnit = SettingsStore.getInstance().temperatureSymbol
        // Both external flags stay false for any setting that is not LabelSettingBleExternal, so
        // the header and rows then have no external columns.
        var isEnableExternalTemp = false
        var isEnabledExternalHumidity = false
        if (labelSetting is LabelSetting.LabelSettingBleExternal) {
            isEnableExternalTemp = labelSetting.isExternalAlarm
            isEnabledExternalHumidity = labelSetting.isExternalPowered
            Logger.debug("-----isEnableExternalTemp:$isEnableExternalTemp,isEnabledExternalHumidity:$isEnabledExternalHumidity")
        }
        Logger.debug("isEnableExternalTemp:$isEnableExternalTemp,isEnabledExternalHumidity:$isEnabledExternalHumidity")
        // When isTemperatureOnly is true, humidity columns are left out. For a BleExternal setting, each
        // row still gets both external cells.
        if (isDisableHum) {
            // The header gains one column per enabled external channel. Rows below add a cell
            // under the same flags and in the same order, and those flags can only be true for
            // LabelSettingBleExternal, so every row has as many cells as the header.
            val headerList = mutableListOf(
                getString(R.string.statistics_warn_time),
                getString(R.string.statistics_warn_temp)
            )
            if (isEnableExternalTemp) {
                headerList.add(getString(R.string.statistics_warn_temp_ext))
            }
            if (isEnabledExternalHumidity) {
                headerList.add(getString(R.string.statistics_warn_hum_ext))
            }

            Logger.debug("headerList: $headerList")
            // clear() removes rows from a previous label and the five-column header set in
            // setupTables before the new header is applied.
            val tableView = requireView().findViewById<TableView>(R.id.tableViewMarkEvent).clear()
            tableView.setHeader(*headerList.toTypedArray())
            // Indices at or past the end of the scaled temperature array are skipped without a
            // row, so the table can hold fewer rows than sampleData has entries.
            for (index in markPoints!!) {
                if (index < values.size) {
                    val elementList = mutableListOf<String>()

                    val date = DateUtils.formatDateTimeLines(Date(startTime + period * index * 60000L))
                    elementList.add(date)

                    val temp = ValueFormatter.formatTemperature(values[index]) + tempUnit
                    elementList.add(temp)

                    if (labelSetting is LabelSetting.LabelSettingBleExternal) {
                        var data = labelSetting.thValues
                        // The external container is read only when thValues is ThValuesExternal.
                        // With any other type, tempThValueExternal stays null and each enabled
                        // external cell becomes an empty string.
                        val tempData = if (data is ThValues.ThValuesExternal) {
                            data
                        } else null


                        // The container is fetched with valueScale, the same scale as the internal
                        // temperatures, and getExternalValueAt uses the same mark index as the
                        // internal series.
                        val tempThValueList =  tempData?.getExtContainer(valueScale)
                        val tempThValueExternal =
                            tempThValueList?.let { it.getExternalValueAt(index) }

                        if (isEnableExternalTemp) {
                            val tempText = tempThValueExternal?.temp?.let {
                                ValueFormatter.formatTemperature(it) + tempUnit
                            } ?: ""
                            elementList.add(tempText)
                        }
                        if (isEnabledExternalHumidity) {
                            val humidityText = tempThValueExternal?.value?.let {
                                ValueFormatter.formatHumidity(it) + humidityUnit
                            } ?: ""
                            elementList.add(humidityText)
                        }
                    }

                    Logger.debug("elementList: $elementList")
                    requireView().findViewById<TableView>(R.id.tableViewMarkEvent).addRow(*elementList.toTypedArray())
                }
            }
        } else {
            // Humidity is read from thValues.values at the same mark index and formatted without
            // unit conversion; a null humidity array gives an empty cell. thValues is non-null
            // here because values was derived from it.
            val humidityValues = labelSetting.thValues!!.values
            val humidityUnit = SettingsStore.getInstance().percentSign
            val headerList = mutableListOf(
                getString(R.string.statistics_warn_time),
                getString(R.string.statistics_warn_temp),
                getString(R.string.statistics_warn_hum)
            )
            if (isEnableExternalTemp) {
                headerList.add(getString(R.string.statistics_warn_temp_ext))
            }
            if (isEnabledExternalHumidity) {
                headerList.add(getString(R.string.statistics_warn_hum_ext))
            }
            Logger.debug("headerList: $headerList")

            val tableView = requireView().findViewById<TableView>(R.id.tableViewMarkEvent).clear()
            tableView.setHeader(*headerList.toTypedArray())

            for (index in markPoints!!) {
                if (index < values.size) {

                    val date =
                        DateUtils.formatDateTimeLines(Date(startTime + period * index * 60000L))

                    val temp = ValueFormatter.formatTemperature(values[index]) + tempUnit

                    val humidity = humidityValues?.get(index)?.let {
                        ValueFormatter.formatHumidity(it) + humidityUnit
                    } ?: ""

                    // The base row is time, temperature and humidity; external cells follow in
                    // header order.
                    val elementList = mutableListOf(date, temp, humidity)



                    if (labelSetting is LabelSetting.LabelSettingBleExternal) {
                        var data = labelSetting.thValues
                        val tempData = if (data is ThValues.ThValuesExternal) {
                            data
                        } else null


                        val tempThValueList = tempData?.getExtContainer(valueScale)
                        val tempThValueExternal = tempThValueList?.let { it.getExternalValueAt(index) }
                        if (isEnableExternalTemp) {
                            val tempExt = tempThValueExternal?.temp?.let {
                                ValueFormatter.formatTemperature(it) + tempUnit
                            } ?: ""
                            elementList.add(tempExt)
                        }
                        // This branch adds no cell for a disabled external channel. The
                        // temperature-only branch above uses statistics_warn_empty instead.
                        if (isEnabledExternalHumidity) {
                            val humidityExt = tempThValueExternal?.value?.let {
                                ValueFormatter.formatHumidity(it) + humidityUnit
                            } ?: ""
                            elementList.add(humidityExt)
                        }
                    }
                    Logger.debug("elementList: $elementList")
                    requireView().findViewById<TableView>(R.id.tableViewMarkEvent).addRow(*elementList.toTypedArray())
                }
            }
        }
        // A single refresh runs after all rows are added; the placeholder path refreshes on its
        // own before returning.
        requireView().findViewById<TableView>(R.id.tableViewMarkEvent).refresh()
    }

    /**
     * Returns the three-column statistics grid as label/value/time triples. The order is
     * temperature max, min, average and the statistics_info_temp_mtk row, then humidity max, min
     * and average for non-TEMP sensors, then record duration, sample count, start time and stop
     * time. The placeholder has the same labels with empty cells. It is returned when the setting
     * or scaled temperatures are missing or empty, or when isAlarmEnabled is true. This method
     * runs on Schedulers.io() from showLabel.
     */
    private fun buildStatistics(label: Label): ArrayList<String> {
        val setting = label.setting
        val values = setting?.thValues?.getTempValues(valueScale)
        // A null firmwareInfo makes isEmptyHum false, so humidity rows are kept; only a reported
        // TEMP sensor drops them. buildConfigList and fillWarningTable use the same test.
        val isEmptyHum = label.firmwareInfo?.getSensorType() == FirmwareInfo.SensorType.TEMP
        if (setting == null || values == null || values.isEmpty() || setting.isAlarmEnabled) {
            val info = arrayListOf(
                getString(R.string.statistics_info_temp_max), "", "",
                getString(R.string.statistics_info_temp_min), "", "",
                getString(R.string.statistics_info_temp_average), "", "",
                getString(R.string.statistics_info_temp_mtk), "", ""
            )
            if (!isEmptyHum) {
                info.addAll(
                    listOf(
                        getString(R.string.statistics_info_hum_max), "", "",
                        getString(R.string.statistics_info_hum_min), "", "",
                        getString(R.string.statistics_info_hum_average), "", ""
                    )
                )
            }
            info.addAll(
                listOf(
                    getString(R.string.statistics_info_record_time), "", "",
                    getString(R.string.statistics_info_record_amount), "", "",
                    getString(R.string.statistics_info_record_start_time), "", "",
                    getString(R.string.statistics_info_record_stop_time), "", ""
                )
            )
            return info
        }
        // stopTime must be non-null for the filled list; createTime is also asserted non-null
        // wherever a time is computed below.
        val startTime = setting.createTime
        val endTime = setting.stopTime!!.time
        val tempUnit = SettingsStore.getInstance().temperatureSymbol
        val humValues = setting.thValues!!.values
        val info = ArrayList<String>()
        // maxPosition and minPosition are indices into the scaled array. Each becomes a time as
        // createTime + position × sampleInterval minutes; for example, position 4 at a 15-minute
        // interval gives createTime + 60 minutes.
        val maxPosition = THDecoder.getInstance().maxPosition(values, 0, values.size)
        val minPosition = THDecoder.getInstance().minPosition(values, 0, values.size)
        // The average row uses THDecoder.average on the scaled values. The
        // statistics_info_temp_mtk row instead runs TemperatureConverter.averageTemperature on
        // getTempValues() without a scale, and then converts the result with valueScale.
        val average = THDecoder.getInstance().average(values)
        val averageValue = TemperatureConverter.averageTemperature(setting.thValues!!.getTempValues()!!)
        val averageValue2 = TemperatureConverter.convertToUnit(averageValue, valueScale)

        // The isNotEmpty checks always pass here, because an empty array has already returned the
        // placeholder.
        val maxValue = if (values.isNotEmpty()) values[maxPosition] else 0f
        val maxTime =
            DateUtils.formatDateTime(
                Date(
                    startTime!!.time.time + maxPosition * setting.sampleInterval * 60000L
                )
            )
        val minValue = if (values.isNotEmpty()) values[minPosition] else 0f
        val minTime =
            DateUtils.formatDateTime(
                Date(
                    startTime!!.time.time + minPosition * setting.sampleInterval * 60000L
                )
            )
        info.add(getString(R.string.statistics_info_temp_max))
        info.add(ValueFormatter.formatTemperature(maxValue) + tempUnit)
        info.add(maxTime)
        info.add(getString(R.string.statistics_info_temp_min))
        info.add(ValueFormatter.formatTemperature(minValue) + tempUnit)
        info.add(minTime)
        info.add(getString(R.string.statistics_info_temp_average))
        info.add(ValueFormatter.formatTemperature(average) + tempUnit)
        info.add("")
        info.add(getString(R.string.statistics_info_temp_mtk))
        info.add(ValueFormatter.formatTemperature(averageValue2) + tempUnit)
        info.add("")
        val humUnit = SettingsStore.getInstance().percentSign
        // Humidity rows need both a non-TEMP sensor and a non-null values array. When values is
        // null, the humidity triples are left out entirely, whereas the placeholder list keeps
        // them with empty cells.
        if (!isEmptyHum && humValues != null) {
            val humMaxPosition =
                THDecoder.getInstance().maxPosition(humValues, 0, humValues.size)
            val humMinPosition =
                THDecoder.getInstance().minPosition(humValues, 0, humValues.size)
            val humAverage = THDecoder.getInstance().average(humValues)
            val humMaxValue = if (humValues.isNotEmpty()) humValues[humMaxPosition] else 0f
            val humMaxTime =
                DateUtils.formatDateTime(
                    Date(
                        startTime!!.time.time + humMaxPosition * setting.sampleInterval * 60000L
                    )
                )
            val humMinValue = if (humValues.isNotEmpty()) humValues[humMinPosition] else 0f
            val humMinTime =
                DateUtils.formatDateTime(
                    Date(
                        startTime!!.time.time + humMinPosition * setting.sampleInterval * 60000L
                    )
                )
            info.add(getString(R.string.statistics_info_hum_max))
            info.add(ValueFormatter.formatHumidity(humMaxValue) + humUnit)
            info.add(humMaxTime)
            info.add(getString(R.string.statistics_info_hum_min))
            info.add(ValueFormatter.formatHumidity(humMinValue) + humUnit)
            info.add(humMinTime)
            info.add(getString(R.string.statistics_info_hum_average))
            info.add(ValueFormatter.formatHumidity(humAverage) + humUnit)
            info.add("")
        }
        // Duration counts the intervals between samples. For example, 10 samples at 5 minutes give
        // (10 − 1) × 5 = 45 minutes, and 0 or 1 sample gives 0.
        val dataLength = values.size
        val recordTimeStr =
            DateUtils.formatDurationLocalized((if (dataLength <= 1) 0 else dataLength - 1) * setting.sampleInterval, hostActivity)
        info.add(getString(R.string.statistics_info_record_time))
        info.add(recordTimeStr)
        info.add("")
        info.add(getString(R.string.statistics_info_record_amount))
        info.add(dataLength.toString())
        info.add("")
        // The start time shown is createTime moved back by recordDelay minutes, so recordDelay 30
        // shows a time half an hour before createTime. The stop time is stopTime as stored.
        val recordBeginTime =
            DateUtils.formatDateTime(
                Date(
                    startTime!!.time.time - setting.recordDelay * 60000L
                )
            )
        val stopTime =
            DateUtils.formatDateTime(endTime)
        info.add(getString(R.string.statistics_info_record_start_time))
        info.add(recordBeginTime)
        info.add("")
        info.add(getString(R.string.statistics_info_record_stop_time))
        info.add(stopTime)
        info.add("")
        return info
    }


    /**
     * Builds the triples for the external-sensor grid. The cast requires thValues to be
     * ThValuesExternal and throws ClassCastException otherwise, and getExtContainer must return
     * non-null for the !! that follows. With isAlarmEnabled set or an incomplete container, it
     * returns a placeholder whose temperature and humidity blocks follow isExternalAlarm and
     * isExternalPowered. The filled list follows hasTemperatureValues and hasHumidityValues
     * instead, and each block carries its own duration, count and, when found, start and stop
     * rows.
     */
    private fun buildExternalStatistics(labelSetting: LabelSetting.LabelSettingBleExternal): ArrayList<String> {
        val externalThValueList = (labelSetting.thValues as ThValues.ThValuesExternal).getExtContainer(valueScale)
        val info = ArrayList<String>()
        if (labelSetting.isAlarmEnabled || !externalThValueList!!.isComplete) {
            if (labelSetting.isExternalAlarm) {
                info.addAll(
                    listOf(
                        getString(R.string.statistics_info_temp_max), "", "",
                        getString(R.string.statistics_info_temp_min), "", "",
                        getString(R.string.statistics_info_temp_average), "", "",
                        getString(R.string.statistics_info_temp_mtk), "", ""
                    )
                )
            }
            if (labelSetting.isExternalPowered) {
                info.addAll(
                    listOf(
                        getString(R.string.statistics_info_hum_max), "", "",
                        getString(R.string.statistics_info_hum_min), "", "",
                        getString(R.string.statistics_info_hum_average), "", ""
                    )
                )
            }

            info.addAll(
                listOf(
                    getString(R.string.statistics_info_record_time), "", "",
                    getString(R.string.statistics_info_record_amount), "", "",
                    getString(R.string.statistics_info_record_start_time), "", "",
                    getString(R.string.statistics_info_record_stop_time), "", ""
                )
            )
            return info
        }
        val startTime = labelSetting.createTime
        val tempUnit = SettingsStore.getInstance().temperatureSymbol
        Logger.debug("externalThValueList.isHadTemp:" + externalThValueList!!.hasTemperatureValues() + ",isHadHums:" + externalThValueList!!.hasHumidityValues)
        // Max and min come from valueList with true as the flag. The type field of each result
        // supplies the sample index for its time; for example, type 8 at a 10-minute interval
        // gives createTime + 80 minutes. A null temp in the result is shown as 0.
        if (externalThValueList!!.hasTemperatureValues()) {
            val valueList = externalThValueList!!.valueList
            val maxValue = TemperatureConverter.maxValue(valueList, true)
            val minValue = TemperatureConverter.minValue(valueList, true)
            val maxPosition = maxValue.type
            val minPosition = minValue.type
            val tempValues = externalThValueList!!.temperatureValues!!
            // As in buildStatistics, the average row uses THDecoder.average and the
            // statistics_info_temp_mtk row uses TemperatureConverter.averageTemperature. Here both
            // work on temperatureValues, and no further conversion is applied to the second value.
            val average = THDecoder.getInstance().average(tempValues)

            val averageValue = TemperatureConverter.averageTemperature(tempValues)

            val maxTemperature = maxValue.temp ?: 0f
            val maxTime =
                DateUtils.formatDateTime(
                    Date(
                        startTime!!.time.time + maxPosition * labelSetting.sampleInterval * 60000L
                    )
                )
            val minTemperature = minValue.temp ?: 0f
            val minTime =
                DateUtils.formatDateTime(
                    Date(
                        startTime!!.time.time + minPosition * labelSetting.sampleInterval * 60000L
                    )
                )
            info.add(getString(R.string.statistics_info_temp_max))
            info.add(ValueFormatter.formatTemperature(maxTemperature) + tempUnit)
            info.add(maxTime)
            info.add(getString(R.string.statistics_info_temp_min))
            info.add(ValueFormatter.formatTemperature(minTemperature) + tempUnit)
            info.add(minTime)
            info.add(getString(R.string.statistics_info_temp_average))
            info.add(ValueFormatter.formatTemperature(average) + tempUnit)
            info.add("")
            info.add(getString(R.string.statistics_info_temp_mtk))
            info.add(ValueFormatter.formatTemperature(averageValue) + tempUnit)
            info.add("")

            // Both the duration and the amount here count the array from temperatureValues, even
            // though this block builds the temperature rows.
            val dataLength = tempValues!!.size
            val recordTimeStr =
                DateUtils.formatDurationLocalized(
                    (if (dataLength <= 1) 0 else dataLength - 1) * labelSetting.sampleInterval, hostActivity
                )
            info.add(getString(R.string.statistics_info_record_time))
            info.add(recordTimeStr)
            info.add("")

            info.add(getString(R.string.statistics_info_record_amount))
            info.add(dataLength.toString())
            info.add("")

            //TEMP
            val startThValueExternal =
                externalThValueList!!.getValueOf(ThValues.ThValueExternal.ThValueType.TEMP)
            val stopThValueExternal =
                externalThValueList!!.getTypedValueOf(ThValues.ThValueExternal.ThValueType.TEMP)

            // The start and stop rows are added only when getValueOf and getTypedValueOf return
            // non-null, so the block can end after the amount row. Their times subtract
            // recordDelay and then add type × sampleInterval minutes, while the max and min times
            // add only the offset. For example, recordDelay 30, type 6 and interval 5 give
            // createTime exactly.
            if (startThValueExternal != null) {
                val recordBeginTime =
                    DateUtils.formatDateTime(
                        Date(
                            startTime!!.time.time - labelSetting.recordDelay * 60000L + startThValueExternal.type * labelSetting.sampleInterval * 60000L
                        )
                    )
                info.add(getString(R.string.statistics_info_record_start_time))
                info.add(recordBeginTime)
                info.add("")
            }

            if (stopThValueExternal != null) {
                val stopTime =
                    DateUtils.formatDateTime(
                        Date(
                            startTime!!.time.time - labelSetting.recordDelay * 60000L + stopThValueExternal.type * labelSetting.sampleInterval * 60000L
                        )
                    )
                info.add(getString(R.string.statistics_info_record_stop_time))
                info.add(stopTime)
                info.add("")
            }
        }

        val humidityUnit = SettingsStore.getInstance().percentSign
        // The humidity block repeats the temperature steps with false passed to maxValue and
        // minValue, and it reads value instead of temp. It has no statistics_info_temp_mtk row;
        // its order is max, min, average, duration and amount, then start and stop when found.
        if (externalThValueList!!.hasHumidityValues) {
            val valueList = externalThValueList!!.valueList
            val maxValue = TemperatureConverter.maxValue(valueList, false)
            val minValue = TemperatureConverter.minValue(valueList, false)
            val maxPosition = maxValue.type
            val minPosition = minValue.type
            val tempValues = externalThValueList!!.humidityValues
            val average = THDecoder.getInstance().average(tempValues)

            val maxTemperature = maxValue.value ?: 0f
            val maxTime =
                DateUtils.formatDateTime(
                    Date(
                        startTime!!.time.time + maxPosition * labelSetting.sampleInterval * 60000L
                    )
                )
            val minTemperature = minValue.value ?: 0f
            val minTime =
                DateUtils.formatDateTime(
                    Date(
                        startTime!!.time.time + minPosition * labelSetting.sampleInterval * 60000L
                    )
                )
            info.add(getString(R.string.statistics_info_hum_max))
            info.add(ValueFormatter.formatHumidity(maxTemperature) + humidityUnit)
            info.add(maxTime)
            info.add(getString(R.string.statistics_info_hum_min))
            info.add(ValueFormatter.formatHumidity(minTemperature) + humidityUnit)
            info.add(minTime)
            info.add(getString(R.string.statistics_info_hum_average))
            info.add(ValueFormatter.formatHumidity(average) + humidityUnit)
            info.add("")

            // Duration and amount come from humidityValues, so the humidity block can report a
            // different length than the temperature block.
            val dataLength = tempValues.size
            val recordTimeStr =
                DateUtils.formatDurationLocalized((if (dataLength <= 1) 0 else dataLength - 1) * labelSetting.sampleInterval, hostActivity)
            info.add(getString(R.string.statistics_info_record_time))
            info.add(recordTimeStr)
            info.add("")

            info.add(getString(R.string.statistics_info_record_amount))
            info.add(dataLength.toString())
            info.add("")

            //Humidity
            val startThValueExternal =
                externalThValueList!!.getValueOf(ThValues.ThValueExternal.ThValueType.HUMIDITY)
            val stopThValueExternal =
                externalThValueList!!.getTypedValueOf(ThValues.ThValueExternal.ThValueType.HUMIDITY)

            // The humidity start and stop rows look up the HUMIDITY type and use the same
            // recordDelay-adjusted formula as the temperature block.
            if (startThValueExternal != null) {
                val recordBeginTime =
                    DateUtils.formatDateTime(
                        Date(
                            startTime!!.time.time - labelSetting.recordDelay * 60000L + startThValueExternal.type * labelSetting.sampleInterval * 60000L
                        )
                    )
                info.add(getString(R.string.statistics_info_record_start_time))
                info.add(recordBeginTime)
                info.add("")
            }

            if (stopThValueExternal != null) {
                val stopTime =
                    DateUtils.formatDateTime(
                        Date(
                            startTime!!.time.time - labelSetting.recordDelay * 60000L + stopThValueExternal.type * labelSetting.sampleInterval * 60000L
                        )
                    )
                info.add(getString(R.string.statistics_info_record_stop_time))
                info.add(stopTime)
                info.add("")
            }
        }
        return info
    }

    /**
     * Appends up to four external rows to the warning table: the ≥ and ≤ temperature limits when
     * the container has temperature values, then the ≥ and ≤ humidity limits when it has humidity
     * values. It neither clears nor refreshes; fillWarningTable has already set the header, and
     * showLabel refreshes. It returns without rows when thValues is not ThValuesExternal. With no
     * first index found, a row shows 0, an empty time, 0 and statistics_warn_normal.
     */
    private fun fillExternalLimits(labelSetting: LabelSetting.LabelSettingBleExternal, tableView: TableView) {
        val thValues = labelSetting.thValues
        val tempData = if (thValues is ThValues.ThValuesExternal) {
            thValues
        } else null
        if (tempData == null) {
            return
        }
        // getExtContainer must return non-null here. The temperature and humidity scans both read
        // this same valueList.
        val externalThValueList = tempData.getExtContainer(valueScale)
        val humidityValueList = externalThValueList!!.valueList
        val period = labelSetting.sampleInterval
        if (externalThValueList!!.hasTemperatureValues()) {

            val externalTempHighLimit = TemperatureConverter.convertToUnit(
                labelSetting.externalTempHighLimit,
                valueScale
            )
            // Only the first three entries of the returned array are read: [0] as a sample index,
            // [1] as a count and [2] as a fallback index.
            val overLimitTemperaturePos =
                TemperatureConverter.indicesAtLeast(humidityValueList, externalTempHighLimit)
            var backIndex = overLimitTemperaturePos[0]
            var validCount = overLimitTemperaturePos[1]
            var temperatureIndex: Int? = null
            // When [0] is 0 and the count is above 1, the index comes from [2] and the count drops
            // by one. Otherwise any positive [0] is the index and the count stays as returned,
            // while [0] = 0 with a count of 1 or less reports nothing. For example, [0] = 0, [1] =
            // 4 and [2] = 9 give index 9 and count 3, so a 5-minute interval shows 3 and 15.
            if (backIndex > 0 || validCount > 1) {
                if (backIndex == 0 && validCount > 1) {
                    temperatureIndex = overLimitTemperaturePos[2]
                    validCount--
                } else {
                    temperatureIndex = backIndex
                }
            }

            // The "(ext)" suffix marks these rows as external, since they share the table with the
            // internal-sensor rows.
            val sensorStartTemp = "≥" +
                    ValueFormatter.formatTemperature(externalTempHighLimit) +
                    tempUnit +
                    "(ext)"
            if (temperatureIndex != null) {
                // The SINGLE alarm type picks the SERIAL flag, and every other type picks the
                // ACCUMULATE flag. In this class, the third argument true to alarmText is passed
                // only from this method.
                val alarmFlag = if (labelSetting.alarmType == LabelSetting.AlarmType.SINGLE) {
                    ThresholdType.SERIAL_TEMP_UP_LIMIT
                } else {
                    ThresholdType.ACCUMULATE_TEMP_UP_LIMIT
                }
                val alarmLabel = AlarmChecker.alarmText(alarmFlag, labelSetting, true)
                // 出现时间
                var appearTime = labelSetting.createTime!!.time.time + (temperatureIndex * period * 60000L)
                val appearTimeDesc = DateUtils.formatDateTimeLines(Date(appearTime))
                // The fourth column is count × sampleInterval, in the same minutes unit used for
                // the time offsets.
                val endTime = validCount * period
                tableView.addRow(sensorStartTemp, validCount.toString(), appearTimeDesc, endTime.toString(), alarmLabel)
            } else {
                tableView.addRow(sensorStartTemp, "0", "", "0", getString(R.string.statistics_warn_normal))
            }

            // The low limit is converted with valueScale and goes through the same index rule,
            // using indicesAtMost.
            val temperatureEndTemperature = TemperatureConverter.convertToUnit(labelSetting.externalTempLowLimit, valueScale)
            val overMaxTemperaturePos =
                TemperatureConverter.indicesAtMost(humidityValueList, temperatureEndTemperature)
            var backIndex2 = overMaxTemperaturePos[0]
            var validCount2 = overMaxTemperaturePos[1]
            var temperatureIndex2: Int? = null
            if (backIndex2 > 0 || validCount2 > 1) {
                if (backIndex2 == 0 && validCount2 > 1) {
                    temperatureIndex2 = overMaxTemperaturePos[2]
                    validCount2--
                } else {
                    temperatureIndex2 = backIndex2
                }
            }

            val sensorEndTemperature =
                "≤" + ValueFormatter.formatTemperature(temperatureEndTemperature) + tempUnit + "(ext)"
            if (temperatureIndex2 != null) {
                val alarmFlag = if (labelSetting.alarmType == LabelSetting.AlarmType.SINGLE) {
                    ThresholdType.SERIAL_TEMP_LOW_LIMIT
                } else {
                    ThresholdType.ACCUMULATE_TEMP_LOW_LIMIT
                }
                val alarmLabel = AlarmChecker.alarmText(alarmFlag, labelSetting, true)
                val appearTime = labelSetting.createTime!!.time.time + (temperatureIndex2 * period * 60000L)
                val appearTimeDesc = DateUtils.formatDateTimeLines(Date(appearTime))
                val endTime = validCount2 * period
                tableView.addRow(
                    sensorEndTemperature, validCount2.toString(), appearTimeDesc, endTime.toString(), alarmLabel
                )
            } else {
                tableView.addRow(sensorEndTemperature, "0", "", "0", getString(R.string.statistics_warn_normal))
            }
        }

        if (externalThValueList!!.hasHumidityValues) {
            // Humidity limits are compared and printed without conversion; only temperatures
            // depend on valueScale. externalHumidityHighLimit is the ≥ bound and externalHumidityLowLimit
            // the ≤ bound, the same pairing buildConfigList shows.
            val humidityStartValue = labelSetting.externalHumidityHighLimit
            val humidityEndValue = labelSetting.externalHumidityLowLimit
            // 开始
            val overLimitHumidityPos = TemperatureConverter.indicesAtLeast(
                humidityValueList, humidityStartValue,
                false
            )
            // 结束
            val overMaxHumidityPos =
                TemperatureConverter.indicesAtMost(humidityValueList, humidityEndValue, false)

            // The humidity scans pass false as the third argument, while the temperature scans
            // rely on the default. The index rule is the same.
            var backIndex = overLimitHumidityPos[0]
            var validCount = overLimitHumidityPos[1]
            var humidityIndex: Int? = null
            if (backIndex > 0 || validCount > 1) {
                if (backIndex == 0 && validCount > 1) {
                    humidityIndex = overLimitHumidityPos[2]
                    validCount--
                } else {
                    // 只有一次或第一次不是起点
                    humidityIndex = backIndex
                }
            }

            val sensorStartHumidity =
                "≥" + ValueFormatter.formatHumidity(humidityStartValue) + humidityUnit + "(ext)"
            if (humidityIndex != null) {
                val alarmFlag = if (labelSetting.alarmType == LabelSetting.AlarmType.SINGLE) {
                    ThresholdType.SERIAL_HUM_UP_LIMIT
                } else {
                    ThresholdType.ACCUMULATE_HUM_UP_LIMIT
                }
                val alarmLabel = AlarmChecker.alarmText(alarmFlag, labelSetting, true)
                val appearTime = labelSetting.createTime!!.time.time + (humidityIndex * period * 60000L)
                val appearTimeDesc = DateUtils.formatDateTimeLines(Date(appearTime))
                val endTime = validCount * period
                tableView.addRow(
                    sensorStartHumidity, validCount.toString(), appearTimeDesc, endTime.toString(), alarmLabel
                )
            } else {
                tableView.addRow(sensorStartHumidity, "0", "", "0", getString(R.string.statistics_warn_normal))
            }

            // backIndex, validCount and humidityIndex are reused from the high-limit row, so
            // humidityIndex is reset to null before the low-limit result decides it again.
            backIndex = overMaxHumidityPos[0]
            validCount = overMaxHumidityPos[1]

            humidityIndex = null
            if (backIndex > 0 || validCount > 1) {
                if (backIndex == 0 && validCount > 1) {
                    humidityIndex = overMaxHumidityPos[2]
                    validCount -= 1
                } else {
                    // 只有一次或第一次不是起点
                    humidityIndex = backIndex
                }
            }

            val sensorEndTemperature =
                "≤" + ValueFormatter.formatHumidity(humidityEndValue) + humidityUnit + "(ext)"
            if (humidityIndex != null) {
                val alarmFlag = if (labelSetting.alarmType == LabelSetting.AlarmType.SINGLE) {
                    ThresholdType.SERIAL_HUM_DOWN_LIMIT
                } else {
                    ThresholdType.ACCUMULATE_HUM_DOWN_LIMIT
                }
                val alarmLabel = AlarmChecker.alarmText(alarmFlag, labelSetting, true)
                val appearTime = labelSetting.createTime!!.time.time + (humidityIndex * period * 60000L)
                val appearTimeDesc = DateUtils.formatDateTimeLines(Date(appearTime))
                val endTime = period * validCount
                tableView.addRow(
                    sensorEndTemperature,
                    validCount.toString(),
                    appearTimeDesc,
                    endTime.toString(),
                    alarmLabel
                )
            } else {
                tableView.addRow(sensorEndTemperature, "0", "", "0", getString(R.string.statistics_warn_normal))
            }
        }
    }

    /**
     * Rebuilds the five-column warning table (type, count, first time, total time, status) without
     * refreshing it; showLabel calls it on Schedulers.io() and refreshes on the main thread
     * afterwards. A null setting gives four zero rows, and NO_ALARM gives N/A rows. A non-zero
     * precisionValue with isAlarmEnabled false gives computed rows, and anything else lists the
     * raw limits with zero counts. Rows run from internal temperature high and low, through
     * internal humidity high and low, to the rows from fillExternalLimits.
     */
    private fun fillWarningTable(label: Label, tableView: TableView) {
        val labelSetting = label.setting
        tableView.clear().setHeader(
            getString(R.string.statistics_warn_title),
            getString(R.string.statistics_warn_amount),
            getString(R.string.statistics_warn_first_time),
            getString(R.string.statistics_warn_amount_time),
            getString(R.string.statistics_warn_status)
        )
        val isEmptyHum = label.firmwareInfo?.getSensorType() == FirmwareInfo.SensorType.TEMP
        if (labelSetting == null) {
            tableView.addRow(getString(R.string.statistics_warn_temp_upper_limit), "0", "", "0", "")
                .addRow(getString(R.string.statistics_warn_temp_lower_limit), "0", "", "0", "")
                .addRow(getString(R.string.statistics_warn_hum_upper_limit), "0", "", "0", "")
                .addRow(getString(R.string.statistics_warn_hum_lower_limit), "0", "", "0", "")
            return
        }
        // NO_ALARM drops the humidity pair for a TEMP sensor, while the null-setting rows above
        // always include it.
        if (labelSetting.alarmType == LabelSetting.AlarmType.NO_ALARM) {
            tableView.addRow(getString(R.string.statistics_warn_temp_upper_limit), "N/A", "", "N/A", "")
                .addRow(getString(R.string.statistics_warn_temp_lower_limit), "N/A", "", "N/A", "")
            if (!isEmptyHum) {
                tableView.addRow(getString(R.string.statistics_warn_hum_upper_limit), "N/A", "", "N/A", "")
                    .addRow(getString(R.string.statistics_warn_hum_lower_limit), "N/A", "", "N/A", "")
            }
            return
        }

        val thValues = labelSetting.thValues
        // thValues must be non-null, because the !! throws before the other checks.
        if (thValues!!.precisionValue != 0 && !labelSetting.isAlarmEnabled) {
            val values = thValues!!.getTempValues(valueScale)
            if (values != null) {
                // The limits go through toDisplayTemperature with valueScale so that they compare
                // against the scaled values; the humidity limits further down are passed as
                // stored.
                val overMaxTemperature = THDecoder.getInstance().overLimitFCount(
                    values, 0,
                    toDisplayTemperature(labelSetting.tempHighLimit, valueScale)
                )
                val overMinTemperature = THDecoder.getInstance().underLimitFCount(
                    values, 0,
                    toDisplayTemperature(
                        labelSetting.tempLowLimit,
                        valueScale
                    )
                )
                val overTempCount = overMaxTemperature[0].toInt()
                var overTempCountTimes = overMaxTemperature[1].toInt()
                // Reading of the returned array: [0] ≤ 0 with [1] ≤ 1 means the row shows zeros.
                // [0] = 0 with [1] > 1 takes [2] as the first index and lowers the count by one.
                // Otherwise [0] itself is the first index. For example, [0] = 0, [1] = 3 and [2] =
                // 12 at a 10-minute interval show count 2, first time createTime + 120 minutes and
                // total 20.
                val overTempFirstIndex: Int? = if (overTempCount <= 0 && overTempCountTimes <= 1) {
                    overTempCountTimes--
                    null
                } else if (overTempCount == 0 && overTempCountTimes > 1) {
                    overTempCountTimes--
                    overMaxTemperature[2].toInt()
                } else {
                    overTempCount
                }
                // The total time is sampleInterval × the adjusted count. It is computed before the
                // first-index check, and the zero row ignores it.
                val overMaxTemperatureTimes =
                    labelSetting.sampleInterval * overTempCountTimes
                val serialFlag = if (labelSetting.alarmType == LabelSetting.AlarmType.SINGLE) {
                    ThresholdType.SERIAL_TEMP_UP_LIMIT
                } else {
                    ThresholdType.ACCUMULATE_TEMP_UP_LIMIT
                }
                // The displayed limit is the converted high limit followed by the temperature
                // symbol read at construction.
                val sensorUpText =
                    "≥" + ValueFormatter.formatTemperature(toDisplayTemperature(labelSetting.tempHighLimit, valueScale)) + tempUnit
                if (overTempFirstIndex != null) {
                    val firstTime =
                        DateUtils.formatDateTimeLines(Date(labelSetting.createTime!!.time.time + overTempFirstIndex * labelSetting.sampleInterval * 60000L))
                    tableView.addRow(
                        sensorUpText,
                        overTempCountTimes.toString(),
                        firstTime,
                        overMaxTemperatureTimes.toString(),
                        AlarmChecker.alarmText(serialFlag, labelSetting)
                    )
                } else {
                    tableView.addRow(sensorUpText, "0", "", "0", getString(R.string.statistics_warn_normal))
                }

                val overLowTempCount = overMinTemperature[0].toInt()
                var overLowTempCountTimes = overMinTemperature[1].toInt()
                val overLowTempFirstIndex: Int? = if (overLowTempCount <= 0 && overLowTempCountTimes <= 1) {
                    overLowTempCountTimes--
                    null
                } else if (overLowTempCount == 0 && overLowTempCountTimes > 1) {
                    overLowTempCountTimes--
                    overMinTemperature[2].toInt()
                } else {
                    overLowTempCount
                }
                val overMinTemperatureTimes =
                    labelSetting.sampleInterval * overLowTempCountTimes
                val serialLowFlag = if (labelSetting.alarmType == LabelSetting.AlarmType.SINGLE) {
                    ThresholdType.SERIAL_TEMP_LOW_LIMIT
                } else {
                    ThresholdType.ACCUMULATE_TEMP_LOW_LIMIT
                }
                val sensorLowText =
                    "≤" + ValueFormatter.formatTemperature(toDisplayTemperature(labelSetting.tempLowLimit, valueScale)) + tempUnit
                if (overLowTempFirstIndex != null) {
                    val firstTime =
                        DateUtils.formatDateTimeLines(Date(labelSetting.createTime!!.time.time + overLowTempFirstIndex * labelSetting.sampleInterval * 60000L))
                    tableView.addRow(
                        sensorLowText,
                        overLowTempCountTimes.toString(),
                        firstTime,
                        overMinTemperatureTimes.toString(),
                        AlarmChecker.alarmText(serialLowFlag, labelSetting)
                    )
                } else {
                    tableView.addRow(sensorLowText, "0", "", "0", getString(R.string.statistics_warn_normal))
                }
            }
            // Humidity rows are built even when the scaled temperatures are null, but only for a
            // non-TEMP sensor with a non-null values array.
            val humValues: FloatArray? = thValues!!.values
            if (!isEmptyHum && humValues != null) {
                val overMaxHumidity = THDecoder.getInstance().overLimitFCount(
                    humValues, 0,
                    labelSetting.humidityHighLimit
                )
                val overMinHumidity =
                    THDecoder.getInstance().underLimitFCount(
                        humValues, 0,
                        labelSetting.humidityLowLimit
                    )

                val overMaxHumCount = overMaxHumidity[0].toInt()
                var overMaxHumCountTimes = overMaxHumidity[1].toInt()
                val overMaxHumFirstIndex: Int? = if (overMaxHumCount <= 0 && overMaxHumCountTimes <= 1) {
                    overMaxHumCountTimes--
                    null
                } else if (overMaxHumCount == 0 && overMaxHumCountTimes > 1) {
                    overMaxHumCountTimes--
                    overMaxHumidity[2].toInt()
                } else {
                    overMaxHumCount
                }
                val sensorUpHumText =
                    "≥" + ValueFormatter.formatHumidity(labelSetting.humidityHighLimit) + humidityUnit
                if (overMaxHumFirstIndex != null) {
                    val firstTime =
                        DateUtils.formatDateTimeLines(
                            Date(
                                labelSetting.createTime!!.time.time + overMaxHumFirstIndex * labelSetting.sampleInterval * 60000L
                            )
                        )
                    val totalTime = labelSetting.sampleInterval * overMaxHumCountTimes
                    val upperAlert = if (labelSetting.alarmType == LabelSetting.AlarmType.SINGLE) {
                        ThresholdType.SERIAL_HUM_UP_LIMIT
                    } else {
                        ThresholdType.ACCUMULATE_HUM_UP_LIMIT
                    }
                    tableView.addRow(
                        sensorUpHumText,
                        overMaxHumCountTimes.toString(),
                        firstTime,
                        totalTime.toString(),
                        AlarmChecker.alarmText(upperAlert, labelSetting)
                    )
                } else {
                    tableView.addRow(sensorUpHumText, "0", "", "0", getString(R.string.statistics_warn_normal))
                }

                val overMinHumCount = overMinHumidity[0].toInt()
                var overMinHumCountTimes = overMinHumidity[1].toInt()
                val overMinHumFirstIndex: Int? = if (overMinHumCount <= 0 && overMinHumCountTimes <= 1) {
                    overMinHumCountTimes--
                    null
                } else if (overMinHumCount == 0 && overMinHumCountTimes > 1) {
                    overMinHumCountTimes--
                    overMinHumidity[2].toInt()
                } else {
                    overMinHumCount
                }
                val sensorLowHumText =
                    "≤" + ValueFormatter.formatHumidity(labelSetting.humidityLowLimit) + humidityUnit
                if (overMinHumFirstIndex != null) {
                    val firstTime =
                        DateUtils.formatDateTimeLines(Date(labelSetting.createTime!!.time.time + overMinHumFirstIndex * labelSetting.sampleInterval * 60000L))
                    val totalTime = labelSetting.sampleInterval * overMinHumCountTimes
                    val lowerAlert = if (labelSetting.alarmType == LabelSetting.AlarmType.SINGLE) {
                        ThresholdType.SERIAL_HUM_DOWN_LIMIT
                    } else {
                        ThresholdType.ACCUMULATE_HUM_DOWN_LIMIT
                    }
                    tableView.addRow(
                        sensorLowHumText,
                        overMinHumCountTimes.toString(),
                        firstTime,
                        totalTime.toString(),
                        AlarmChecker.alarmText(lowerAlert, labelSetting)
                    )
                } else {
                    tableView.addRow(sensorLowHumText, "0", "", "0", getString(R.string.statistics_warn_normal))
                }
            }
            // External rows are appended only in this computed branch, so the N/A, null-setting
            // and raw-limit layouts never show them.
            if (labelSetting is LabelSetting.LabelSettingBleExternal) {
                fillExternalLimits(labelSetting, tableView)
            }
        } else {
            // In this branch the limits are printed as stored, with no unit conversion or unit
            // symbol, zero counts and an empty status.
            tableView.addRow("≥${labelSetting.tempHighLimit}", "0", "", "0", "")
                .addRow("≤${labelSetting.tempLowLimit}", "0", "", "0", "")
            if (!isEmptyHum) {
                tableView.addRow("≥${labelSetting.humidityHighLimit}", "0", "", "0", "")
                    .addRow("≤${labelSetting.humidityLowLimit}", "0", "", "0", "")
            }
        }
    }

    /**
     * Runs AlarmChecker.checkAlarm on Schedulers.io() and sets the tvIsNormal badge on the main
     * thread. NORMAL is shown in green and EXCEPTION in red. Any other result, including
     * CheckResult.EMPTY for a null setting, uses colorPrimary with the empty text. The
     * subscription is registered through addDisposable, and view?. skips the update when no view
     * exists by then.
     */
    private fun refreshResultStatus(label: Label) {
        val disposable = Observable.create { emitter ->
            val labelSetting = label.setting
            val result = labelSetting?.let { AlarmChecker.checkAlarm(it) } ?: CheckResult.EMPTY
            emitter.onNext(result)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result: CheckResult ->
                val tvIsNormal = view?.findViewById<TextView>(R.id.tvIsNormal)
                if (tvIsNormal != null) {
                    when (result) {
                        CheckResult.NORMAL -> {
                            tvIsNormal.text =
                                getString(R.string.statistics_result_normal)
                            tvIsNormal.setBackgroundColor(
                                ContextCompat.getColor(
                                    tvIsNormal.context,
                                    R.color.green
                                )
                            )
                        }

                        CheckResult.EXCEPTION -> {
                            tvIsNormal.text = getString(R.string.statistics_result_warning)
                            tvIsNormal.setBackgroundColor(
                                ContextCompat.getColor(
                                    tvIsNormal.context,
                                    R.color.red
                                )
                            )
                        }

                        else -> {
                            tvIsNormal.text = getString(R.string.statistics_result_empty)
                            tvIsNormal.setBackgroundColor(
                                ContextCompat.getColor(
                                    tvIsNormal.context,
                                    R.color.colorPrimary
                                )
                            )
                        }
                    }
                }
            }
        addDisposable(disposable)
    }

    /**
     * Reads the label id from the bundle under KEY_CURRENT_LABEL_ID, stores it in labelId and asks
     * LabelDriver.labelManager to load it; onLoaded hands the label to showLabel. A null bundle or
     * missing id only logs a warning, which leaves the initial headers and empty lists on screen.
     * onViewCreated passes the intent extras, so the intent must use this same key.
     */
    private fun loadLabelFromBundle(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            Logger.warn("FragmentStatistics bundle == null")
            return
        }
        // A bundle without the key sets labelId to null, and onSaveInstanceState then stores that
        // null.
        labelId = savedInstanceState.getString(KEY_CURRENT_LABEL_ID)
        if (labelId == null) {
            Logger.warn("FragmentStatistics labelId == null")
            return
        }
        val labelManager = LabelDriver.labelManager
        labelManager.loadLabel(labelId!!, object : LabelManager.LoadLabelCallback {
            override fun onLoaded(label: Label) {
                showLabel(label)
            }

            // A load error leaves whatever is already shown; nothing is reset or reported.
            override fun onError() {
                // Ignore
            }
        })
    }

    /**
     * Sets the table headers, the back action and the title, then binds each RecyclerView to its
     * adapter. The span counts match the list shapes: 2 for the label/value lists (info, config,
     * append) and 3 for the label/value/time statistics lists. A list whose length is not a
     * multiple of its span leaves a partial last row. The external statistics block starts hidden,
     * and showLabel decides whether to show it.
     */
    private fun setupRecyclerViews() {
        setupTables()
        // Tapping the toolbar back area finishes the host activity.
        requireView().findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener {
            hostActivity.finish()
        }
        requireView().findViewById<TextView>(R.id.tvToolBarTitle).text = getString(R.string.statistics_tab_detail)
        // 标记信息
        requireView().findViewById<RecyclerView>(R.id.rvLabelInfo).layoutManager =
            DisableScrollGridLayoutManager(hostActivity, 2, RecyclerView.VERTICAL, false)
        // addItemDecoration adds another divider on each call, so this setup should run once per
        // view; onViewCreated is its only caller here.
        requireView().findViewById<RecyclerView>(R.id.rvLabelInfo)
            .addItemDecoration(DividerItemDecoration(hostActivity))
        requireView().findViewById<RecyclerView>(R.id.rvLabelInfo).adapter = infoAdapter

        // 记录仪配置
        requireView().findViewById<RecyclerView>(R.id.rvLabelConfig).layoutManager =
            DisableScrollGridLayoutManager(hostActivity, 2, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvLabelConfig)
            .addItemDecoration(DividerItemDecoration(hostActivity))
        requireView().findViewById<RecyclerView>(R.id.rvLabelConfig).adapter = configAdapter

        // 统计信息
        requireView().findViewById<RecyclerView>(R.id.rvLabelStatistics).layoutManager =
            DisableScrollGridLayoutManager(hostActivity, 3, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvLabelStatistics)
            .addItemDecoration(DividerItemDecoration(hostActivity))
        requireView().findViewById<RecyclerView>(R.id.rvLabelStatistics).adapter = statisticsAdapter

        // 统计信息 外接传感器
        requireView().findViewById<ConstraintLayout>(R.id.clLabelStatisticsExt).visibility = View.GONE

        // The external grid is configured even while hidden, so showLabel only has to toggle its
        // container's visibility.
        requireView().findViewById<RecyclerView>(R.id.rvLabelStatisticsExt).layoutManager =
            DisableScrollGridLayoutManager(hostActivity, 3, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvLabelStatisticsExt)
            .addItemDecoration(DividerItemDecoration(hostActivity))
        requireView().findViewById<RecyclerView>(R.id.rvLabelStatisticsExt).adapter = extStatisticsAdapter

        // 附加信息
        requireView().findViewById<RecyclerView>(R.id.rvAppendInf).layoutManager =
            DisableScrollGridLayoutManager(hostActivity, 2, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvAppendInf)
            .addItemDecoration(DividerItemDecoration(hostActivity))
        requireView().findViewById<RecyclerView>(R.id.rvAppendInf).adapter = appendInfoAdapter

    }

    /**
     * These headers are shown until data arrives. fillWarningTable replaces the warning header,
     * and fillMarkEvents replaces the five-column mark header with one of two to five columns.
     */
    private fun setupTables() {
        // 报警信息
        requireView().findViewById<TableView>(R.id.tableViewWarningInf).clear().setHeader(
            getString(R.string.statistics_warning_type),
            getString(R.string.statistics_warning_count),
            getString(R.string.statistics_warning_first_time),
            getString(R.string.statistics_warning_count_time),
            getString(R.string.statistics_warning_status)
        ).refresh()

        // 标记事件
        requireView().findViewById<TableView>(R.id.tableViewMarkEvent).clear().setHeader(
            getString(R.string.statistics_mark_time),
            getString(R.string.statistics_mark_temp),
            getString(R.string.statistics_mark_hum),
            getString(R.string.statistics_warn_temp_ext),
            getString(R.string.statistics_warn_hum_ext)
        ).refresh()
    }

    /**
     * Returns nine label/value pairs for the two-column append grid, parsed from the setting's
     * note with LabelConfig.AppendInfo.fromJson. A null setting, null note or null parse result
     * gives the same nine labels with empty values. Each null field of a parsed record also
     * becomes an empty string, so the list always has 18 entries.
     */
    private fun buildAppendInfo(labelRecord: Label): ArrayList<String> {
        val setting = labelRecord.setting
        var data = setting?.note
        if (data != null) {
            val appendInfo = LabelConfig.AppendInfo.fromJson(data)
            if (appendInfo != null) {
                return arrayListOf(
                    getString(R.string.statistics_append_company),
                    appendInfo.companyName ?: "",
                    getString(R.string.statistics_append_cargo_number),
                    appendInfo.wbNumber ?: "",
                    getString(R.string.statistics_append_cargo_box_nb),
                    appendInfo.boxNB ?: "",
                    getString(R.string.statistics_append_cargo_description),
                    appendInfo.produceIntro ?: "",
                    getString(R.string.statistics_append_sender),
                    appendInfo.sender ?: "",
                    getString(R.string.statistics_append_receiver),
                    appendInfo.receiver ?: "",
                    getString(R.string.statistics_append_send_address),
                    appendInfo.sendAddress ?: "",
                    getString(R.string.statistics_append_ship_to),
                    appendInfo.receiveAddress ?: "",
                    getString(R.string.statistics_append_remark),
                    appendInfo.remark ?: ""
                )
            }
        }
        return arrayListOf(
            getString(R.string.statistics_append_company), "",
            getString(R.string.statistics_append_cargo_number), "",
            getString(R.string.statistics_append_cargo_box_nb), "",
            getString(R.string.statistics_append_cargo_description), "",
            getString(R.string.statistics_append_sender), "",
            getString(R.string.statistics_append_receiver), "",
            getString(R.string.statistics_append_send_address), "",
            getString(R.string.statistics_append_ship_to), "",
            getString(R.string.statistics_append_remark), ""
        )
    }

    /**
     * Returns label/value pairs for the two-column config grid. Every setting gets boot type,
     * record delay, sample interval, alarm type, alarm delay, report language and temperature
     * limits. Humidity limits follow unless the firmware reports a TEMP sensor. LabelSettingBle
     * adds the temperature unit and time zone, and LabelSettingBleExternal adds limits or a
     * disabled line per external channel. A null setting returns six pairs filled with
     * statistics_label_set_no_data.
     */
    private fun buildConfigList(labelRecord: Label): ArrayList<String> {
        val settings = labelRecord.setting
        if (settings == null) {
            return arrayListOf(
                getString(R.string.statistics_label_set_boot_type),
                getString(R.string.statistics_label_set_no_data),
                getString(R.string.statistics_label_set_boot_delay),
                getString(R.string.statistics_label_set_no_data),
                getString(R.string.statistics_label_set_record_frequency),
                getString(R.string.statistics_label_set_no_data),
                getString(R.string.statistics_label_set_warn_type),
                getString(R.string.statistics_label_set_no_data),
                getString(R.string.statistics_label_set_warn_delay),
                getString(R.string.statistics_label_set_no_data),
                getString(R.string.statistics_label_set_report_language),
                getString(R.string.statistics_label_set_no_data)
            )
        }
        // Any start mode other than BUTTON shows the software boot text.
        val bootTypeStr = if (settings.startMode == LabelSetting.StartMode.BUTTON) {
            getString(R.string.statistics_label_set_boot_type_btn)
        } else {
            getString(R.string.statistics_label_set_boot_type_soft)
        }


        // Delay and interval are printed as stored with the minutes suffix; for example,
        // sampleInterval 5 reads 5 followed by R.string.min.
        val configList = arrayListOf(
            getString(R.string.statistics_label_set_boot_type), bootTypeStr,
            getString(R.string.statistics_label_set_record_delay),
            settings.recordDelay.toString() + getString(R.string.min),
            getString(R.string.statistics_label_set_record_frequency),
            settings.sampleInterval.toString() + getString(R.string.min)
        )

        // isNoAlarm is true only for NO_ALARM. It replaces the internal limit values with N/A,
        // while the external limits further down are always printed.
        var isNoAlarm = false
        val warnType = when (settings.alarmType) {
            LabelSetting.AlarmType.SINGLE -> {
                isNoAlarm = false
                getString(R.string.statistics_label_set_warn_type_single)
            }

            LabelSetting.AlarmType.ACCUMULATE -> {
                isNoAlarm = false
                getString(R.string.statistics_label_set_warn_type_accumulate)
            }

            LabelSetting.AlarmType.NO_ALARM -> {
                isNoAlarm = true
                getString(R.string.statistics_label_set_warn_type_no_alarm)
            }

            else -> getString(R.string.statistics_label_set_warn_type_no_alarm)
        }
        configList.add(getString(R.string.statistics_label_set_warn_type))
        configList.add(warnType)
        configList.add(getString(R.string.statistics_label_set_warn_delay))
        configList.add(settings.alarmDelay.toString() + getString(R.string.min))
        val language = if (settings.reportLanguage == LabelSetting.Language.CHINESE) {
            getString(R.string.statistics_label_set_report_language_cn)
        } else {
            getString(R.string.statistics_label_set_report_language_en)
        }
        configList.add(getString(R.string.statistics_label_set_report_language))
        configList.add(language)
        configList.add(getString(R.string.statistics_label_set_temp_upper_limit))
        // Internal temperature limits use TemperatureConverter.convertToUnit and external ones use
        // toDisplayTemperature, both with valueScale; humidity limits are printed unconverted.
        val tempConverted = TemperatureConverter.convertToUnit(settings.tempHighLimit, valueScale)
        configList.add(if (isNoAlarm) "N/A" else tempConverted.toString() + tempUnit)
        configList.add(getString(R.string.statistics_label_set_temp_lower_limit))
        val tempConverted2 = TemperatureConverter.convertToUnit(settings.tempLowLimit, valueScale)
        configList.add(if (isNoAlarm) "N/A" else tempConverted2.toString() + tempUnit)

        val isEmptyHum = labelRecord.firmwareInfo?.getSensorType() == FirmwareInfo.SensorType.TEMP
        if (!isEmptyHum) {
            configList.add(getString(R.string.statistics_label_set_hum_upper_limit))
            configList.add(if (isNoAlarm) "N/A" else settings.humidityHighLimit.toString() + humidityUnit)
            configList.add(getString(R.string.statistics_label_set_hum_lower_limit))
            configList.add(if (isNoAlarm) "N/A" else settings.humidityLowLimit
                .toString() + humidityUnit)
        }
        if (settings is LabelSetting.LabelSettingBle) {
            configList.add(getString(R.string.statistics_label_set_temp_unit_type_title))
            val unit = getString(R.string.tempUnit)
            val fahrenheitUnit = getString(R.string.tempFahrenheitUnit)
            configList.add(
                if (settings.tempUnit == LabelSetting.TempUnit.FAHRENHEIT_ONLY) {
                    fahrenheitUnit
                } else unit
            )
            configList.add(getString(R.string.statistics_label_set_timezone_title))
            // The time zone value is converted with toInt() and shown after the UTC label,
            // formatted by formatSignedHour.
            configList.add(getString(R.string.statistics_label_set_timezone_utc) + DateUtils.formatSignedHour(
                settings.timeZone.toInt()))
        }

        // Each external channel adds two pairs when enabled and one disabled pair when not. Both
        // cases produce whole pairs, so the two-span grid stays aligned.
        if (settings is LabelSetting.LabelSettingBleExternal) {
            if (settings.isExternalAlarm) {
                configList.add(getString(R.string.statistics_label_set_temp_upper_limit_ext))
                configList.add(
                    toDisplayTemperature(
                        settings.externalTempHighLimit,
                        valueScale
                    ).toString() + tempUnit
                )
                configList.add(getString(R.string.statistics_label_set_temp_lower_limit_ext))
                configList.add(
                    toDisplayTemperature(
                        settings.externalTempLowLimit,
                        valueScale
                    ).toString() + tempUnit
                )
            } else {
                configList.add(getString(R.string.statistics_label_set_ext_temp_title))
                configList.add(getString(R.string.statistics_label_set_ext_sensor_disabled))
            }

            if (settings.isExternalPowered) {
                configList.add(getString(R.string.statistics_label_set_hum_upper_limit_ext))
                configList.add(settings.externalHumidityHighLimit.toString() + humidityUnit)
                configList.add(getString(R.string.statistics_label_set_hum_lower_limit_ext))
                configList.add(settings.externalHumidityLowLimit.toString() + humidityUnit)
            } else {
                configList.add(getString(R.string.statistics_label_set_ext_hum_title))
                configList.add(getString(R.string.statistics_label_set_ext_sensor_disabled))
            }
        }


        return configList
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_statistics, container, false)
    }

    /**
     * labelId may be null; putString then stores null, and a later restore skips the load.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_CURRENT_LABEL_ID, labelId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Views are wired before the load starts, so a label delivered by onLoaded finds the lists and
     * headers already set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerViews()
        loadLabelFromBundle(hostActivity.intent.extras)
    }

    /**
     * When the saved state carries an id, the label is loaded again. On recreation this can follow
     * a load that onViewCreated already started from the intent, and each onLoaded call rebuilds
     * every section through showLabel.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        val labelId = savedInstanceState?.getString(KEY_CURRENT_LABEL_ID)
        if (labelId != null) {
            this.labelId = labelId
            loadLabelFromBundle(savedInstanceState)
        }
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Label info, config and mark events are built on the calling thread. Statistics, external
     * statistics, append info and warning rows are built on Schedulers.io() and applied on the
     * main thread, so they can appear after the rest.
     */
    fun showLabel(label: Label) {
        // 刷新状态
        refreshResultStatus(label)

        // 记录仪信息
        val labelInfo = buildLabelInfo(label)
        // Every section clears its adapter or table before adding items, so a repeated showLabel
        // replaces earlier content instead of appending to it.
        infoAdapter.items.clear()
        for (item in labelInfo) {
            infoAdapter.items.add(TabulationAdapter.Item(item))
        }
        infoAdapter.notifyDataSetChanged()

        // 记录仪配置
        val configList = buildConfigList(label)
        configAdapter.items.clear()
        for (item in configList) {
            configAdapter.items.add(TabulationAdapter.Item(item))
        }
        configAdapter.notifyDataSetChanged()

        // 统计信息
        Observable.create { emitter: ObservableEmitter<ArrayList<String>?> ->
            val statisticsList = buildStatistics(label)
            emitter.onNext(statisticsList)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { statisticsList ->
                statisticsAdapter.items.clear()
                for (item in statisticsList!!) {
                    statisticsAdapter.items.add(TabulationAdapter.Item(item))
                }
                statisticsAdapter.notifyDataSetChanged()
            }

        val labelSetting = label.setting
        // The external grid is shown only when the label reports an external sensor, the setting
        // is LabelSettingBleExternal and at least one external channel is enabled. Otherwise it is
        // hidden again, which matters when showLabel runs a second time.
        if (label.hasExternalSensor && labelSetting is LabelSetting.LabelSettingBleExternal && (labelSetting.isExternalAlarm || labelSetting.isExternalPowered)) {
            requireView().findViewById<ConstraintLayout>(R.id.clLabelStatisticsExt).visibility = View.VISIBLE
            Observable.create { emitter: ObservableEmitter<ArrayList<String>?> ->
                val statisticsList = buildExternalStatistics(labelSetting)
                emitter.onNext(statisticsList)
                emitter.onComplete()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { statisticsList: ArrayList<String>? ->
                    extStatisticsAdapter.items.clear()
                    for (item in statisticsList!!) {
                        extStatisticsAdapter.items.add(TabulationAdapter.Item(item))
                    }
                    extStatisticsAdapter.notifyDataSetChanged()
                }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clLabelStatisticsExt).visibility = View.GONE
        }

        // 附加信息
        Observable.create { emitter: ObservableEmitter<ArrayList<String>> ->
            emitter.onNext(buildAppendInfo(label))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { appendInfoList ->
                appendInfoAdapter.items.clear()
                for (item in appendInfoList) {
                    appendInfoAdapter.items.add(TabulationAdapter.Item(item))
                }
                appendInfoAdapter.notifyDataSetChanged()
            }

        // 报警信息
        addDisposable(Observable.create { emitter: ObservableEmitter<String?> ->
            if (isViewAttached()) {
                // fillWarningTable runs here on the io thread, and only when isViewAttached() is
                // true. onNext is emitted either way, and the main-thread refresh looks the table
                // up through view?., so it is skipped when no view remains.
                val warningTableView = requireView().findViewById<TableView>(R.id.tableViewWarningInf)
                fillWarningTable(label, warningTableView)
            }
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ ->
                view?.findViewById<TableView>(R.id.tableViewWarningInf)?.refresh()
            })

        // 标记事件
        fillMarkEvents(label)
    }

    companion object {
        /**
         * This key serves both for the intent extras read in onViewCreated and for saved instance
         * state.
         */
        private const val KEY_CURRENT_LABEL_ID = "KEY_CURRENT_LABEL_ID"
    }
}
