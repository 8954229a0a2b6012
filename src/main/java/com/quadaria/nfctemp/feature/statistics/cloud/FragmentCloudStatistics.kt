/*
 * Shows one stored label recording as a read-only report: device info, configuration, summary
 * statistics, extra shipment text, a limit-violation table, marked events and an overall
 * normal/warning badge. The record path comes from the host activity's intent extras or from saved
 * state, and PullLabelJsonLoader reads it into a PullLabelDataBean. showStatistics then passes
 * that bean to one builder per section. Builders return flat string lists that are wrapped into
 * TabulationAdapter items, while the two tables are written directly into TableView widgets. Every
 * widget is reached through findCachedView, so view work has to happen between onViewCreated and
 * onDestroyView, which empties that cache.
 */
package com.quadaria.nfctemp.feature.statistics.cloud

import io.reactivex.schedulers.Schedulers
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.humidity.CheckResult
import app.humidity.TabulationAdapter
import app.label.data.LabelWarningEvaluator
import app.label.data.PullLabelJsonLoader
import app.label.util.DateUtils
import app.util2.Logger
import app.label.util.TemperatureConverter
import app.util.SettingsStore
import app.util2.ValueFormatter
import com.quadaria.label.driver.jni.THDecoder
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.feature.statistics.doc.ThresholdType
import com.quadaria.nfctemp.platform.search.PullLabelDataBean
import com.quadaria.nfctemp.widget.DisableScrollGridLayoutManager
import com.quadaria.nfctemp.widget.DividerItemDecoration
import com.quadaria.nfctemp.widget.TableView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date
import javax.inject.Inject

/**
 * Holds four grid adapters and a view cache that live as long as the fragment instance, while the
 * views they point into are recreated with each view lifecycle.
 */
@ActivityScoped
class FragmentCloudStatistics @Inject constructor() : BaseFragment() {

    /**
     * Path of the record JSON being shown. It is written by loadLabelFromBundle and
     * onViewStateRestored, and saved under the same key in onSaveInstanceState so a recreated
     * fragment can reload the same file.
     */
    private var labelJsonPath: String? = null

    /**
     * Two-column grid of label identity name/value pairs from buildLabelInfo.
     */
    private val infoAdapter: TabulationAdapter = TabulationAdapter()

    /**
     * Three-column grid fed by buildStatisticsInfo; each row is a name, a value, and the time it
     * occurred or an empty cell.
     */
    private val statisticsAdapter: TabulationAdapter = TabulationAdapter()

    /**
     * Two-column grid of shipment text pairs from buildAppendInfo.
     */
    private val appendAdapter: TabulationAdapter = TabulationAdapter()

    /**
     * Two-column grid of configuration pairs from buildLabelSettingInfo.
     */
    private val configAdapter: TabulationAdapter = TabulationAdapter()

    /**
     * Maps a view id to the view already found so repeated lookups skip findViewById. Entries
     * belong to the current view hierarchy and must be dropped when it is destroyed.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Read once when the fragment object is created, so every conversion in this class uses that
     * unit even if the setting changes while the fragment lives.
     */
    private val tempUnit = SettingsStore.getInstance().temperatureUnit

