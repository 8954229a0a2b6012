/*
 * Drives a temperature line chart for three data sources: a Label's settings, an external BLE
 * label setting, and a pulled label bean. Each public show method sets up the marker, X axis and
 * legend on the calling thread, then hands the heavier work to a one-shot single-thread executor.
 * That background step turns temperatures into Entry lists and works out Y-axis bounds with the
 * companion helpers. It then posts back to the chart's thread to configure both Y axes and, only
 * while the fragment's view is attached, push the entries. The chart's first data set is created
 * once and reused on later calls.
 */
package app.humidity

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Typeface

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.THChartMode
import com.github.mikephil.charting.charts.ThLineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.quadaria.label.driver.jni.THDecoder
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.platform.search.PullLabelDataBean
import com.quadaria.nfctemp.widget.ThMarkerView

import app.util.SettingsStore
import app.util2.ValueFormatter
import app.label.util.DateUtils
import app.label.util.TemperatureConverter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.ceil
import kotlin.math.floor

/**
 * The mode is applied both to the chart in initChart and to every marker built by setupMarker.
 */
class TemperatureChart(private val chart: ThLineChart, private val mode: THChartMode) {
    /**
     * Resolved once from the application context at construction and used for both the line and
     * its point circles.
     */
    private var lineColor: Int =
        ContextCompat.getColor(CurApp.context, R.color.temp_line_color)
    /**
     * The upper limit line and its label use this color; lowColor plays the same role for the
     * lower limit.
     */
    private val highColor = Color.RED;
    private val lowColor = Color.BLUE;

    /**
     * Runs initChart before any show call, so touch, zoom and the disabled right axis are in place
     * first.
     */
    init {
        initChart()
    }

