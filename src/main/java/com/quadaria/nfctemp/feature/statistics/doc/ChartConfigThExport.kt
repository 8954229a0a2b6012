/*
 * Draws a label's temperature and humidity curves on a ThLineChart, with limit lines, a
 * time-labelled x axis and highlighted sample points. The constructor applies fixed chart styling.
 * After that, either displayLabel draws from a Label's stored setting, taking an external-sensor
 * path or a standard one, or displayDataAsync draws from a pulled PullLabelDataBean on the chart's
 * UI thread. Every path sets the x-axis formatter from a start time and sample interval, then
 * styles the legend and sets the left-axis temperature bounds and limit lines. It then sets the
 * right axis to humidity or to a mirror of temperature, builds clamped entries, fills data set 0
 * (temperature) and data set 1 (humidity), and highlights points. resolveMode picks the
 * THChartMode given to the constructor and must follow the same external-path condition as
 * displayLabel.
 */
package com.quadaria.nfctemp.feature.statistics.doc

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.THChartMode
import com.github.mikephil.charting.charts.ThLineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.platform.search.PullLabelDataBean
import com.quadaria.nfctemp.widget.MarkMarkerView
import device.codec.toDisplayTemperature
import app.util2.ValueFormatter
import app.humidity.ChartGestureHandler
import app.humidity.HumidityChart
import app.humidity.TemperatureChart
import app.label.util.DateUtils
import app.util2.Logger
import app.label.util.TemperatureConverter
import app.util.DeviceHelper
import app.util.SettingsStore
import app.util.TempUnitFormatter
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.Executors

/**
 * Owns one chart for its lifetime: the chart and mode are fixed at construction, and the language
 * is turned into ReportStrings for legend, limit-line and axis texts.
 */