    /**
     * Rebuilds the mark-event table with three columns for temperature-only records and four when
     * humidity samples exist. With no marks or no start date, a single placeholder row numbered
     * "1" is shown, the table is refreshed and the method returns early. Otherwise each mark
     * becomes one row, with one refresh at the end.
     */
    private fun fillMarkEvents(info: PullLabelDataBean) {
        val markEvents = info.signs
        val startDate = info.recordMSG?.startDate
        // A record counts as temperature-only when the humidity list is missing or empty. This
        // choice fixes the column count, so the header and every row must come from the same
        // branch.
        val isOnlyTemp = info.hums == null || info.hums!!.isEmpty()

        // startDate is not used to place rows here, but a missing one is treated the same as
        // having no marks.
        if (markEvents == null || markEvents.isEmpty() || startDate == null) {
            if (isOnlyTemp) {
                (findCachedView(R.id.tableViewMarkEvent) as TableView).clear()
                    .setHeader(
                        getString(R.string.statistics_warn_number),
                        getString(R.string.statistics_warn_time),
                        getString(R.string.statistics_warn_temp)
                    )
                    .addRow(
                        "1", getString(R.string.statistics_warn_empty),
                        getString(R.string.statistics_warn_empty)
                    ).refresh()
            }else{
                (findCachedView(R.id.tableViewMarkEvent) as TableView).clear()
                    .setHeader(
                        getString(R.string.statistics_warn_number),
                        getString(R.string.statistics_warn_time),
                        getString(R.string.statistics_warn_temp),
                        getString(R.string.statistics_warn_hum)
                    )
                    .addRow(
                        "1", getString(R.string.statistics_warn_empty),
                        getString(R.string.statistics_warn_empty),
                        getString(R.string.statistics_warn_empty)
                    ).refresh()
            }
            return
        }

        val tempSymbol = SettingsStore.getInstance().temperatureSymbol
        var timeText: String?
        var tempText: String
        var humText: String
        var position: String

        if (isOnlyTemp) {
            (findCachedView(R.id.tableViewMarkEvent) as TableView).clear()
                .setHeader(
                    getString(R.string.statistics_warn_number),
                    getString(R.string.statistics_warn_time),
                    getString(R.string.statistics_warn_temp)
                )
            for (markEvent in markEvents) {
                // Mark time is taken as epoch milliseconds; a missing time leaves the cell null,
                // and addRow receives it as is.
                timeText = markEvent?.time?.let { time -> DateUtils.formatDateTimeLines(Date(time.toLong())) }
                // The stored temperature is converted to the display unit before the symbol is
                // appended; a missing value becomes an empty cell.
                tempText =  markEvent?.temp?.let { temp ->
                    TemperatureConverter.convertToUnit(temp.toFloat(), tempUnit).toString() + tempSymbol
                } ?: ""
                // Marks without a position are numbered 0 rather than skipped.
                position = (markEvent?.position ?: 0).toString()
                (findCachedView(R.id.tableViewMarkEvent) as TableView)
                    .addRow(position, timeText, tempText)
            }
        } else {
            val percentSign = SettingsStore.getInstance().percentSign
            (findCachedView(R.id.tableViewMarkEvent) as TableView).clear()
                .setHeader(
                    getString(R.string.statistics_warn_number),
                    getString(R.string.statistics_warn_time),
                    getString(R.string.statistics_warn_temp),
                    getString(R.string.statistics_warn_hum)
                )
            for (markEvent in markEvents) {
                timeText = markEvent?.time?.let { time -> DateUtils.formatDateTimeLines(Date(time.toLong())) }
                tempText = markEvent?.temp?.let { temp ->
                    TemperatureConverter.convertToUnit(temp.toFloat(), tempUnit).toString() + tempSymbol
                } ?: ""
                // Humidity is truncated to an integer, so 55.7 shows as 55 plus the percent sign,
                // while a negative value such as -1 is shown as an empty cell.
                humText = markEvent?.hum?.let { hum ->
                    val humValue = hum.toInt()
                    if (humValue < 0) "" else humValue.toString() + percentSign
                } ?: ""
                position = (markEvent?.position ?: 0).toString()
                (findCachedView(R.id.tableViewMarkEvent) as TableView)
                    .addRow(position, timeText, tempText, humText)
            }
        }
        (findCachedView(R.id.tableViewMarkEvent) as TableView).refresh()
    }