    /**
     * Reuses the first data set when the chart already holds data, replacing its values and
     * notifying both the data and the chart before redrawing; otherwise it builds a fresh
     * single-set LineData. Circles are chosen in createDataSet, so that choice is made only when
     * the set is first created.
     */
    private fun updateDataSet(data: List<Entry>) {
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val set = chart.data.getDataSetByIndex(0) as LineDataSet
            set.values = data
            set.setDrawValues(false)
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.invalidate()
        } else {
            val set = createDataSet(data)
            // Replaces the label given in createDataSet, so the legend shows the temperature
            // symbol from settings.
            set.label =
                SettingsStore.getInstance().temperatureSymbol
            val dataSets = arrayListOf<ILineDataSet>()
            dataSets.add(set)
            val lineData = LineData(dataSets)
            chart.data = lineData
            chart.invalidate()
        }
    }

    /**
     * Builds the styled line bound to the left axis, with value text hidden and a dashed line as
     * its legend form.
     */
    private fun createDataSet(data: List<Entry>): LineDataSet {
        val set1 = LineDataSet(data, getResourceString(R.string.tempLine) + "\u2103")
        set1.setDrawIcons(false)
        set1.color = lineColor
        set1.setCircleColor(lineColor)
        set1.lineWidth = 1f
        set1.setDrawCircleHole(false)
        set1.valueTextSize = 9f
        set1.formLineWidth = 1f
        set1.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        set1.formSize = 15f
        set1.setDrawValues(false)
        set1.axisDependency = YAxis.AxisDependency.LEFT
        // A single point has no segment to draw, so with zero or one entries small circles keep it
        // visible; with two or more only the line is drawn.
        if (data.size <= 1) {
            set1.setDrawCircles(true)
            set1.circleRadius = 2f
        } else {
            set1.setDrawCircles(false)
        }
        return set1
    }

    /**
     * Runs on the executor thread started by showLabel and returns without drawing if
     * getTempValues yields null.
     */
    private fun buildLabelChart(
        setting: LabelSetting,
        tempUnit: ThValues.TempScale,
        tf: Typeface,
        fragment: BaseFragment
    ) {
        val values: ThValues = setting.thValues!!
        val temps: FloatArray = if (setting.isAlarmEnabled) FloatArray(0) else values.getTempValues(
            tempUnit,
        ) ?: return

        val lowLimit = TemperatureConverter
            .convertToUnit(setting.tempLowLimit, tempUnit)
        val upLimit = TemperatureConverter
            .convertToUnit(setting.tempHighLimit, tempUnit)
        // With any alarm type set, the axis range is widened to take in both limits and the limit
        // lines are drawn.
        val hasAlarm = setting.alarmType != LabelSetting.AlarmType.NO_ALARM
        // Bounds and entries are computed off the UI thread and captured by the posted block
        // below.
        val max = TempChartUtils.calcAxisMax(tempUnit, temps, upLimit, hasAlarm)
        val min = TempChartUtils.calcAxisMin(tempUnit, temps, lowLimit, hasAlarm)
        val entries = if (tempUnit == ThValues.TempScale.CENTIGRADE) {
            toCentigradeEntries(temps)
        } else {
            toFahrenheitEntries(temps)
        }
        // The chart is updated on the UI thread, and data is only pushed while the fragment's
        // view is still attached.
        chart.post {
            configureLeftAxis(upLimit, lowLimit, tf, max, min, hasAlarm)
            configureRightAxis(max, min)
            if (fragment.isViewAttached()) {
                updateDataSet(entries)
            }
        }
    }

    /**
     * Same flow as buildLabelChart, but reads the external container for the chosen unit. The Y
     * bounds come from its temperature array, while the plotted points come from its value list.
     * The !! operators throw if the values, container or its arrays are null.
     */
    private fun buildExternalChart(
        setting: LabelSetting.LabelSettingBleExternal,
        tempUnit: ThValues.TempScale,
        tf: Typeface,
        fragment: BaseFragment
    ) {
        val container = (setting.thValues!! as ThValues.ThValuesExternal).getExtContainer(tempUnit)
        val temps: FloatArray = if (setting.isAlarmEnabled) FloatArray(0) else container!!.temperatureValues!!
        val lowLimit = TemperatureConverter
            .convertToUnit(setting.tempLowLimit, tempUnit)
        val upLimit = TemperatureConverter
            .convertToUnit(setting.tempHighLimit, tempUnit)
        val hasAlarm = setting.alarmType != LabelSetting.AlarmType.NO_ALARM
        val max = TempChartUtils.calcAxisMax(tempUnit, temps, upLimit, hasAlarm)
        val min = TempChartUtils.calcAxisMin(tempUnit, temps, lowLimit, hasAlarm)
        val entries = if (tempUnit == ThValues.TempScale.CENTIGRADE) {
            TempChartUtils.toCentigradeEntries(container!!.valueList!!)
        } else {
            TempChartUtils.toFahrenheitEntries(container!!.valueList!!)
        }
        chart.post {
            configureLeftAxis(upLimit, lowLimit, tf, max, min, hasAlarm)
            configureRightAxis(max, min)
            if (fragment.isViewAttached()) {
                updateDataSet(entries)
            }
        }
    }
    /**
     * Returns without drawing if the bean has no temps, the converted display temps are null, or
     * confSet is null. The alarm flag compares the bean's warningType string with NO_ALARM's
     * string form.
     */
    private fun buildPullChart(
        labelBean: PullLabelDataBean,
        tempUnit: ThValues.TempScale,
        confSetBean: PullLabelDataBean.ConfSetBean,
        tf: Typeface,
        fragment: BaseFragment
    ) {
        val values = labelBean.temps ?: return
        val temps = TemperatureConverter.toDisplayTemps(values, tempUnit) ?: return
        val lowLimit = TemperatureConverter
            .convertToUnit((labelBean.confSet ?: return).temLowLimit, tempUnit)
        val upLimit = TemperatureConverter
            .convertToUnit((labelBean.confSet ?: return).temUpLimit, tempUnit)
        val hasAlarm = (confSetBean.warningType != LabelSetting.AlarmType.NO_ALARM.toString())
        val max = TempChartUtils.calcAxisMax(tempUnit, temps, upLimit, hasAlarm)
        val min = TempChartUtils.calcAxisMin(tempUnit, temps, lowLimit, hasAlarm)
        val entries = if (tempUnit == ThValues.TempScale.CENTIGRADE) {
            toCentigradeEntries(temps)
        } else {
            toFahrenheitEntries(temps)
        }
        chart.post {
            configureLeftAxis(upLimit, lowLimit, tf, max, min, hasAlarm)
            configureRightAxis(max, min)
            if (fragment.isViewAttached()) {
                updateDataSet(entries)
            }
        }
    }
    /**
     * Maps each reading to an Entry whose x is its array index, so point i sits i sample periods
     * after the start time used by the X axis; a null array yields an empty list.
     */
    private fun toCentigradeEntries(temps: FloatArray?): List<Entry> {
        val values: MutableList<Entry> = java.util.ArrayList()
        if (temps == null) return values
        val len = temps.size
        for (i in 0 until len) {
            var temp = temps[i]
            if (-50 <= temp && temp <= 80) {
                    // temperature is ok
                } else if (temp < -40) {
                    temp = -40f
                } else if (temp > 80) {
                    temp = 80f
            }
            values.add(Entry(i.toFloat(), temp))
        }
        return values
    }

    /**
     * Same index-based mapping in Fahrenheit; readings outside the Fahrenheit equivalents of -40
     * and 80 degrees Celsius are pinned to those bounds.
     */
    private fun toFahrenheitEntries(temps: FloatArray?): List<Entry> {
        val values: MutableList<Entry> = java.util.ArrayList()
        if (temps == null) return values
        val topValue = TemperatureConverter.celsiusToFahrenheit(80f)
        val bottomValue = TemperatureConverter.celsiusToFahrenheit(-40f)
        val len = temps.size
        for (i in 0 until len) {
            var temp = temps[i]
            if (bottomValue <= temp && temp <= topValue) {
                // temperature is ok
            } else if (temp < bottomValue) {
                temp = bottomValue
            } else if (temp > topValue) {
                temp = topValue
            }
            values.add(Entry(i.toFloat(), temp))
        }
        return values
    }

    /**
     * The right axis starts disabled; configureRightAxis turns it on with the same range as the
     * left axis once data is posted.
     */
    private fun initChart() {
        chart.description.isEnabled = false
        chart.setTouchEnabled(true)
        chart.dragDecelerationFrictionCoef = 0.9f
        chart.isDragEnabled = true
        chart.setScaleEnabled(true)
        chart.setDrawGridBackground(false)
        chart.isHighlightPerDragEnabled = true
        chart.setPinchZoom(true)
        chart.axisRight.isEnabled = false
        chart.setChartMode(mode)
    }

    /**
     * Called inside chart.post. It sets the left axis to the precomputed range with ten labels
     * and, when hasAlarm is true, adds an upper and a lower limit line.
     */
    private fun configureLeftAxis(
        upLimit: Float,
        lowLimit: Float,
        tf: Typeface,
        max: Float,
        min: Float,
        hasAlarm: Boolean
    ) {
        val leftAxis: YAxis = chart.axisLeft
        leftAxis.removeAllLimitLines() // reset all limit lines to avoid overlapping lines
        leftAxis.setAxisMaximum(max)
        leftAxis.setAxisMinimum(min)
        leftAxis.setLabelCount(10)
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.enableGridDashedLine(10f, 10f, 0f)
        leftAxis.setDrawZeroLine(false)

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true)
        leftAxis.valueFormatter =
            IAxisValueFormatter { value, axis -> formatLeftAxisLabel(value, axis) }

        if (hasAlarm) {
            val settings: SettingsStore = SettingsStore.getInstance()
            // The upper label picks its unit string from isCentigrade, while the lower label uses
            // temperatureSymbol.
            val upperLimitString = if (settings.isCentigrade) {
                upLimit.toString() + getResourceString(R.string.tempUnit)
            } else {
                upLimit.toString() + getResourceString(R.string.tempFahrenheitUnit)
            }

            val ll1 =
                LimitLine(upLimit, getResourceString(R.string.upWarningCap) + " " + upperLimitString);
            ll1.lineWidth = 1f;
            ll1.enableDashedLine(10f, 5f, 0f);
            // With the upper label below its line and the lower label above its line, both labels
            // sit inside the band between the two limits.
            ll1.labelPosition = LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            ll1.textSize = 10f;
            ll1.typeface = tf;
            ll1.textColor = highColor;
            ll1.lineColor = highColor;

            val lowerLimitString = lowLimit.toString() + settings.temperatureSymbol

            val ll2 = LimitLine(
                lowLimit,
                getResourceString(R.string.lowWarningCap) + " " + lowerLimitString
            );
            ll2.lineWidth = 1f;
            ll2.enableDashedLine(10f, 5f, 0f);
            ll2.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
            ll2.textSize = 10f;
            ll2.typeface = tf;
            ll2.textColor = lowColor;
            ll2.lineColor = lowColor;

            leftAxis.addLimitLine(ll1)
            leftAxis.addLimitLine(ll2)
        }
    }

    private fun formatLeftAxisLabel(value: Float, axis: AxisBase?): String {
        return ValueFormatter.roundToOneDecimal(value).toString()
    }

    /**
     * Places the legend at the top right, outside the plot area, and draws each entry's form as a
     * line sample.
     */
    private fun configureLegend(tf: Typeface) {
        val l: Legend = chart.getLegend()
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.setDrawInside(false)
        l.setTypeface(tf)
        l.form = Legend.LegendForm.LINE // line form
    }

    /**
     * The marker receives the same sample period and start time that configureXAxis gives the
     * X-axis formatter.
     */
    private fun setupMarker(samplePeriod: Int, startTimeInMillis: Long) {
        val mv = ThMarkerView(
            chart.context,
            R.layout.widget_th_marker_view,
            samplePeriod,
            startTimeInMillis
        )
        mv.setChartMode(mode)
        mv.chartView = chart
        chart.marker = mv
    }

    /**
     * Mirrors the left axis range so both axes line up. Grid lines are off here, so the grid comes
     * only from the left axis's dashed lines.
     */
    private fun configureRightAxis(max: Float, min: Float) {
        val rightAxis = chart.axisRight
        rightAxis.setAxisMaximum(max)
        rightAxis.setAxisMinimum(min)
        rightAxis.setLabelCount(10)
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.isGranularityEnabled = false
        rightAxis.valueFormatter =
            IAxisValueFormatter { value, axis -> formatRightAxisLabel(value, axis) }
        rightAxis.setEnabled(true)
    }

    private fun formatRightAxisLabel(value: Float, axis: AxisBase?): String {
        return ValueFormatter.roundToOneDecimal(value).toString()
    }

    /**
     * Called on the caller's thread before the background work starts, so the time labels are set
     * when data arrives.
     */
    private fun configureXAxis(startTimeInMillis: Long, samplePeriod: Int) {
        val xAxis: XAxis = chart.xAxis
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.textSize = 6f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(true)
        xAxis.setDrawAxisLine(true)
        SimpleDateFormat(
            "yy-MM-dd HH:mm",
            Locale.getDefault()
        )
        xAxis.valueFormatter = IAxisValueFormatter { value, axis ->
            formatXAxisLabel(
                startTimeInMillis,
                samplePeriod,
                value,
                axis
            )
        }
    }

    /**
     * For example, with samplePeriod 5 an x value of 3 gives start plus 3*60000*5 = 900000 ms,
     * which is 15 minutes later. toLong truncates, so an x of 2.7 is labelled as sample 2.
     */
    private fun formatXAxisLabel(
        startTimeInMillis: Long,
        samplePeriod: Int,
        value: Float,
        axis: AxisBase?
    ): String {
        // the x value is the sample index; each sample spans samplePeriod minutes
        val time = startTimeInMillis + value.toLong() * 60000L * samplePeriod
        return DateUtils.formatShortDateTimeSlash(Date(time))
    }

    /**
     * Wraps a millisecond timestamp in a Calendar set to that instant in the default time zone.
     */
    private fun createCalendar(time: Long): Calendar {
        val cal =
            Calendar.getInstance().apply {
                timeInMillis = time
            }
        return cal
    }

    /**
     * Returns early without touching the chart if the label has no setting, and the !! on
     * createTime throws if it is null. The data work runs on a new single-thread executor; calling
     * shutdown right after execute lets that one task finish before the thread ends.
     */
    fun showLabel(label: Label, tf: Typeface, fragment: BaseFragment) {
        val setting = label.setting ?: return
        val calendar = setting.createTime
        val tempUnit: ThValues.TempScale = SettingsStore.getInstance().temperatureUnit
        setupMarker(
            setting.sampleInterval.toInt(),
            calendar!!.getTime().getTime()
        )

        configureXAxis(calendar!!.getTime().getTime(), setting.sampleInterval.toInt())
        configureLegend(tf)
        val thread: ExecutorService = Executors.newSingleThreadExecutor()
        thread.execute {
            buildLabelChart(setting, tempUnit, tf, fragment)
        }
        thread.shutdown()
    }

    /**
     * Same sequence as showLabel for an external BLE setting. The unit is read from settings here,
     * before the task starts, so the whole run uses one unit.
     */
    fun showExternalLabel(
        setting: LabelSetting.LabelSettingBleExternal,
        tf: Typeface,
        fragment: BaseFragment
    ) {
        val calendar = setting.createTime
        val tempUnit: ThValues.TempScale = SettingsStore.getInstance().temperatureUnit
        setupMarker(
            setting.sampleInterval.toInt(),
            calendar!!.getTime().getTime()
        )

        configureXAxis(calendar!!.getTime().getTime(), setting.sampleInterval.toInt())
        configureLegend(tf)
        val thread: ExecutorService = Executors.newSingleThreadExecutor()
        thread.execute {
            buildExternalChart(setting, tempUnit, tf, fragment)
        }
        thread.shutdown()
    }

    /**
     * Uses recordMSG.startDate as the time origin and confSet.frequency as the sample period for
     * both the marker and the X axis. It returns without drawing if recordMSG or confSet is null.
     */
    fun showPullLabel(
        labelBean: PullLabelDataBean,
        tf: Typeface,
        fragment: BaseFragment
    ) {
        val recordMSG = labelBean.recordMSG ?: return
        val calendar = createCalendar(recordMSG.startDate) ?: return
        val tempUnit: ThValues.TempScale = SettingsStore.getInstance().temperatureUnit
        val labelSetting = labelBean.confSet ?: return

        setupMarker(
            labelSetting.frequency,
            calendar.getTime().getTime()
        )

        configureXAxis(calendar.getTime().getTime(), labelSetting.frequency)
        configureLegend(tf)
        val thread: ExecutorService = Executors.newSingleThreadExecutor()
        thread.execute {
            buildPullChart(labelBean, tempUnit, labelSetting, tf, fragment)
        }
        thread.shutdown()
    }

    /**
     * Resolves strings through the chart view's context.
     */
    fun getResourceString(res: Int): String {
        return chart.context.getString(res)
    }

    /**
     * Helpers that do not touch a chart instance; buildExternalChart uses the entry builders, and
     * all three build methods use the axis bound calculators.
     */
    companion object TempChartUtils {
        /**
         * Entries whose temp is null are skipped. Each entry's x is the value's type field rather
         * than its list position, so skipping one does not shift the others.
         */
        fun toCentigradeEntries(temps: List<ThValues.ThValueExternal>): List<Entry> {
            val values: MutableList<Entry> = java.util.ArrayList()
            if (temps.isEmpty()) return values

            for (i in temps.indices) {
                var temp = temps[i].temp ?: continue
                if (-50f <= temp && temp <= 80f) {
                    // temperature is ok
                } else if (temp < -40) {
                    temp = -40f
                } else if (temp > 80) {
                    temp = 80f
                }
                val value = Entry(temps[i].type.toFloat(), temp)
                values.add(value)
            }
            return values
        }

        /**
         * Fahrenheit counterpart: readings outside the Fahrenheit equivalents of -40 and 80
         * degrees Celsius are pinned to those bounds, and null temps are skipped.
         */
        fun toFahrenheitEntries(temps: List<ThValues.ThValueExternal>): List<Entry> {
            val values: MutableList<Entry> = java.util.ArrayList()
            if (temps.isEmpty()) return values
            val topValue = TemperatureConverter.celsiusToFahrenheit(80f)
            val bottomValue = TemperatureConverter.celsiusToFahrenheit(-40f)

            for (i in temps.indices) {
                var temp = temps[i].temp ?: continue
                if (bottomValue <= temp && temp <= topValue) {
                    // temperature is ok
                } else if (temp < bottomValue) {
                    temp = bottomValue
                } else if (temp > topValue) {
                    temp = topValue
                }
                val value = Entry(temps[i].type.toFloat(), temp)
                values.add(value)
            }
            return values
        }

        /**
         * Empty input returns upLimit. Without an alarm the top is ceil(max) + 0.5, so 23.2 gives
         * 24.5. With an alarm it is the larger of max and upLimit plus 0.9 in Celsius or 0.5
         * otherwise, so max 23.2 and upLimit 30 give 30.9.
         */
        fun calcAxisMax(
            tempUnit: ThValues.TempScale,
            temps: FloatArray,
            upLimit: Float, hasAlarm: Boolean
        ): Float {
            if (temps.isEmpty()) return upLimit
            val max = THDecoder.getInstance().max(temps, 0)
            val max1 = if (hasAlarm) {
                if (max > upLimit) max else upLimit
            } else {
                return ceil(max.toDouble()).toFloat() + 0.5f
            }
            return if (tempUnit == ThValues.TempScale.CENTIGRADE) {
                max1 + 0.9f
            } else {
                max1 + 0.5f
            }
        }

        /**
         * Mirrors calcAxisMax. Empty input returns lowLimit. Without an alarm the bottom is
         * floor(min) - 0.5, so 18.7 gives 17.5. With an alarm it is the smaller of min and
         * lowLimit minus 0.9 in Celsius or 0.5 otherwise, so min 18.7 and lowLimit 2 give 1.1.
         */
        fun calcAxisMin(
            tempUnit: ThValues.TempScale,
            temps: FloatArray,
            lowLimit: Float,
            hasAlarm: Boolean
        ): Float {
            if (temps.isEmpty()) return lowLimit
            val min = THDecoder.getInstance().min(temps, 0)
            val min1 = if (hasAlarm) {
                if (min < lowLimit) min else lowLimit
            } else {
                return floor(min.toDouble()).toFloat() - 0.5f
            }

            return if (tempUnit == ThValues.TempScale.CENTIGRADE) {
                min1 - 0.9f
            } else {
                min1 - 0.5f
            }
        }
    }
}