class ChartConfigThExport(
    private val chart: ThLineChart,
    private val mode: THChartMode,
    language: LabelSetting.Language
) {

    /**
     * Shadows the constructor parameter, so from here on language means the ReportStrings lookup.
     * Its tempShort, humShort, hiMarker and loMarker feed the data-set labels and limit-line
     * texts.
     */
    private val language = ReportStrings.forLanguage(language)

    /**
     * Red marks every high limit line and blue every low limit line on both axes, whether the axis
     * shows temperature or humidity.
     */
    private val tempLimitColor = Color.RED
    private val humLimitColor = Color.BLUE
    /**
     * Attached to the chart in configureChart, which only init calls, so reassigning this field
     * later does not reach the chart.
     */
    private var gestureListener: OnChartGestureListener = ChartGestureHandler(chart)

    /**
     * Line colors stay 0 until loadLineColors runs in init, so data sets must only be created
     * after construction.
     */
    private var tempColor = 0
    private var humColor = 0

    /**
     * Colors are loaded before configureChart so that everything built afterwards sees the
     * resource colors; both steps run once per instance.
     */
    init {
        loadLineColors()
        configureChart()
    }

    // Marks the recorded sign positions on the temperature (and humidity) curves.
    private fun highlightSigns(dataBean: PullLabelDataBean) {
        // No signs means nothing to highlight, and no temperatures means no range to check
        // positions against. In both cases the method returns early and leaves any earlier
        // highlights in place.
        val signList = dataBean.signs ?: return

        val tempList = dataBean.temps
        val dataSize = tempList?.size ?: return

        val humList = dataBean.hums
        // With no humidity only data set 0 exists, so each sign yields at most one highlight; with
        // humidity, each valid sign yields a pair at the same x, one on data set 0 and one on data
        // set 1.
        if (humList == null || humList.isEmpty()) {
            val dataSetTemp = chart.data.getDataSetByIndex(0) as ILineDataSet
            val signCount = signList.size
            // Slots for dropped signs stay null and are filtered out before highlighting, so the
            // array length only bounds the count.
            val highlights = arrayOfNulls<Highlight>(signCount)
            for (signIndex in 0 until signCount) {
                val position = signList[signIndex].position
                // A sign is kept only if its position is a valid sample index: with 120
                // temperatures, positions 0 to 119 pass, while 120 or null are dropped.
                val inRange = position != null && position in 0 until dataSize
                if (inRange) {
                    val x = position!!.toFloat()
                    val y = dataSetTemp.getEntryForIndex(signIndex).y
                    highlights[signIndex] = Highlight(x, y, 0)
                }
            }
            chart.highlightValues(highlights.filterNotNull().toTypedArray())
        } else {
            // A capacity of two per sign matches the temperature and humidity highlights added for
            // each kept sign.
            val highlights = ArrayList<Highlight>(signList.size * 2)
            val dataSetTemp = chart.data.getDataSetByIndex(0) as ILineDataSet
            val dataSetRh = chart.data.getDataSetByIndex(1) as ILineDataSet
            for (signIndex in 0 until signList.size) {
                val position = signList[signIndex].position
                val inRange = position != null && position in 0 until dataSize
                if (inRange) {
                    val x = position!!.toFloat()
                    highlights.add(Highlight(x, dataSetTemp.getEntryForIndex(signIndex).y, 0))
                    highlights.add(Highlight(x, dataSetRh.getEntryForIndex(signIndex).y, 1))
                }
            }
            chart.highlightValues(highlights.toTypedArray())
        }
    }

    /**
     * Builds the left-axis temperature set in the color from loadLineColors. The label given here
     * is replaced by language.tempShort in updateDataSets, its only caller.
     */
    private fun createTempDataSet(data: List<Entry>): LineDataSet {
        val dataSet = LineDataSet(data, "" + language.tempShort + "℃")
        dataSet.setDrawIcons(false)
        dataSet.color = tempColor
        dataSet.setCircleColor(tempColor)
        dataSet.lineWidth = 1f
        dataSet.circleRadius = 2f
        Logger.debug("data.size <= 1 is ${data.size <= 1}")
        // Circles are drawn only for zero or one entry, so a lone sample stays visible as a dot
        // while longer series show just the line.
        dataSet.setDrawCircles(data.size <= 1)
        dataSet.setDrawCircleHole(false)
        dataSet.valueTextSize = 9f
        dataSet.formLineWidth = 1f
        dataSet.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        dataSet.formSize = 15f
        dataSet.setDrawValues(false)
        // Binds the temperature series to the left axis, whose bounds and limit lines come from
        // setTempLimitLines.
        dataSet.axisDependency = YAxis.AxisDependency.LEFT
        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.setDrawVerticalHighlightIndicator(false)
        return dataSet
    }

    /**
     * Draws the chart from a label's stored setting on the calling thread. Without a setting it
     * logs and returns, and createTime must be non-null because it seeds the x-axis time labels.
     * The external path is taken only for an update of a label that has an external sensor and an
     * external-type setting, which matches resolveMode.
     */
    fun displayLabel(label: Label, fragment: Fragment, isUpdate: Boolean = false) {
        val setting = label.setting
        if (setting == null) {
            Logger.error("setting == null")
            return
        }
        // The typeface is loaded from assets on every call and passed to the legend and limit-line
        // labels.
        val tf = Typeface.createFromAsset(chart.context.assets, "OpenSans-Regular.ttf")
        // Axis formatting and legend styling come first, so they apply whichever rendering path
        // follows.
        setupXAxis(setting.createTime!!.time.time, setting.sampleInterval.toInt())
        styleLegend(tf)
        if (isUpdate && label.hasExternalSensor && setting is LabelSetting.LabelSettingBleExternal) {
            renderExternalSetting(setting, tf, fragment)
        } else {
            renderSetting(setting, tf, fragment)
        }
    }

    /**
     * Draws from pulled data rather than a stored label. The listener is told when drawing
     * finishes or when required data is missing, but it is not called when the fragment is
     * leaving.
     */
    fun displayDataAsync(
        dataBean: PullLabelDataBean,
        listener: OnDisplayListener,
        fragment: Fragment
    ) {
        // Each call starts its own single-thread executor. shutdown() lets the queued task finish
        // and then releases the thread, so the executor is not reused. The rendering and the
        // listener run on the chart's UI thread.
        val service = Executors.newSingleThreadExecutor()
        service.execute {
            chart.post { loadAndRenderData(dataBean, listener, fragment) }
        }
        service.shutdown()
    }

    /**
     * Reads the start time, interval, unit, values and limits from the bean. It stops early, still
     * calling onDataReady, if the start time, the temperatures or either temperature limit is
     * missing.
     */
    private fun loadAndRenderData(
        dataBean: PullLabelDataBean,
        listener: OnDisplayListener,
        fragment: Fragment
    ) {
        val tf = Typeface.createFromAsset(chart.context.assets, "OpenSans-Regular.ttf")
        val recordMessage = dataBean.recordMSG
        val startTime = recordMessage?.startDate
        val confSet = dataBean.confSet
        // A missing configuration falls back to one minute per sample for the time labels.
        val sampleInterval = confSet?.frequency ?: 1
        val tempUnit = SettingsStore.getInstance().temperatureUnit
        // Checked before any chart state changes, so a bean without a start date leaves the chart
        // as it was.
        if (startTime == null) {
            listener.onDataReady()
            return
        }
        setupXAxis(startTime, sampleInterval)
        styleLegend(tf)

        val rawTempValues = dataBean.temps
        val tempValues = rawTempValues?.let {
            TemperatureConverter.toDisplayTemps(it, tempUnit)
        }
        if (tempValues == null) {
            Logger.error("tempValues == null")
            listener.onDataReady()
            return
        }
        val confSet2 = dataBean.confSet
        val tempHigh = confSet2?.let {
            TemperatureConverter.convertToUnit(it.temUpLimit, tempUnit)
        }
        val tempLow = confSet2?.let {
            TemperatureConverter.convertToUnit(it.temLowLimit, tempUnit)
        }
        if (tempHigh == null || tempLow == null) {
            listener.onDataReady()
            return
        }
        val humValues = dataBean.hums
        // confSet2 is non-null here because tempHigh was derived from it. Alarm mode is on when
        // the stored warning type string differs from the NO_ALARM name.
        val nAlarm = confSet2!!.warningType != LabelSetting.AlarmType.NO_ALARM.toString()
        val tempMax = TemperatureChart.calcAxisMax(tempUnit, tempValues, tempHigh, nAlarm)
        val tempMin = TemperatureChart.calcAxisMin(tempUnit, tempValues, tempLow, nAlarm)
        val unitStr = TempUnitFormatter.format(language, tempUnit)
        setTempLimitLines(tempHigh, tempLow, tf, tempMax, tempMin, nAlarm, unitStr)

        val humHigh = dataBean.confSet?.humUpLimit
        val humLow = dataBean.confSet?.humLowLimit
        // Humidity is plotted only when the values and both limits exist. The right axis then
        // spans HumidityChart's computed range without limit lines (show is false) and uses
        // integer labels. Otherwise it repeats the temperature range with limit lines and
        // one-decimal labels.
        if (humValues != null && !humValues.isEmpty() && humHigh != null && humLow != null) {
            val percentUnit = SettingsStore.getInstance().percentSign
            val humTempHigh = humHigh.toFloat()
            val humTempLow = humLow.toFloat()
            val humMax = HumidityChart.upperLimit(humValues, humHigh, nAlarm)
            val humMin = HumidityChart.lowerLimit(humValues, humLow, nAlarm)
            setRightAxisLimits(false, humTempHigh, humTempLow, tf, humMax, humMin, false, percentUnit)
        } else {
            setRightAxisLimits(true, tempHigh, tempLow, tf, tempMax, tempMin, true, unitStr)
        }
        // Entries are clamped to the range of the active unit: Celsius values to -50..80, and
        // Fahrenheit values to the converted bounds.
        val tempEntries = if (tempUnit == ThValues.TempScale.CENTIGRADE) {
            buildCelsiusEntries(tempValues)
        } else {
            buildFahrenheitEntries(tempValues)
        }
        val humEntries = buildHumEntries(humValues)
        // If the fragment is being removed or has no view, nothing is pushed to the chart and the
        // listener is not called, although the axes were already changed above.
        if (fragment.isRemoving || fragment.view == null) {
            return
        }
        updateDataSets(tempEntries, humEntries)
        // Highlights are applied after updateDataSets because highlightSigns reads entries from
        // the data sets just filled.
        highlightSigns(dataBean)
        listener.onDataReady()
    }

    /**
     * Draws the external-sensor variant: values, limits and the humidity flag come from the
     * external container for the label's unit.
     */
    private fun renderExternalSetting(
        setting: LabelSetting.LabelSettingBleExternal,
        tf: Typeface,
        fragment: Fragment
    ) {
        val label = setting.label!!
        val tempUnit = DeviceHelper.getTemperatureUnit(label)
        val thExtValues = setting.thValues as ThValues.ThValuesExternal
        // With alarms enabled the temperature array is empty. Here it only serves the null check,
        // because the axis bounds use the container's temperatureValues.
        val tempValues = if (setting.isAlarmEnabled)
            FloatArray(0)
        else
            thExtValues.getTempValues(tempUnit)
        if (tempValues == null) {
            Logger.error("tempValues == null")
            return
        }
        val sampleCount = thExtValues.precisionValue
        // The x axis is fixed to sample indices 0 to precisionValue minus 1; for a precisionValue
        // of 144 the axis runs from 0 to 143.
        chart.xAxis.axisMinimum = 0.0f
        chart.xAxis.axisMaximum = sampleCount.toFloat() - 1
        val nAlarm = setting.alarmType != LabelSetting.AlarmType.NO_ALARM
        val tempHigh = toDisplayTemperature(setting.externalTempHighLimit, tempUnit)
        val tempLow = toDisplayTemperature(setting.externalTempLowLimit, tempUnit)
        val extContainer = thExtValues.getExtContainer(tempUnit)
        val extTempValues = extContainer!!.temperatureValues!!
        val extHumValues = extContainer!!.humidityValues
        val tempMax = TemperatureChart.calcAxisMax(tempUnit, extTempValues, tempHigh, nAlarm)
        val tempMin = TemperatureChart.calcAxisMin(tempUnit, extTempValues, tempLow, nAlarm)

        val noHumidity = !extContainer!!.hasHumidityValues
        val unitStr = TempUnitFormatter.format(language, tempUnit)
        setTempLimitLines(tempHigh, tempLow, tf, tempMax, tempMin, nAlarm, unitStr)
        // Without humidity the right axis mirrors the temperature scale with no limit lines. With
        // humidity it spans a fixed 0..100 and shows the humidity limit lines only in alarm mode.
        if (noHumidity || extHumValues.isEmpty()) {
            setRightAxisLimits(false, tempHigh, tempLow, tf, tempMax, tempMin, true, unitStr)
        } else {
            val humHigh = setting.externalHumidityHighLimit
            val humLow = setting.externalHumidityLowLimit
            val percentUnit = SettingsStore.getInstance().percentSign
            setRightAxisLimits(nAlarm, humHigh, humLow, tf, 100f, 0f, false, percentUnit)
        }
        // Entries come from the container's valueList, not from the arrays used for the axis
        // bounds.
        val tempEntries = if (tempUnit == ThValues.TempScale.CENTIGRADE) {
            TemperatureChart.toCentigradeEntries(extContainer!!.valueList!!)
        } else {
            TemperatureChart.toFahrenheitEntries(extContainer!!.valueList!!)
        }
        val humEntries = HumidityChart.toEntries(extContainer!!.valueList!!)
        if (fragment.isRemoving || fragment.view == null) {
            return
        }
        updateDataSets(tempEntries, humEntries)
        Logger.debug("${label!!.id}, hums count:${humEntries.size}")
        // Points are highlighted only once the container reports itself complete.
        if (extContainer!!.isComplete) {
            highlightPoints(label)
        }
    }

    /**
     * Draws the standard variant from the setting's ThValues, using the label's own temperature
     * unit for limits and entries.
     */
    private fun renderSetting(setting: LabelSetting, tf: Typeface, fragment: Fragment) {
        val label = setting.label!!
        val tempUnit = DeviceHelper.getTemperatureUnit(label)
        val temperatureOnly = label!!.isTemperatureOnly
        val thValues = setting.thValues
        // In alarm mode the temperature array is empty, which yields an empty temperature data
        // set.
        val tempValues = if (setting.isAlarmEnabled)
            FloatArray(0)
        else
            thValues!!.getTempValues(tempUnit)
        if (tempValues == null) {
            Logger.error("tempValues == null")
            return
        }
        val nAlarm = setting.alarmType != LabelSetting.AlarmType.NO_ALARM
        // Humidity is left empty when alarms are enabled or when temperatureOnly is set. In the second
        // case the right axis repeats the temperature scale.
        val humValues = if (setting.isAlarmEnabled || temperatureOnly)
            FloatArray(0)
        else
            thValues!!.values
        val tempHigh = toDisplayTemperature(setting.tempHighLimit, tempUnit)
        val tempLow = toDisplayTemperature(setting.tempLowLimit, tempUnit)
        val tempMax = TemperatureChart.calcAxisMax(tempUnit, tempValues, tempHigh, nAlarm)
        val tempMin = TemperatureChart.calcAxisMin(tempUnit, tempValues, tempLow, nAlarm)
        val unitStr = TempUnitFormatter.format(language, tempUnit)
        setTempLimitLines(tempHigh, tempLow, tf, tempMax, tempMin, nAlarm, unitStr)
        // A temperature-only label gets a right axis that mirrors the temperature scale without
        // limit lines. Otherwise the right axis is fixed to 0..100, with humidity limit lines in
        // alarm mode only.
        if (temperatureOnly || humValues == null) {
            setRightAxisLimits(false, tempHigh, tempLow, tf, tempMax, tempMin, true, unitStr)
        } else {
            val humHigh = setting.humidityHighLimit
            val humLow = setting.humidityLowLimit
            val percentUnit = SettingsStore.getInstance().percentSign
            setRightAxisLimits(nAlarm, humHigh, humLow, tf, 100f, 0f, false, percentUnit)
        }
        val tempEntries = if (tempUnit == ThValues.TempScale.CENTIGRADE) {
            buildCelsiusEntries(tempValues)
        } else {
            buildFahrenheitEntries(tempValues)
        }
        val humEntries = buildHumEntries(humValues)
        if (fragment.isRemoving || fragment.view == null) {
            return
        }
        updateDataSets(tempEntries, humEntries)
        Logger.debug("${label!!.id}, hums count:${humEntries.size}")
        // Unlike the external path, highlighting here does not depend on a completeness flag.
        highlightPoints(label)
    }

    /**
     * Entries use the array index as x, matching the sample-index x axis. Null or empty input
     * gives an empty list, which updateDataSets treats as no humidity set.
     */
    private fun buildHumEntries(humValues: FloatArray?): List<Entry> {
        val entries = ArrayList<Entry>()
        if (humValues != null && humValues.isNotEmpty()) {
            for (i in humValues.indices) {
                var humValue = humValues[i]
                // Values outside 0..100 are pinned to 100 when above, otherwise to 0
                if (humValue !in 0f..100f) {
                    // NaN also fails the range test and, being neither below 0 nor above 100,
                    // becomes 0; for example, 104.5 becomes 100 and -2 becomes 0.
                    humValue = if (humValue < 0f || !(humValue > 100f)) 0f else 100f
                }
                val entry = Entry(i.toFloat(), humValue)
                entries.add(entry)
            }
        }
        return entries
    }

    private fun buildCelsiusEntries(tempValues: FloatArray?): List<Entry> {
        val entries = ArrayList<Entry>()
        if (tempValues == null) return entries
        for (i in tempValues.indices) {
            var v = tempValues[i]
            // Celsius readings are clamped to -50..80, so 85.3 plots as 80 and -60 as -50; x is
            // the sample index.
            if (v < -50) v = -50f else if (v > 80) v = 80f
            val entry = Entry(i.toFloat(), v)
            entries.add(entry)
        }
        return entries
    }

    private fun buildFahrenheitEntries(tempValues: FloatArray?): List<Entry> {
        val entries = ArrayList<Entry>()
        if (tempValues == null) return entries
        val converter = TemperatureConverter
        // The Fahrenheit bounds are computed from -40 and 80 Celsius via the converter, and each
        // value is clamped between them.
        val tempFMax = converter.celsiusToFahrenheit(80.0f)
        val tempFMin = converter.celsiusToFahrenheit(-40.0f)
        for (i in tempValues.indices) {
            var v = tempValues[i]
            if (v < tempFMin) v = tempFMin else if (v > tempFMax) v = tempFMax
            val entry = Entry(i.toFloat(), v)
            entries.add(entry)
        }
        return entries
    }

    /**
     * Applies fixed styling once, from init. It sets the gesture listener, turns off the
     * description, disables touch and applies the given chart mode. It also binds a marker view to
     * the chart and keeps the right axis off until setRightAxisLimits enables it.
     */
    private fun configureChart() {
        chart.onChartGestureListener = gestureListener
        chart.description.isEnabled = false
        chart.setTouchEnabled(false)
        chart.dragDecelerationFrictionCoef = 0.9f
        chart.isDragEnabled = true
        chart.setScaleEnabled(true)
        chart.setDrawGridBackground(false)
        chart.isHighlightPerDragEnabled = true
        chart.setPinchZoom(true)
        chart.getAxisRight().isEnabled = false
        chart.setChartMode(mode)
        chart.setTouchEnabled(false)
        val markerView: MarkerView = MarkMarkerView(chart.context, R.layout.mark_marker_view)
        markerView.setChartView(chart)
        chart.marker = markerView
    }

    /**
     * Sets the left axis to tempMin..tempMax with ten labels of one-decimal values, then draws
     * high and low limit lines only in alarm mode. Existing limit lines are removed first, so
     * repeated renders do not stack them.
     */
    private fun setTempLimitLines(
        tempHigh: Float,
        tempLow: Float,
        tf: Typeface,
        tempMax: Float,
        tempMin: Float,
        nAlarm: Boolean,
        unitStr: String
    ) {
        val leftAxis = chart.getAxisLeft()
        leftAxis.removeAllLimitLines()
        leftAxis.setAxisMaximum(tempMax)
        leftAxis.setAxisMinimum(tempMin)
        leftAxis.setLabelCount(10)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.enableGridDashedLine(10.0f, 10.0f, 0.0f)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawLimitLinesBehindData(true)
        leftAxis.setValueFormatter(
            IAxisValueFormatter {
                    value: Float,
                    axis: AxisBase -> formatTempAxisValue(value, axis)
            }
        )
        leftAxis.getLimitLines().clear()
        if (nAlarm) {
            // The label text truncates toward zero: a high limit of 8.6 reads as 8 followed by the
            // unit and hiMarker, and -2.7 reads as -2.
            val tempHighText = tempHigh.toInt().toString() + unitStr + "" + language.hiMarker
            val tempHighLimitLine = LimitLine(tempHigh, tempHighText)
            tempHighLimitLine.setLineWidth(1.0f)
            tempHighLimitLine.enableDashedLine(10.0f, 5.0f, 0.0f)
            tempHighLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM)
            tempHighLimitLine.setTextSize(10.0f)
            tempHighLimitLine.typeface = tf
            tempHighLimitLine.textColor = tempLimitColor
            tempHighLimitLine.lineColor = tempLimitColor
            val tempLowText = tempLow.toInt().toString() + unitStr + "" + language.loMarker
            val tempLowLimitLine = LimitLine(tempLow, tempLowText)
            tempLowLimitLine.setLineWidth(1.0f)
            tempLowLimitLine.enableDashedLine(10.0f, 5.0f, 0.0f)
            tempLowLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP)
            tempLowLimitLine.setTextSize(10.0f)
            tempLowLimitLine.typeface = tf
            tempLowLimitLine.textColor = humLimitColor
            tempLowLimitLine.lineColor = humLimitColor
            leftAxis.addLimitLine(tempHighLimitLine)
            leftAxis.addLimitLine(tempLowLimitLine)
        }
    }

    /**
     * The axis argument is unused; every left-axis label is the value passed through
     * roundToOneDecimal.
     */
    private fun formatTempAxisValue(value: Float, axis: AxisBase): String {
        return ValueFormatter.roundToOneDecimal(value).toString()
    }

    private fun styleLegend(tf: Typeface) {
        val l = chart.getLegend()
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        l.setDrawInside(false)
        l.setTypeface(tf)
        l.setForm(Legend.LegendForm.LINE)
    }

    /**
     * Enables and configures the right axis, which configureChart turned off, bounding it by
     * humMin..humMax. isString picks one-decimal labels, used when mirroring temperature, or
     * truncated integers, used for humidity. show adds the red high and blue low limit lines, each
     * labelled with its value as an integer.
     */
    private fun setRightAxisLimits(
        show: Boolean,
        humHigh: Float,
        humLow: Float,
        tf: Typeface,
        humMax: Float,
        humMin: Float,
        isString: Boolean,
        unitStr: String
    ) {
        val rightAxis = chart.getAxisRight()
        rightAxis.setAxisMaximum(humMax)
        rightAxis.setAxisMinimum(humMin)
        rightAxis.setLabelCount(10)
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setGranularityEnabled(false)
        rightAxis.setValueFormatter(
            IAxisValueFormatter {
                    value: Float,
                    axis: AxisBase -> formatRightAxisValue(isString, value, axis)
            }
        )
        rightAxis.setEnabled(true)
        rightAxis.getLimitLines().clear()
        if (show) {
            val rightHigh =
                LimitLine(humHigh, humHigh.toInt().toString() + unitStr + language.hiMarker)
            rightHigh.setLineWidth(1.0f)
            rightHigh.enableDashedLine(10.0f, 0.0f, 0.0f)
            rightHigh.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM)
            rightHigh.setTextColor(tempLimitColor)
            rightHigh.setTextSize(10.0f)
            rightHigh.setTypeface(tf)
            val rightLimit = rightHigh
            rightLimit.lineColor = tempLimitColor
            val rightLow = LimitLine(humLow, humLow.toInt().toString() + unitStr + language.loMarker)
            rightLow.setLineWidth(1.0f)
            rightLow.enableDashedLine(10.0f, 0.0f, 0.0f)
            rightLow.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP)
            rightLow.setTextSize(10.0f)
            rightLow.setTextColor(humLimitColor)
            rightLow.setTypeface(tf)
            val rightLimit2 = rightLow
            rightLimit2.lineColor = humLimitColor
            rightAxis.addLimitLine(rightHigh)
            rightAxis.addLimitLine(rightLow)
        }
    }

    /**
     * For example, 57.9 prints as 57 when isString is false.
     */
    private fun formatRightAxisValue(isString: Boolean, value: Float, axis: AxisBase): String {
        return if (isString) {
            ValueFormatter.roundToOneDecimal(value).toString()
        } else {
            "" + value.toInt()
        }
    }

    /**
     * Installs an x-axis formatter that turns a sample index into a date-time label, and
     * granularity 1 keeps the labels at whole sample steps. startTime and sampleInterval are
     * captured, so each call replaces the earlier formatter.
     */
    private fun setupXAxis(startTime: Long, sampleInterval: Int) {
        val xAxis = chart.getXAxis()
        xAxis.enableGridDashedLine(10.0f, 10.0f, 0.0f)
        xAxis.setTextSize(5.0f)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawAxisLine(true)
        xAxis.setLabelRotationAngle(0.0f)
        xAxis.setGranularity(1.0f)
        xAxis.setValueFormatter(
            IAxisValueFormatter { value: Float, axis: AxisBase ->
                formatTimeAxisValue(
                    startTime,
                    sampleInterval,
                    value,
                    axis
                )
            }
        )
    }

    private fun formatTimeAxisValue(
        startTime: Long,
        sampleInterval: Int,
        value: Float,
        axis: AxisBase
    ): String {
        // Each index step is sampleInterval minutes: with an interval of 5, index 3 gives
        // startTime plus 900000 ms. Fractional indices are truncated by toLong.
        val timeMillis = startTime + value.toLong() * 1000 * 60 * sampleInterval
        val date = Date(timeMillis)
        return DateUtils.formatShortDateTimeSlash(date)
    }

    /**
     * Temperature is always data set 0 and humidity data set 1, and the highlighting methods rely
     * on this layout. When the chart already has data the sets are updated in place, with the
     * humidity set added or removed to match humEntries. Otherwise a fresh LineData is built.
     */
    private fun updateDataSets(tempEntries: List<Entry>, humEntries: List<Entry>) {
        if (chart.data != null && chart.data.getDataSetCount() > 0) {
            var tempSet = (chart.data as LineData).getDataSetByIndex(0) as LineDataSet
            tempSet.setDrawCircles(tempEntries.size <= 1)
            tempSet.values = tempEntries
            tempSet.label = language.tempShort
            tempSet.setDrawValues(false)
            tempSet.setDrawHorizontalHighlightIndicator(false)
            tempSet.setDrawVerticalHighlightIndicator(false)
            if (humEntries.isNotEmpty()) {
                var humSet: LineDataSet
                val humSetByIndex = chart.data.getDataSetByIndex(1)
                if (humSetByIndex == null) {
                    humSet = createHumDataSet(humEntries)
                    (chart.data as LineData).addDataSet(humSet)
                } else {
                    humSet = humSetByIndex as LineDataSet
                }
                humSet.label = language.humShort
                humSet.values = humEntries
                humSet.setDrawCircles(humEntries.size <= 1)
                humSet.setDrawValues(false)
                humSet.setDrawHorizontalHighlightIndicator(false)
                humSet.setDrawVerticalHighlightIndicator(false)
            } else if (chart.data.getDataSetCount() > 1) {
                if (chart.data.getDataSetByIndex(1) != null) {
                    chart.data.removeDataSet(1)
                }
            }
            // The data recalculates its ranges before the chart is told to refresh.
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val dataSets = ArrayList<ILineDataSet?>()
            var tempSet = createTempDataSet(tempEntries)
            tempSet.label = language.tempShort
            dataSets.add(tempSet)
            if (humEntries.isNotEmpty()) {
                var humSet = createHumDataSet(humEntries)
                humSet.label = language.humShort
                dataSets.add(humSet)
            }
            val lineData = LineData(dataSets)
            chart.setData(lineData)
            chart.notifyDataSetChanged()
        }
    }

    /**
     * Colors are read through CurApp.context rather than the chart's context.
     */
    private fun loadLineColors() {
        this.tempColor = ContextCompat.getColor(CurApp.context, R.color.temp_line_color)
        this.humColor = ContextCompat.getColor(CurApp.context, R.color.hum_line_color)
    }

    /**
     * Highlights each of the label's sampleData positions that falls in 0 until precisionValue.
     * With one data set each such position yields a temperature highlight; with two, each yields a
     * pair at the same x.
     */
    private fun highlightPoints(label: Label) {
        val pointList = label.sampleData
        val setting = label.setting ?: return
        val precision = setting.thValues!!.precisionValue
        // An empty chart has nothing to highlight, so the method returns before touching the data
        // sets.
        if (chart.data.getDataSetCount() <= 0) {
            return
        }
        if (chart.data.getDataSetCount() <= 1) {
            val dataSetTemp = (chart.data as LineData).getDataSetByIndex(0) as ILineDataSet
            val highlights = arrayOfNulls<Highlight>(pointList!!.size)
            for (i in pointList!!.indices) {
                val position = pointList!![i]
                val shouldHighlightPoint = position in 0..<precision
                if (shouldHighlightPoint) {
                    val x = position.toFloat()
                    val y = dataSetTemp.getEntryForIndex(i).y
                    highlights[i] = Highlight(x, y, 0)
                }
            }
            chart.highlightValues(highlights.filterNotNull().toTypedArray())
        } else {
            val highlights = ArrayList<Highlight>(pointList!!.size * 2)
            val dataSetTemp = (chart.data as LineData).getDataSetByIndex(0) as ILineDataSet
            val dataSetRh = (chart.data as LineData).getDataSetByIndex(1) as ILineDataSet
            for (i in pointList!!.indices) {
                val position = pointList!![i]
                Logger.debug(
                    "pointPosition=" + position +
                        ", dataSetTemp.count=" + dataSetTemp.entryCount +
                        ", dataSetRh.count=" + dataSetRh.entryCount
                )
                val shouldHighlightPoint = position in 0..<precision
                if (shouldHighlightPoint) {
                    val x = position.toFloat()
                    highlights.add(Highlight(x, dataSetTemp.getEntryForIndex(i).y, 0))
                    highlights.add(Highlight(x, dataSetRh.getEntryForIndex(i).y, 1))
                }
            }
            chart.highlightValues(highlights.toTypedArray())
        }
    }

    /**
     * Mirrors createTempDataSet but binds to the right axis, so humidity plots against the range
     * set by setRightAxisLimits.
     */
    private fun createHumDataSet(data: List<Entry>): LineDataSet {
        val dataSet = LineDataSet(data, "" + language.humShort + "%")
        dataSet.setCircleColor(humColor)
        dataSet.color = humColor
        dataSet.setDrawValues(false)
        dataSet.setDrawIcons(false)
        dataSet.setDrawCircles(data.size <= 1)
        dataSet.lineWidth = 1f
        dataSet.circleRadius = 2f
        dataSet.setDrawCircleHole(false)
        dataSet.valueTextSize = 9f
        dataSet.formLineWidth = 1f
        dataSet.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        dataSet.formSize = 15f
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.setDrawVerticalHighlightIndicator(false)
        return dataSet
    }

    /**
     * Called on the chart's UI thread by loadAndRenderData once drawing completes or required
     * input turns out to be missing.
     */
    fun interface OnDisplayListener {
        fun onDataReady()
    }

    companion object {
        /**
         * This must agree with displayLabel, which takes the external rendering path under the
         * same isUpdate && hasExternalSensor && external condition. Otherwise the chart mode and the drawn
         * data sets would not match.
         */
        fun resolveMode(label: Label, isUpdate: Boolean = false): THChartMode {
            val hasExternalSensor = label.hasExternalSensor
            val setting = label.setting
            val settingBleExt = if (setting is LabelSetting.LabelSettingBleExternal) setting else null
            val isCentigrade =
                DeviceHelper.getTemperatureUnit(label) == ThValues.TempScale.CENTIGRADE
            // With the alarm and power flags both set the chart shows temperature and humidity,
            // alarm alone gives temperature only, and power alone gives humidity only. Otherwise a
            // temperature-only label gets a temperature-only mode and any other label gets both
            // curves, in the label's unit.
            if (isUpdate && hasExternalSensor && settingBleExt != null &&
                (settingBleExt.isExternalAlarm || settingBleExt.isExternalPowered)
            ) {
                return when {
                    settingBleExt.isExternalAlarm && settingBleExt.isExternalPowered ->
                        if (isCentigrade) THChartMode.TEMP_C_RH else THChartMode.TEMP_F_RH
                    settingBleExt.isExternalAlarm ->
                        if (isCentigrade) THChartMode.TEMP_ONLY_C else THChartMode.TEMP_ONLY_F
                    settingBleExt.isExternalPowered ->
                        THChartMode.RH_ONLY
                    else ->
                        if (isCentigrade) THChartMode.TEMP_C_RH else THChartMode.TEMP_F_RH
                }
            }
            if (label.isTemperatureOnly) {
                return if (isCentigrade) THChartMode.TEMP_ONLY_C else THChartMode.TEMP_ONLY_F
            }
            return if (isCentigrade) THChartMode.TEMP_C_RH else THChartMode.TEMP_F_RH
        }
    }
}