    /**
     * Produces the flat list for the three-column statistics grid, so items come in triples of
     * name, value and time-or-empty. Without both start and end dates it returns all eleven row
     * names with blank cells. Otherwise temperature rows appear only when temps exist and humidity
     * rows only when humidity samples exist. Record time and count rows always appear, and
     * start/stop rows appear only when temps exist.
     */
    private fun buildStatisticsInfo(info: PullLabelDataBean): ArrayList<String> {
        val startDate = info.recordMSG?.startDate
        val stopDate = info.recordMSG?.endDate
        if (startDate == null || stopDate == null) {
            return arrayListOf(
                getString(R.string.statistics_info_temp_max), "", "",
                getString(R.string.statistics_info_temp_min), "", "",
                getString(R.string.statistics_info_temp_average), "", "",
                getString(R.string.statistics_info_temp_mtk), "", "",
                getString(R.string.statistics_info_hum_max), "", "",
                getString(R.string.statistics_info_hum_min), "", "",
                getString(R.string.statistics_info_hum_average), "", "",
                getString(R.string.statistics_info_record_time), "", "",
                getString(R.string.statistics_info_record_amount), "", "",
                getString(R.string.statistics_info_record_start_time), "", "",
                getString(R.string.statistics_info_record_stop_time), "", ""
            )
        }

        val isOnlyTemp = info.hums == null || info.hums!!.isEmpty()
        // Display-unit copy of the samples, used for max, min and average; the original list is
        // kept for the MKT line.
        val temps = info.temps?.let { TemperatureConverter.toDisplayTemps(it, tempUnit) }
        val tempSymbol = SettingsStore.getInstance().temperatureSymbol
        // Sampling interval in minutes, used for every index-to-time conversion; a missing
        // configuration falls back to 1.
        val frequency = info.confSet?.frequency ?: 1
        val dataList = ArrayList<String>()
        temps?.let { ts ->
            val maxPosition = THDecoder.getInstance().maxPosition(ts, 0, ts.size)
            val minPosition = THDecoder.getInstance().minPosition(ts, 0, ts.size)
            val tempAverage = THDecoder.getInstance().average(ts)
            // MKT 使用原始数据计算，结果再转换单位
            val mkt = TemperatureConverter.convertToUnit(
                TemperatureConverter.averageTemperature(info.temps!!), tempUnit
            )
            dataList.add(getString(R.string.statistics_info_temp_max)) // 最高温度
            // The empty check guards the index lookup, so an empty list shows a formatted 0
            // instead of failing.
            dataList.add(ValueFormatter.formatTemperature(if (ts.isNotEmpty()) ts[maxPosition] else 0f) + tempSymbol)
            // Sample time is startDate plus index times interval in milliseconds. For index 3 and
            // a 5-minute interval that is 3 × 5 × 60000 = 900000 ms, fifteen minutes after start.
            dataList.add(
                DateUtils.formatDateTime(Date(startDate + maxPosition * frequency * 60000L))
            )
            dataList.add(getString(R.string.statistics_info_temp_min)) // 最低温度
            dataList.add(ValueFormatter.formatTemperature(if (ts.isNotEmpty()) ts[minPosition] else 0f) + tempSymbol)
            dataList.add(
                DateUtils.formatDateTime(Date(startDate + minPosition * frequency * 60000L))
            )
            dataList.add(getString(R.string.statistics_info_temp_average)) // 平均温度
            dataList.add(ValueFormatter.formatTemperature(tempAverage) + tempSymbol)
            // Average and MKT have no single time, so the third cell is left blank to keep the
            // triple layout aligned.
            dataList.add("")
            dataList.add(getString(R.string.statistics_info_temp_mtk)) // MKT
            dataList.add(ValueFormatter.formatTemperature(mkt) + tempSymbol)
            dataList.add("")
        }

        val percentSign = SettingsStore.getInstance().percentSign
        val humidities = info.hums
        // Humidity values are used as stored, with no unit conversion.
        if (!isOnlyTemp && humidities != null) {
            val maxPosition =
                THDecoder.getInstance().maxPosition(humidities, 0, humidities.size)
            val minPosition =
                THDecoder.getInstance().minPosition(humidities, 0, humidities.size)
            val humAverage = THDecoder.getInstance().average(humidities)
            dataList.add(getString(R.string.statistics_info_hum_max)) // 最高湿度
            dataList.add(
                ValueFormatter.formatHumidity(
                    if (humidities.isNotEmpty()) humidities[maxPosition] else 0f) + percentSign
            )
            dataList.add(
                DateUtils.formatDateTime(Date(startDate + maxPosition * frequency * 60000L))
            )
            dataList.add(getString(R.string.statistics_info_hum_min)) // 最低湿度
            dataList.add(
                ValueFormatter.formatHumidity(
                    if (humidities.isNotEmpty()) humidities[minPosition] else 0f) + percentSign
            )
            dataList.add(
                DateUtils.formatDateTime(Date(startDate + minPosition * frequency * 60000L))
            )
            dataList.add(getString(R.string.statistics_info_hum_average)) // 平均湿度
            dataList.add(ValueFormatter.formatHumidity(humAverage) + percentSign)
            dataList.add("")
        }
        // Record time counts intervals between samples, not samples. For example, 13 samples at a
        // 5-minute interval give 12 × 5 = 60 minutes, and zero or one sample gives 0.
        val number = if (temps == null || temps.size <= 1) {
            0
        } else {
            temps.size - 1
        }
        val time = number * frequency
        // The minutes value is formatted by DateUtils with the host activity passed in.
        val timeText = DateUtils.formatDurationLocalized(time, hostActivity)
        dataList.add(getString(R.string.statistics_info_record_time)) // 记录时间
        dataList.add(timeText)
        dataList.add("")
        dataList.add(getString(R.string.statistics_info_record_amount)) // 记录个数
        // Shows the number of samples, or 0 when temps are missing.
        dataList.add((temps?.size ?: 0).toString())
        dataList.add("")
        // Start and stop rows depend on temps being present, even though both dates are already
        // known to be non-null here.
        temps?.let {
            val startTime = DateUtils.formatDateTime(Date(startDate))
            val stopTime = DateUtils.formatDateTime(Date(stopDate))
            dataList.add(getString(R.string.statistics_info_record_start_time)) // 开始记录时间
            dataList.add(startTime)
            dataList.add("")
            dataList.add(getString(R.string.statistics_info_record_stop_time)) // 停止记录时间
            dataList.add(stopTime)
            dataList.add("")
        }
        return dataList
    }

