/*
 * Renders humidity readings from three sources (a label's settings, a Bluetooth external setting,
 * and pulled record data) on a ThLineChart. Construction sets up touch and zoom. Each bind method
 * first sets up the marker, the time-based X axis and the legend on the caller's thread. It then
 * reads the values and computes axis bounds on a one-off single-thread executor. Those results are
 * posted back to the chart's thread, where both Y axes and optional warning limit lines are
 * configured and the data set is created or replaced.
 */
package app.humidity

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import app.label.util.DateUtils
import com.github.mikephil.charting.charts.THChartMode
import com.github.mikephil.charting.charts.ThLineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.quadaria.label.driver.jni.THDecoder
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.platform.search.PullLabelDataBean
import com.quadaria.nfctemp.widget.ThMarkerView
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Wraps one chart; the mode given here goes both to the chart and to every marker that setMarker
 * creates.
 */
class HumidityChart(
    private val chart: ThLineChart,
    private val mode: THChartMode = THChartMode.RH_ONLY
) {

    private var lineColor = ContextCompat.getColor(CurApp.context, R.color.hum_line_color)
    private val highColor = Color.RED
    private val lowColor = Color.BLUE
    /**
     * Declared above the init block on purpose: property initializers and init run in source
     * order, so configureChart would read an uninitialized listener if this moved below it.
     */
    private var gestureListener: OnChartGestureListener = ChartGestureHandler(chart)

    init {
        configureChart()
    }

    /**
     * The set is bound to the right axis, so the right axis range set by configureRightAxis is
     * what scales the line.
     */
    private fun createDataSet(list: List<Entry>): LineDataSet {
        val lineDataSet = LineDataSet(list, getResString(R.string.humidityLine) + "%")
        lineDataSet.apply {
            setCircleColor(lineColor)
            color = lineColor
            setDrawValues(false)
            setDrawIcons(false)
            lineWidth = 1f
            setDrawCircleHole(false)
            valueTextSize = 9f
            formLineWidth = 1f
            formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            formSize = 15f
            axisDependency = YAxis.AxisDependency.RIGHT
        }
        // With zero or one point there is no segment to draw, so a small circle keeps a lone
        // reading visible; longer series draw the line only.
        if (list.size <= 1) {
            lineDataSet.apply {
                setDrawCircles(true)
                circleRadius = 2.0f
            }
        } else {
            lineDataSet.setDrawCircles(false)
        }
        return lineDataSet
    }

    /**
     * Converts raw humidity readings to chart entries, clamping each value to 0..100.
     */
    private fun toHumidityEntries(values: FloatArray?): List<Entry> {
        val entries = mutableListOf<Entry>()
        if (values == null) return entries
        for (i in values.indices) {
            var value = values[i]
            if (value !in 0f..100f) {
                value = if (value > 100f) 100f else 0f
            }
            entries.add(Entry(i.toFloat(), value))
        }
        return entries
    }

    /**
     * Runs once from init; the right axis starts disabled and is only switched on once
     * configureRightAxis runs after data is computed.
     */
    private fun configureChart() {
        chart.apply {
            onChartGestureListener = gestureListener
            description.isEnabled = false
            setTouchEnabled(true)
            dragDecelerationFrictionCoef = 0.9f
            setDragEnabled(true)
            setScaleEnabled(true)
            setDrawGridBackground(false)
            isHighlightPerDragEnabled = true
            setPinchZoom(true)
            axisRight.isEnabled = false
        }
        chart.setChartMode(mode)
    }

    /**
     * Uses the same padded bounds as the right axis, so both sides show the same scale.
     */
    private fun configureLeftAxis(upLimit: Float, lowLimit: Float) {
        val yAxis = chart.axisLeft
        yAxis.run {
            // Clearing first keeps repeated binds from stacking limit lines on this axis.
            removeAllLimitLines()
            axisMaximum = upLimit
            axisMinimum = lowLimit
            labelCount = 10
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            enableGridDashedLine(10f, 10f, 0f)
            setDrawZeroLine(false)
            setDrawLimitLinesBehindData(true)
            // Labels are truncated to whole numbers, so a bound of 67.3 is labeled 67.
            valueFormatter = IAxisValueFormatter { value, _ ->
                "" + value.toInt()
            }
        }
    }

    private fun configureLegend(typeface: Typeface) {
        chart.legend.run {
            verticalAlignment = Legend.LegendVerticalAlignment.TOP
            horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
            setDrawInside(false)
            this.typeface = typeface
            form = Legend.LegendForm.LINE
        }
    }

    /**
     * Each call builds a fresh marker with the current interval and start time, replacing any
     * earlier one.
     */
    private fun setMarker(intervalMinutes: Int, startTime: Long) {
        val mv = ThMarkerView(
            chart.context,
            R.layout.widget_th_marker_view,
            intervalMinutes,
            startTime
        )
        mv.setChartMode(mode)
        mv.chartView = chart
        chart.marker = mv
    }

    /**
     * upLimit and lowLimit place the warning lines, while axisMax and axisMin are the padded
     * bounds from Helper.
     */
    private fun configureRightAxis(
        upLimit: Float,
        lowLimit: Float,
        typeface: Typeface,
        axisMax: Float,
        axisMin: Float,
        isShowLimitLine: Boolean
    ) {
        val right = chart.axisRight
        right.run {
            // Removing the old lines first lets a rebind with isShowLimitLine false leave no
            // warning lines behind.
            removeAllLimitLines()
            axisMaximum = axisMax
            axisMinimum = axisMin
            labelCount = 10
            setDrawGridLines(false)
            setDrawZeroLine(false)
            isGranularityEnabled = false
            valueFormatter = IAxisValueFormatter { value, _ ->
                "" + value.toInt()
            }
            isEnabled = true
        }

        if (isShowLimitLine) {
            // Label text uses up to two decimals, so a limit of 75.5 reads "75.5%" and 80 reads
            // "80%".
            val upper = LimitLine(
                upLimit,
                getResString(R.string.upWarning) + " " + DecimalFormat("#0.##").format(upLimit) + "%"
            )
            upper.run {
                lineWidth = 1f
                // A zero gap length makes the line draw without gaps.
                enableDashedLine(10f, 0f, 0f)
                // Placing the upper label below its line and the lower label above its line keeps
                // both labels in the band between the limits.
                labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
                textColor = highColor
                textSize = 10f
                this.typeface = typeface
                lineColor = highColor
            }
            val lower = LimitLine(
                lowLimit,
                getResString(R.string.lowWarning) + " " + DecimalFormat("#0.##").format(lowLimit) + "%"
            )

            lower.run {
                lineWidth = 1f
                enableDashedLine(10f, 0f, 0f)
                labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
                textColor = lowColor
                textSize = 10f
                this.typeface = typeface
                lineColor = lowColor
            }
            right.addLimitLine(upper)
            right.addLimitLine(lower)
        }
    }

    /**
     * Must be called with the same interval used for the entries, since the formatter assumes X
     * counts samples.
     */
    private fun configureXAxis(startTime: Long, intervalMinutes: Int) {
        val xAxis = chart.xAxis
        xAxis.run {
            enableGridDashedLine(10f, 10f, 0f)
            textSize = 6f
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(true)
            setDrawAxisLine(true)
            SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault())
            // Each X unit is one sample interval. With interval 5 and X = 3, the label shows
            // startTime plus 15 minutes.
            valueFormatter = IAxisValueFormatter { value, _ ->
                val date = Date(startTime + value.toLong() * 60000L * intervalMinutes)
                DateUtils.formatShortDateTimeSlash(date)
            }
        }
    }

    private fun toCalendar(millis: Long): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return calendar
    }

    /**
     * 更新chart数据
     * @param list List<Entry>
     */
    private fun updateData(list: List<Entry>) {
        // Reusing the existing set only swaps its values; both the data and the chart must be
        // notified, or cached bounds stay stale.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.run {
                values = list
                setDrawValues(false)
            }
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.postInvalidate()
        } else {
            // First bind, or no data set yet: a new LineData with a single set is created.
            val set1 = createDataSet(list)
            set1.label = getResString(R.string.humidityLine) + "%"
            val dataSets = mutableListOf<ILineDataSet>()
            // add the datasets
            dataSets.add(set1)
            // create a data object with the datasets
            chart.data = LineData(dataSets)
            chart.postInvalidate()
        }
    }

    /**
     * 设置数据
     * @param label Label
     * @param typeface Typeface
     * @param fragment BaseFragment
     */
    fun bindLabel(label: Label, typeface: Typeface, fragment: BaseFragment) {
        // A label without settings leaves the chart unchanged. A null createTime throws at the !!
        // below.
        val setting = label.setting ?: return
        val calendar = setting.createTime
        setMarker(setting.sampleInterval.toInt(), calendar!!.timeInMillis)
        configureXAxis(calendar!!.timeInMillis, setting.sampleInterval.toInt())
        configureLegend(typeface)
        // Heavy work runs off the calling thread. shutdown right after execute still lets the
        // queued task finish, then frees the thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val thValues = setting.thValues
            val values: FloatArray
            val highLimit = setting.humidityHighLimit
            // With alarms enabled no readings are plotted. The empty array makes Helper return the
            // raw limits, so the axes span exactly the configured limits.
            if (setting.isAlarmEnabled) {
                values = floatArrayOf()
            } else {
                // Null readings end the task before any axis or data change.
                values = thValues!!.values ?: return@execute
            }
            val lowLimit = setting.humidityLowLimit
            val isShowLimitLine = setting.alarmType != LabelSetting.AlarmType.NO_ALARM
            val upperLimit = Helper.upperLimit(values, highLimit.toInt(), isShowLimitLine)
            val lowerLimit = Helper.lowerLimit(values, lowLimit.toInt(), isShowLimitLine)
            val entries = toHumidityEntries(values)
            // Chart updates are posted to the view's thread. Axes are configured even when the
            // fragment view is gone, but data is only replaced while it is attached.
            chart.post {
                configureLeftAxis(upperLimit, lowerLimit)
                configureRightAxis(
                    highLimit,
                    lowLimit,
                    typeface,
                    upperLimit,
                    lowerLimit,
                    isShowLimitLine
                )
                if (fragment.isViewAttached()) {
                    updateData(entries)
                }
            }
        }
        executor.shutdown()
    }

    /**
     * 蓝牙设置
     * @param setting LabelSettingBleExternal
     * @param typeface Typeface
     * @param fragment BaseFragment
     */
    fun bindBleSetting(
        setting: LabelSetting.LabelSettingBleExternal,
        typeface: Typeface,
        fragment: BaseFragment
    ) {
        // Same flow as bindLabel, except that entries come from the container's value list while
        // the bounds come from its humidity array.
        val calendar = setting.createTime
        setMarker(setting.sampleInterval.toInt(), calendar!!.timeInMillis)
        configureXAxis(calendar!!.timeInMillis, setting.sampleInterval.toInt())
        configureLegend(typeface)
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            // This cast throws if setting.thValues is not a ThValuesExternal.
            val extTh = setting.thValues as ThValues.ThValuesExternal
            val container = extTh.getExtContainer()
            val values: FloatArray
            val highLimit = setting.humidityHighLimit
            if (setting.isAlarmEnabled) {
                values = floatArrayOf()
            } else {
                // The container is asserted non-null here and again at the toEntries call, so a
                // null container throws inside the task.
                values = container!!.humidityValues
            }
            val lowLimit = setting.humidityLowLimit
            val isShowLimitLine = setting.alarmType != LabelSetting.AlarmType.NO_ALARM
            val upperLimit = Helper.upperLimit(values,highLimit.toInt(),isShowLimitLine)
            val lowerLimit = Helper.lowerLimit(values,lowLimit.toInt(),isShowLimitLine)
            val entries = Helper.toEntries(container!!.valueList!!)
            chart.post {
                configureLeftAxis(upperLimit,lowerLimit)
                configureRightAxis(highLimit,lowLimit,typeface,upperLimit,lowerLimit,isShowLimitLine)
                if (fragment.isViewAttached()) {
                updateData(entries)}
            }

        }
        executor.shutdown()
    }

    /**
     * 设置图表数据
     * @param labelBean PullLabelDataBean
     * @param typeface Typeface
     * @param fragment BaseFragment
     */
    fun bindPullData(
        labelBean: PullLabelDataBean,
        typeface: Typeface,
        fragment: BaseFragment
    ) {
        // Missing start date or configuration returns before anything on the chart changes; the
        // configured frequency serves as the sample interval.
        val startDate = labelBean.recordMSG?.startDate ?: return
        val calendar = toCalendar(startDate)
        val confSet = labelBean.confSet ?: return
        val sampleInterval = confSet.frequency
        setMarker(sampleInterval, calendar.timeInMillis)
        configureXAxis((calendar.timeInMillis),labelBean.confSet?.frequency ?: return)
        configureLegend(typeface)
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val values =
                labelBean.hums ?: return@execute
            val highLimit = labelBean.confSet?.humUpLimit ?: return@execute
            val lowLimit = labelBean.confSet?.humLowLimit ?: return@execute
            // The warning type is a string compared against the enum constant's name.
            val isShowLimitLine = confSet.warningType != LabelSetting.AlarmType.NO_ALARM.toString()
            val upperLimit = Helper.upperLimit(values,highLimit,isShowLimitLine)
            val lowerLimit = Helper.lowerLimit(values,lowLimit,isShowLimitLine)
            val entries = toHumidityEntries(values)
            chart.post {
                configureLeftAxis(upperLimit,lowerLimit)
                configureRightAxis(highLimit.toFloat(),lowLimit.toFloat(),typeface,upperLimit,lowerLimit,isShowLimitLine)
                if (fragment.isViewAttached()) {
                    updateData(entries)}
            }
        }
        executor.shutdown()
    }

    fun getResString(resId: Int): String {
        return chart.context.getString(resId)
    }

    /**
     * Named Helper so the bind methods can call its functions as Helper.x.
     */
    companion object Helper {
        /**
         * Converts external readings to chart entries, skipping missing values
         * and clamping the rest to 0..100.
         */
        fun toEntries(humidityArray: List<ThValues.ThValueExternal>): List<Entry> {
            val values = mutableListOf<Entry>()
            if (humidityArray.isEmpty()) return values
            for (i in humidityArray.indices) {
                var value = humidityArray[i].value ?: continue
                if (value !in 0f..100f) {
                    value = if (value > 100f) 100f else 0f
                }
                values.add(Entry(humidityArray[i].type.toFloat(), value))
            }
            return values
        }

        /**
         * Chooses the larger of the data maximum and upLimit. Without limit lines it uses the
         * maximum alone, then adds 10 through float division. For example, with max 80 and limit
         * 70 the result is 90. With max 60 and limit 70 it is 80 when lines are shown and 70 when
         * they are not. An empty array returns upLimit unchanged.
         */
        fun upperLimit(hums:FloatArray,upLimit:Int,isShowLimitLine:Boolean):Float{
            if (hums.isEmpty()) return upLimit.toFloat()
            val  max = THDecoder.getInstance().max(hums,0)
            var upperLimit = if(max > upLimit) max else if (isShowLimitLine) upLimit.toFloat() else max
            upperLimit = (upperLimit / 10 + 1) * 10
            return upperLimit
        }

        /**
         * Mirror of upperLimit: takes the smaller of the data minimum and lowLimit, or the minimum
         * alone without limit lines, then subtracts 10. For example, min 25 with limit 30 gives
         * 15. Empty input returns lowLimit.
         */
        fun lowerLimit(hums: FloatArray, lowLimit: Int, isShowLimitLine: Boolean):Float{
            if (hums.isEmpty()) return lowLimit.toFloat()
            val min = THDecoder.getInstance().min(hums,0)
            var lowerLimit = if (min < lowLimit) min else if (isShowLimitLine) lowLimit.toFloat() else min
            lowerLimit = (lowerLimit / 10 - 1) * 10
            return lowerLimit
        }
    }

}