    /**
     * Writes the limit-violation table with one row per limit: count, first violation time, total
     * duration in minutes and a status from LabelWarningEvaluator. This method only clears the
     * table, sets the header and adds rows; the caller refreshes it afterwards.
     */
    private fun fillWarningTable(info: PullLabelDataBean, statisticsView: TableView) {
        val startDate = info.recordMSG?.startDate
        val stopDate = info.recordMSG?.endDate
        statisticsView.clear()
            .setHeader(
                getString(R.string.statistics_warn_title),
                getString(R.string.statistics_warn_amount),
                getString(R.string.statistics_warn_first_time),
                getString(R.string.statistics_warn_amount_time),
                getString(R.string.statistics_warn_status)
            )

        // With no temperature samples or missing dates, four zero rows are written for all limits,
        // including the humidity ones, and the method stops.
        if (info.temps == null || info.temps!!.isEmpty() || startDate == null || stopDate == null) {
            statisticsView.addRow(getString(R.string.statistics_warn_temp_upper_limit), "0","", "0", "")
                .addRow(getString(R.string.statistics_warn_temp_lower_limit), "0","", "0", "")
                .addRow(getString(R.string.statistics_warn_hum_upper_limit), "0","", "0", "")
                .addRow(getString(R.string.statistics_warn_hum_lower_limit), "0","", "0", "")
            return
        }

        val isOnlyTemp = info.hums == null || info.hums!!.isEmpty()
        val temps = info.temps?.let { TemperatureConverter.toDisplayTemps(it, tempUnit) }
        val frequency = info.confSet?.frequency ?: 1

        // Both temperature limits are converted to the display unit so they compare against the
        // converted samples. Without a configuration neither temperature row is added.
        val highLimit = info.confSet?.let { TemperatureConverter.convertToUnit(it.temUpLimit, tempUnit) }
        val lowLimit = info.confSet?.let { TemperatureConverter.convertToUnit(it.temLowLimit, tempUnit) }
        if (temps != null && lowLimit != null && highLimit != null) {
            // Each result is read as two numbers: element 0 is the index where the violation
            // begins and element 1 is the number of violating samples. The second argument passed
            // is 0.
            val indexList = THDecoder.getInstance().overLimitFCount(temps, 0, highLimit)
            val lowIndexList = THDecoder.getInstance().underLimitFCount(temps, 0, lowLimit)

            val overMaxTempStartIndex = indexList[0].toInt()
            var overMaxTempCount = indexList[1].toInt()
            // adjustRecordCount only changes the count when the run starts at index 0. The
            // adjusted value drives the time cell and the duration, while the count column below
            // shows the unadjusted element 1.
            overMaxTempCount = adjustRecordCount(overMaxTempStartIndex, overMaxTempCount)
            // The first-violation time is blank when the adjusted count is 0. For example, start 0
            // and count 1 give an adjusted count of 0 and no time, though the count column reads
            // 1.
            val overMaxTempTime = if (overMaxTempCount != 0) DateUtils.formatDateTimeLines(
                Date(startDate + overMaxTempStartIndex.toLong() * frequency * 60000L)
            ) else ""
            // Duration in minutes: start 0, count 4 and interval 10 give an adjusted count of 3,
            // which yields 30 minutes.
            val overMaxDuration = overMaxTempCount * frequency
            // A SINGLE alarm type selects the serial threshold; any other value, including a
            // missing configuration, selects the accumulated one.
            val tempUpThreshold = if (info.confSet?.warningType == LabelSetting.AlarmType.SINGLE
                    .toString())
                ThresholdType.SERIAL_TEMP_UP_LIMIT
            else ThresholdType.ACCUMULATE_TEMP_UP_LIMIT
            val details = arrayOf(
                getString(R.string.statistics_warn_temp_upper_limit),
                indexList[1].toInt().toString(),
                overMaxTempTime, overMaxDuration.toString(),
                LabelWarningEvaluator.getWarningLabel(tempUpThreshold, info)
            )
            statisticsView.addRow(*details)

            val overMinTempStartIndex = lowIndexList[0].toInt()
            var overMinTempCount = lowIndexList[1].toInt()
            overMinTempCount = adjustRecordCount(overMinTempStartIndex, overMinTempCount)
            val overMinTempTime = if (overMinTempCount != 0) DateUtils.formatDateTimeLines(
                Date(startDate + overMinTempStartIndex.toLong() * frequency * 60000L)
            ) else ""
            val overMinDuration = overMinTempCount * frequency
            val tempDownThreshold = if (info.confSet?.warningType == LabelSetting.AlarmType.SINGLE
                    .toString())
                ThresholdType.SERIAL_TEMP_LOW_LIMIT
            else ThresholdType.ACCUMULATE_TEMP_LOW_LIMIT
            statisticsView.addRow(
                getString(R.string.statistics_warn_temp_lower_limit),
                lowIndexList[1].toInt().toString(),
                overMinTempTime, overMinDuration.toString(),
                LabelWarningEvaluator.getWarningLabel(tempDownThreshold, info)
            )
        }

        val humidities = info.hums
        // Humidity limits are used without unit conversion. Both limits and the humidity samples
        // must be present for the two humidity rows to appear.
        val highHumLimit = info.confSet?.humUpLimit?.toFloat()
        val lowHumLimit = info.confSet?.humLowLimit?.toFloat()
        if (!isOnlyTemp && humidities != null && highHumLimit != null && lowHumLimit != null) {
            val indexList = THDecoder.getInstance().overLimitFCount(humidities, 0, highHumLimit)
            val overMaxHumStartIndex = indexList[0].toInt()
            var overMaxHumCount = indexList[1].toInt()
            overMaxHumCount = adjustRecordCount(overMaxHumStartIndex, overMaxHumCount)
            val overMaxHumTime = if (overMaxHumCount != 0) DateUtils.formatDateTimeLines(
                Date(startDate + overMaxHumStartIndex.toLong() * frequency * 60000L)
            ) else ""
            val overMaxDuration = overMaxHumCount * frequency
            val humUpThreshold = if (info.confSet?.warningType == LabelSetting.AlarmType.SINGLE
                    .toString())
                ThresholdType.SERIAL_HUM_UP_LIMIT
            else ThresholdType.ACCUMULATE_HUM_UP_LIMIT
            statisticsView.addRow(
                getString(R.string.statistics_warn_hum_upper_limit),
                indexList[1].toInt().toString(),
                overMaxHumTime, overMaxDuration.toString(),
                LabelWarningEvaluator.getWarningLabel(humUpThreshold, info)
            )

            // Same start/count handling as the upper humidity limit, but using the under-limit
            // result.
            val lowIndexList = THDecoder.getInstance().underLimitFCount(humidities, 0, lowHumLimit)
            val overMinHumStartIndex = lowIndexList[0].toInt()
            var overMinHumCount = lowIndexList[1].toInt()
            overMinHumCount = adjustRecordCount(overMinHumStartIndex, overMinHumCount)
            val overMinHumTime = if (overMinHumCount != 0) DateUtils.formatDateTimeLines(
                Date(startDate + overMinHumStartIndex.toLong() * frequency * 60000L)
            ) else ""
            val overMinDuration = overMinHumCount * frequency
            val humDownThreshold = if (info.confSet?.warningType == LabelSetting.AlarmType.SINGLE
                    .toString())
                ThresholdType.SERIAL_HUM_DOWN_LIMIT
            else ThresholdType.ACCUMULATE_HUM_DOWN_LIMIT
            statisticsView.addRow(
                getString(R.string.statistics_warn_hum_lower_limit),
                lowIndexList[1].toInt().toString(),
                overMinHumTime, overMinDuration.toString(),
                LabelWarningEvaluator.getWarningLabel(humDownThreshold, info)
            )
        }
    }

    /**
     * Runs the overall warning check on the computation scheduler and sets the tvIsNormal badge on
     * the main thread. NORMAL gives green, EXCEPTION gives red, and any other result gives the
     * empty text on the primary colour. The emitter emits once and never completes; the
     * subscription is handed to addDisposable.
     */
    private fun subscribeCheckResult(info: PullLabelDataBean) {
        val disposable = Observable.create<CheckResult> {
            it.onNext(LabelWarningEvaluator.evaluateWarning(info))
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                when (result) {
                    CheckResult.NORMAL -> {
                        (findCachedView(R.id.tvIsNormal) as TextView)
                            .setText(getString(R.string.statistics_result_normal))
                        (findCachedView(R.id.tvIsNormal) as TextView)
                            .setBackgroundColor(resources.getColor(R.color.green))
                    }
                    CheckResult.EXCEPTION -> {
                        (findCachedView(R.id.tvIsNormal) as TextView)
                            .setText(getString(R.string.statistics_result_warning))
                        (findCachedView(R.id.tvIsNormal) as TextView)
                            .setBackgroundColor(resources.getColor(R.color.red))
                    }
                    else -> {
                        (findCachedView(R.id.tvIsNormal) as TextView)
                            .setText(getString(R.string.statistics_result_empty))
                        (findCachedView(R.id.tvIsNormal) as TextView)
                            .setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    }
                }
            }, {
                // Errors from the evaluator are only printed, so the badge keeps whatever it
                // showed before.
                it?.printStackTrace()
            })
        addDisposable(disposable)
    }

    /**
     * Drops one from a count whose run starts at the first sample: (0, 4) gives 3, (0, 0) stays 0,
     * and (2, 4) stays 4.
     */
    private fun adjustRecordCount(startIndex: Int, count: Int): Int {
        return if (startIndex == 0 && count >= 1) count - 1 else count
    }

    /**
     * Needs the fragment view to exist. It sets initial table headers, makes the toolbar back
     * button finish the host activity, and gives each grid a non-scrolling layout manager, a
     * divider and an adapter. Span counts match the builders' list shapes: 2 for name/value pairs
     * and 3 for the statistics triples.
     */
    private fun setupRecyclerViews() {
        setupTableHeaders()
        (findCachedView(R.id.llToolbarBack) as ConstraintLayout)
            .setOnClickListener { hostActivity.finish() }
        (findCachedView(R.id.tvToolBarTitle) as TextView)
            .text = getString(R.string.statistics_tab_detail)
        (findCachedView(R.id.rvLabelInfo) as RecyclerView).layoutManager =
            DisableScrollGridLayoutManager(hostActivity, 2, RecyclerView.VERTICAL, false)
        (findCachedView(R.id.rvLabelInfo) as RecyclerView)
            .addItemDecoration(DividerItemDecoration(hostActivity))
        (findCachedView(R.id.rvLabelInfo) as RecyclerView).adapter = infoAdapter
        (findCachedView(R.id.rvLabelConfig) as RecyclerView).layoutManager =
            DisableScrollGridLayoutManager(hostActivity, 2, RecyclerView.VERTICAL, false)
        (findCachedView(R.id.rvLabelConfig) as RecyclerView)
            .addItemDecoration(DividerItemDecoration(hostActivity))
        (findCachedView(R.id.rvLabelConfig) as RecyclerView).adapter = configAdapter
        (findCachedView(R.id.rvLabelStatistics) as RecyclerView)
            .layoutManager = DisableScrollGridLayoutManager(hostActivity, 3, RecyclerView.VERTICAL, false)
        (findCachedView(R.id.rvLabelStatistics) as RecyclerView)
            .addItemDecoration(DividerItemDecoration(hostActivity))
        (findCachedView(R.id.rvLabelStatistics) as RecyclerView)
            .adapter = statisticsAdapter
        (findCachedView(R.id.rvAppendInf) as RecyclerView).layoutManager =
            DisableScrollGridLayoutManager(hostActivity, 2, RecyclerView.VERTICAL, false)
        (findCachedView(R.id.rvAppendInf) as RecyclerView)
            .addItemDecoration(DividerItemDecoration(hostActivity))
        (findCachedView(R.id.rvAppendInf) as RecyclerView).adapter = appendAdapter
    }

    /**
     * Headers shown before any record is loaded; fillWarningTable and fillMarkEvents later replace
     * them with their own headers.
     */
    private fun setupTableHeaders() {
        (findCachedView(R.id.tableViewWarningInf) as TableView)
            .clear()
            .setHeader(
                getString(R.string.statistics_warning_type),
                getString(R.string.statistics_warning_count),
                getString(R.string.statistics_warning_first_time),
                getString(R.string.statistics_warning_count_time),
                getString(R.string.statistics_warning_status)
            ).refresh()
        (findCachedView(R.id.tableViewMarkEvent) as TableView)
            .clear()
            .setHeader(
                getString(R.string.statistics_mark_num),
                getString(R.string.statistics_mark_time),
                getString(R.string.statistics_mark_temp),
                getString(R.string.statistics_mark_hum)
            ).refresh()
    }

    /**
     * Nine name/value pairs of free text from the configuration; each value falls back to an empty
     * string when the configuration or the field is missing.
     */
    private fun buildAppendInfo(info: PullLabelDataBean): ArrayList<String> {
        return arrayListOf(
            getString(R.string.statistics_append_company),
            info.confSet?.company ?: "",
            getString(R.string.statistics_append_cargo_number),
            info.confSet?.barCode ?: "",
            getString(R.string.statistics_append_cargo_box_nb),
            info.confSet?.boxNB ?: "",
            getString(R.string.statistics_append_cargo_description),
            info.confSet?.produceIntro ?: "",
            getString(R.string.statistics_append_sender),
            info.confSet?.shipSender ?: "",
            getString(R.string.statistics_append_receiver),
            info.confSet?.shipReceiver ?: "",
            getString(R.string.statistics_append_send_address),
            info.confSet?.shippingAddr ?: "",
            getString(R.string.statistics_append_ship_to),
            info.confSet?.shipTo ?: "",
            getString(R.string.statistics_append_remark),
            info.confSet?.remark ?: ""
        )
    }

    /**
     * Builds configuration name/value pairs, and a null record yields seven pairs all marked as no
     * data. Otherwise the pair count varies. The stop-status pair appears only when a stop method
     * is set, humidity limits only when humidity samples exist, and the Bluetooth pair only when
     * that flag is present.
     */
    private fun buildLabelSettingInfo(info: PullLabelDataBean?): ArrayList<String> {
        if (info == null) {
            return arrayListOf(
                getString(R.string.statistics_label_set_boot_type), getString(R.string.statistics_label_set_no_data),
                getString(R.string.statistics_label_set_boot_delay), getString(R.string.statistics_label_set_no_data),
                getString(R.string.statistics_label_set_record_frequency), getString(R.string.statistics_label_set_no_data),
                getString(R.string.statistics_label_set_cur_status), getString(R.string.statistics_label_set_no_data),
                getString(R.string.statistics_label_set_warn_type), getString(R.string.statistics_label_set_no_data),
                getString(R.string.statistics_label_set_warn_delay), getString(R.string.statistics_label_set_no_data),
                getString(R.string.statistics_label_set_report_language), getString(R.string.statistics_label_set_no_data)
            )
        }

        var startMode: String? = null
        // Only the BUTTON and DELAY start modes map to text; any other or missing value shows an
        // empty cell.
        when (info.confSet?.startMethod) {
            LabelSetting.StartMode.BUTTON.toString() ->
                startMode = getString(R.string.statistics_label_set_boot_type_btn)
            LabelSetting.StartMode.DELAY.toString() ->
                startMode =
                    getString(R.string.statistics_label_set_boot_type_soft)
        }

        val settingInfo = arrayListOf(
            getString(R.string.statistics_label_set_boot_type),
            startMode?:"",
            getString(R.string.statistics_label_set_boot_delay),
            "${info.confSet?.startDelay ?: 0}" + getString(R.string.min),
            getString(R.string.statistics_label_set_record_frequency),
            "${info.confSet?.frequency ?: 0}" + getString(R.string.min)
        )

        // The stop method is compared by its string form against the SOFT and BUTTON trigger
        // names. Any other value still adds the title, with an empty value.
        if (info.confSet?.stopMethod != null) {
            var stopType: String? = null
            if (info.confSet?.stopMethod.toString() == LabelSetting.TriggerMode.SOFT.toString()) {
                stopType = getString(R.string.statistics_label_set_stop_type_soft)
            } else
                if (info.confSet?.stopMethod.toString() == LabelSetting.TriggerMode.BUTTON.toString()) {
                    stopType = getString(R.string.statistics_label_set_stop_type_hand)
                }
            settingInfo.add(getString(R.string.statistics_label_set_cur_status))
            settingInfo.add(stopType?:"")
        }

        // toString() on a missing value gives "null", which matches neither alarm name and falls
        // to the empty case.
        val warningType = when (info.confSet?.warningType.toString()) {
            LabelSetting.AlarmType.SINGLE.toString() ->
                getString(R.string.statistics_label_set_warn_type_single)
            LabelSetting.AlarmType.ACCUMULATE.toString() ->
                getString(R.string.statistics_label_set_warn_type_accumulate)
            else -> ""
        }

        settingInfo.add(getString(R.string.statistics_label_set_warn_type))
        settingInfo.add(warningType)

        settingInfo.add(getString(R.string.statistics_label_set_warn_delay))
        // Warning delay is truncated to whole minutes; a missing delay leaves the cell empty.
        settingInfo.add(info.confSet?.warningDelay?.let { it.toInt().toString() + getString(R.string.min) } ?: "")

        settingInfo.add(getString(R.string.statistics_label_set_report_language))
        // Report language is matched by name against CHINESE and ENGLISH; anything else shows an
        // empty cell.
        settingInfo.add(if (info.confSet?.reportLanguage.toString() == LabelSetting.Language.CHINESE.toString())
            getString(R.string.statistics_label_set_report_language_cn)
        else if (info.confSet?.reportLanguage.toString() == LabelSetting.Language.ENGLISH.toString())
            getString(R.string.statistics_label_set_report_language_en)
        else "")

        val tempSymbol = SettingsStore.getInstance().temperatureSymbol
        // 温度限值按用户偏好单位转换后展示
        val highLimit = info.confSet?.let {
            (TemperatureConverter.convertToUnit(it.temUpLimit, tempUnit)).toString() + tempSymbol
        } ?: ""
        val lowLimit = info.confSet?.let {
            (TemperatureConverter.convertToUnit(it.temLowLimit, tempUnit)).toString() + tempSymbol
        } ?: ""

        settingInfo.add(getString(R.string.statistics_label_set_temp_upper_limit))
        settingInfo.add(highLimit)

        settingInfo.add(getString(R.string.statistics_label_set_temp_lower_limit))
        settingInfo.add(lowLimit)

        // Humidity limits are printed as stored with the percent sign, with no conversion.
        if (info.hums != null && info.hums!!.isNotEmpty()) {
            val percentSign = SettingsStore.getInstance().percentSign
            settingInfo.add(getString(R.string.statistics_label_set_hum_upper_limit))
            settingInfo.add(
                info.confSet?.let {
                    "" + it.humUpLimit.toString() + percentSign
                } ?: ""
            )

            settingInfo.add(getString(R.string.statistics_label_set_hum_lower_limit))
            settingInfo.add(
                info.confSet?.let {
                    "" + it.humLowLimit.toString() + percentSign
                } ?: ""
            )
        }

        if ( info.confSet?.blueEnabled != null) {
            //标签是否保持蓝牙开启
            settingInfo.add(getString(R.string.statistics_label_set_keep_ble_title))
            // Only a flag value of 1 reads as enabled; any other value reads as disabled.
            settingInfo.add(
                if (info.confSet?.blueEnabled?.toInt() == 1)
                    getString(R.string.statistics_label_set_keep_ble_true)
                else getString(R.string.statistics_label_set_keep_ble_false)
            )
        }
        return settingInfo
    }

    /**
     * Four name/value pairs identifying the device. Sensor type text is chosen by matching the
     * stored string against the TEMP and TEMP_RH names, and is otherwise left empty.
     */
    private fun buildLabelInfo(info: PullLabelDataBean): ArrayList<String> {
        val sensorType = when (info.recordMSG?.sensorType) {
            FirmwareInfo.SensorType.TEMP.toString() -> { getString(R.string.statistics_temp) }
            FirmwareInfo.SensorType.TEMP_RH.toString() ->{ getString(R.string.statistics_temp_hum) }
            else -> ""
        }

        return arrayListOf(
            getString(R.string.statistics_label_id), info.confSet?.labelId?:"",
            getString(R.string.statistics_label_name), info.confSet?.labelNickName?:"",
            getString(R.string.statistics_label_firm_version), info.recordMSG?.hardwareVersion?:"",
            getString(R.string.statistics_label_sensor_type), sensorType
        )
    }

    /**
     * Label info and settings are built on the calling thread. Statistics and extra info are built
     * on the subscribeOn scheduler and applied on the main thread; warnings are filled on the main
     * thread. Mark events are
     * filled synchronously at the end.
     */
    fun showStatistics(label: PullLabelDataBean) {
        // Starts the badge evaluation first; its result arrives asynchronously.
        subscribeCheckResult(label)

        val list1 = buildLabelInfo(label)
        // Each adapter is cleared before refilling, so calling showStatistics again replaces the
        // rows rather than appending to them.
        infoAdapter.items.clear()
        list1.forEach { str -> infoAdapter.items.add(TabulationAdapter.Item(str)) }
        infoAdapter.notifyDataSetChanged()

        val list2 = buildLabelSettingInfo(label)
        configAdapter.items.clear()
        list2.forEach { str -> configAdapter.items.add(TabulationAdapter.Item(str)) }
        configAdapter.notifyDataSetChanged()

        // buildStatisticsInfo runs on the computation scheduler; only the adapter update is
        // delivered to the main thread.
        addDisposable(Observable.create<ArrayList<String>> { e ->
            e.onNext(buildStatisticsInfo(label))
            e.onComplete()
        }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                statisticsAdapter.items.clear()
                list.forEach { str -> statisticsAdapter.items.add(TabulationAdapter.Item(str)) }
                statisticsAdapter.notifyDataSetChanged()
            })

        addDisposable(Observable.create<ArrayList<String>> { e ->
            e.onNext(buildAppendInfo(label))
            e.onComplete()
        }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                appendAdapter.items.clear()
                list.forEach { str -> appendAdapter.items.add(TabulationAdapter.Item(str)) }
                appendAdapter.notifyDataSetChanged()
            })

        // The emitted empty string is only a trigger that moves fillWarningTable onto the main
        // thread after a scheduler hop, where the table is then refreshed.
        addDisposable(Observable.create<String> { e ->
            e.onNext("")
            e.onComplete()
        }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                fillWarningTable(label, findCachedView(R.id.tableViewWarningInf) as TableView)
                (findCachedView(R.id.tableViewWarningInf) as TableView).refresh()
            })

        // When showStatistics is called on the main thread, as from onViewCreated, the main-thread
        // callbacks above are posted to run later. The mark-event table is therefore filled before
        // the statistics, extra info and warning tables.
        fillMarkEvents(label)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the statistics layout; its views are looked up later through findCachedView.
        return inflater.inflate(R.layout.fragment_statistics, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the current path so onViewStateRestored can reload the same record after
        // recreation.
        outState.putString("KEY_CURRENT_LABEL_JSON_PATH", labelJsonPath)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Grids and headers are wired before the record is loaded, so the builders' output lands
        // in adapters already attached to their lists.
        setupRecyclerViews()
        // The first load reads the path from the host activity's intent extras.
        loadLabelFromBundle(hostActivity.intent.extras)
    }

    override fun onViewStateRestored(bundle: Bundle?) {
        // When saved state holds a path, the record is loaded again from that state. onViewCreated
        // has already loaded from the intent at this point, so the sections are rebuilt a second
        // time.
        if (bundle?.getString("KEY_CURRENT_LABEL_JSON_PATH") != null) {
            labelJsonPath = bundle.getString("KEY_CURRENT_LABEL_JSON_PATH")
            loadLabelFromBundle(bundle)
        }
        super.onViewStateRestored(bundle)
    }

    private fun loadLabelFromBundle(bundle: Bundle?) {
        // A missing bundle or path is logged and leaves the screen with its initial headers and
        // empty grids.
        if (bundle == null) {
            Logger.warn("FragmentStatistics bundle == null")
            return
        }
        labelJsonPath = bundle.getString("KEY_CURRENT_LABEL_JSON_PATH")
        if (labelJsonPath == null) {
            Logger.warn("FragmentStatistics labelJsonPath == null")
            return
        }
        // A record that cannot be read gives null, and nothing is shown and nothing is logged.
        val pullLabelDataBean = PullLabelJsonLoader.readPullLabelData(labelJsonPath!!)
        if (pullLabelDataBean != null) {
            showStatistics(pullLabelDataBean)
        }
    }

    /**
     * Returns the cached view for the id, or looks it up in the current fragment view and caches
     * it. When the fragment has no view it returns null and caches nothing. Callers cast the
     * result directly, so they must run while the view exists.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache[viewId] != null) {
            return viewCache[viewId]
        }
        val findViewById = this.view?.findViewById<View>(viewId) ?: return null
        viewCache[viewId] = findViewById
        return findViewById
    }

    override fun clearCache() {
        // After the map is emptied, the next lookups go to the current view hierarchy.
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache after the superclass teardown so references to the destroyed views are
        // not reused once the view is recreated.
        clearCache()
    }
}
