/*
 * Shows a label's recorded temperature and humidity as line charts with max, min, average and MKT
 * tables, plus a second pair of sections for an external sensor when the label's setting is a
 * LabelSettingBleExternal. When the view is created, the tables get headers only. The label id
 * from the host activity's extras, or from saved state, is then loaded through LabelManager, whose
 * onLoaded callback calls showLabelCharts. That method stores the range calendars and starts a
 * worker thread, which computes statistics through the companion helpers and builds the chart
 * objects. Table and text updates are posted to the main thread and skipped if the fragment's view
 * is gone by then.
 */
package com.quadaria.nfctemp.feature.statistics

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.executor.AppExecutors
import app.humidity.HumidityChart
import app.humidity.TemperatureChart
import app.label.core.LabelDriver
import app.util2.Logger
import app.label.util.TemperatureConverter
import app.util.SettingsStore
import app.util2.BcdCalendarCodec
import app.util2.ValueFormatter
import com.github.mikephil.charting.charts.THChartMode
import com.github.mikephil.charting.charts.ThLineChart
import com.quadaria.label.driver.jni.THDecoder
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.LabelSetting.LabelSettingBleExternal
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.widget.TableView
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject

@ActivityScoped
class FragmentChart @Inject constructor() : BaseFragment() {
    /**
     * Set in loadLabel from the bundle and written back in onSaveInstanceState under the same key,
     * so a recreated fragment can reload the same label.
     */
    private var currentLabelId: String? = null
    /**
     * Together with startCalendar, assigned only in showLabelCharts and read by the internal range
     * text; both stay null until a label has loaded.
     */
    private var endCalendar: Calendar? = null
    /**
     * Read once when the instance is created, so a unit change made later is not seen here, while
     * the symbol and chartMode are read again at each use.
     */
    private val tempUnit = SettingsStore.getInstance().temperatureUnit
    /**
     * Null is passed straight to BcdCalendarCodec.format if no label has set it.
     */
    private var startCalendar: Calendar? = null

    // Start and end time of the external sensor's recorded values of the given type
    private fun buildChartTimeRange(
        container: ThValues.ThValuesExtContainer,
        valueType: ThValues.ThValueExternal.ThValueType = ThValues.ThValueExternal.ThValueType.TEMP
    ): String {
        // Both branches build the localized prefix followed by "start~end". The branch decides
        // which value type's entries supply the two indexes given to getTimeAt.
        return if (valueType == ThValues.ThValueExternal.ThValueType.TEMP) {
            if (!container.hasTemperatureValues()) {
                return ""
            }

            val tempVal = container.getValueOf(ThValues.ThValueExternal.ThValueType.TEMP)
            // Start comes from getValueOf's type field and end from getTypedValueOf's. A missing
            // entry falls back to index 0, so with neither present both ends show the time at
            // index 0.
            val startIdx = tempVal?.type ?: 0

            val tempTyped = container.getTypedValueOf(ThValues.ThValueExternal.ThValueType.TEMP)
            val endIdx = tempTyped?.type ?: 0

            val startCal = container.getTimeAt(startIdx)
            val endCal = container.getTimeAt(endIdx)

            // Both times are formatted in the device's default time zone.
            resources.getString(R.string.chartStartEnd) +
                    BcdCalendarCodec.format(startCal, TimeZone.getDefault()) +
                    "~" +
                    BcdCalendarCodec.format(endCal, TimeZone.getDefault())
        } else {
            if (!container.hasTemperatureValues()) {
                return ""
            }

            // Reached only from showHumExtData, using the HUMIDITY entries for the two indexes.
            val humVal = container.getValueOf(ThValues.ThValueExternal.ThValueType.HUMIDITY)
            val startIdx = humVal?.type ?: 0

            val humTyped = container.getTypedValueOf(ThValues.ThValueExternal.ThValueType.HUMIDITY)
            val endIdx = humTyped?.type ?: 0

            val startCal = container.getTimeAt(startIdx)
            val endCal = container.getTimeAt(endIdx)

            resources.getString(R.string.chartStartEnd) +
                    BcdCalendarCodec.format(startCal, TimeZone.getDefault()) +
                    "~" +
                    BcdCalendarCodec.format(endCal, TimeZone.getDefault())
        }
    }

    /**
     * Closes the whole host activity instead of popping the fragment.
     */
    private fun finishHostActivity(view: View?) {
        hostActivity.finish()
    }

    /**
     * Runs from onViewCreated before any label loads. It puts all four tables into a header-only
     * state, so their columns are visible while data is fetched.
     */
    private fun initTables() {
        this.requireView().findViewById<TextView>(R.id.tvToolBarTitle).setText(
            getString(R.string.statistics_tab_chart)
        )
        this.requireView().findViewById<TableView>(R.id.tableViewTemp)
            .clear()
            .setHeader(
                getString(R.string.chart_temp_max),
                getString(R.string.chart_temp_min),
                getString(R.string.chart_temp_average),
                getString(R.string.chart_temp_mtk)
            )
            .refresh()
        this.requireView().findViewById<TableView>(R.id.tableViewHum).clear()
            .setHeader(
                getString(R.string.chart_hum_max),
                getString(R.string.chart_hum_min),
                getString(R.string.chart_hum_average)
            )
            .refresh()
        // Clearing the no-data text keeps both charts blank while loading. showLabelCharts may set
        // a tip later.
        this.requireView().findViewById<ThLineChart>(R.id.tempChart).setNoDataText(null)
        this.requireView().findViewById<ThLineChart>(R.id.humChart).setNoDataText(null)
        this.requireView().findViewById<ConstraintLayout>(R.id.llToolbarBack)
            .setOnClickListener { view ->
                this.finishHostActivity(view)
            }

        // The external tables get the same headers, although showLabelCharts may hide their
        // sections afterwards.
        this.requireView().findViewById<TableView>(R.id.tableViewTempExt).clear().setHeader(
            this.getString(R.string.chart_temp_max),
            this.getString(R.string.chart_temp_min),
            this.getString(R.string.chart_temp_average),
            this.getString(R.string.chart_temp_mtk)
        ).refresh()

        this.requireView().findViewById<TableView>(R.id.tableViewHumExt).clear().setHeader(
            this.getString(R.string.chart_hum_max),
            this.getString(R.string.chart_hum_min),
            this.getString(R.string.chart_hum_average)
        ).refresh()
    }

    /**
     * A null bundle or missing id only logs, leaving the tables as initTables set them. The id is
     * stored before its null check, so onSaveInstanceState writes whatever was found.
     */
    private fun loadLabel(bundle: Bundle?) {
        if (bundle == null) {
            Logger.debug("FragmentChart bundle == null")
            return
        }
        currentLabelId = bundle.getString("KEY_CURRENT_LABEL_ID")
        val id = currentLabelId
        if (id == null) {
            Logger.debug("FragmentChart labelID == null")
            return
        }
        // The load reports back through the callback. onError does nothing, so the header-only
        // tables stay. onLoaded passes the label on, and showLabelCharts itself checks that the
        // view still exists.
        LabelDriver.labelManager.loadLabel(id, object : LabelManager.LoadLabelCallback {
            public override fun onError() {
            }

            public override fun onLoaded(label: Label) {
                showLabelCharts(label)
            }
        })
    }

    /**
     * The visibility change is posted to the main thread. It therefore takes effect after this
     * call returns, not before.
     */
    fun setTempExtChartVisible(visible: Boolean) {
        // If the view was destroyed before the posted task runs, the safe calls leave nothing to
        // change.
        AppExecutors.instance.mainThread.execute {
        this@FragmentChart.view?.findViewById<LinearLayout>(R.id.llTempExtChart)?.visibility =
            if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Same posting and view handling as setTempExtChartVisible, for the external humidity section.
     * Posting lets the worker thread in showLabelCharts call both directly.
     */
    fun setHumExtChartVisible(visible: Boolean) {
        AppExecutors.instance.mainThread.execute {
        this@FragmentChart.view?.findViewById<LinearLayout>(R.id.llHumExtChart)?.visibility =
            if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Runs on the worker thread. Statistics appear only when the external container has
     * temperature values and the alarm is disabled. For example, an enabled alarm with 100
     * readings still gives the blank row.
     */
    private fun updateTempExtChart(setting: LabelSettingBleExternal) {
        // The as? cast gives null when thValues is not ThValuesExternal, which leads to the empty
        // branch instead of an exception.
        val container = (setting.thValues as? ThValues.ThValuesExternal)?.getExtContainer(tempUnit)
        val temps = container?.temperatureValues
        val symbol = SettingsStore.getInstance().temperatureSymbol
        if (temps != null && temps.isNotEmpty() && !setting.isAlarmEnabled
            && container != null
        ) {
            // Max, min and average run over values already converted to tempUnit by
            // getExtContainer(tempUnit).
            val max = ValueFormatter.formatTemperature(THDecoder.getInstance().max(temps, 0))
            val min = ValueFormatter.formatTemperature(THDecoder.getInstance().min(temps, 0))
            val average = ValueFormatter.formatTemperature(THDecoder.getInstance().average(temps))
            // The MKT is worked out in ℃, as the statistics page does, then shown in the chosen unit.
            val mkt = ValueFormatter.formatTemperature(TemperatureConverter.convertToUnit(
                TemperatureConverter.averageTemperature((setting.thValues as ThValues.ThValuesExternal).getExtContainer()?.temperatureValues), tempUnit))

            Logger.debug("tempExtStatistics temps.size= ${temps.size},maxTemp:$max")

            // Only the view work is posted; the strings are computed here. The view check matters
            // because the show methods use requireView, which throws once the view is destroyed.
            AppExecutors.instance.mainThread.execute {
                if (view != null) showTempExtData(container, max, symbol, min, average, mkt)
            }
        } else {
            AppExecutors.instance.mainThread.execute {
                if (view != null) showEmptyTempExtTable()
            }
        }
    }

    /**
     * Humidity counterpart of updateTempExtChart with the same alarm and emptiness rules; the unit
     * is the fixed "%".
     */
    private fun updateHumExtChart(setting: LabelSettingBleExternal) {
        val container = (setting.thValues as? ThValues.ThValuesExternal)?.getExtContainer(tempUnit)
        val values = container?.humidityValues
        if (!setting.isAlarmEnabled && container != null && values != null && values.isNotEmpty()) {
            val max = ValueFormatter.formatHumidity(THDecoder.getInstance().max(values, 0))
            val min = ValueFormatter.formatHumidity(THDecoder.getInstance().min(values, 0))
            val average = ValueFormatter.formatHumidity(THDecoder.getInstance().average(values))
            AppExecutors.instance.mainThread.execute { if (view != null) showHumExtData(container, max, "%", min, average) }
        } else {
            AppExecutors.instance.mainThread.execute { if (view != null) showEmptyHumExtTable() }
        }
    }

    /**
     * The !! throws if the setting has no thValues. The range text is built even for the empty
     * case, but only showTempData displays it.
     */
    private fun updateTempChart(setting: LabelSetting) {
        // The internal charts' range runs from setting.createTime to setting.stopTime, as
        // assigned in showLabelCharts.
        val time = resources.getString(R.string.chartStartEnd) +
                BcdCalendarCodec.format(startCalendar, TimeZone.getDefault()) + "~" +
                BcdCalendarCodec.format(endCalendar, TimeZone.getDefault())
        // Max, min and average use the values converted to tempUnit.
        val temps = setting.thValues!!.getTempValues(tempUnit)
        val symbol = SettingsStore.getInstance().temperatureSymbol
        System.out.println("temps.size= " + temps?.size)
        if (temps != null && temps.isNotEmpty() && !setting.isAlarmEnabled) {
            val max = ValueFormatter.formatTemperature(THDecoder.getInstance().max(temps, 0))
            val min = ValueFormatter.formatTemperature(THDecoder.getInstance().min(temps, 0))
            val average = ValueFormatter.formatTemperature(THDecoder.getInstance().average(temps))
            // As with the external sensor, MKT is taken from getTempValues() without a unit and
            // only then converted to tempUnit.
            val mkt = ValueFormatter.formatTemperature(TemperatureConverter.convertToUnit(
                TemperatureConverter.averageTemperature(setting.thValues!!.getTempValues()), tempUnit))
            AppExecutors.instance.mainThread.execute { if (view != null) showTempData(time, max, symbol, min, average, mkt) }
        } else {
            AppExecutors.instance.mainThread.execute { if (view != null) showEmptyTempTable() }
        }
    }

    /**
     * Unlike the temperature path, the empty case still writes the range text, via
     * showEmptyHumTable.
     */
    private fun updateHumChart(setting: LabelSetting) {
        val time = resources.getString(R.string.chartStartEnd) +
                BcdCalendarCodec.format(startCalendar, TimeZone.getDefault()) + "~" +
                BcdCalendarCodec.format(endCalendar, TimeZone.getDefault())
        // Humidity statistics come from thValues.values.
        val values = setting.thValues!!.values
        if (!setting.isAlarmEnabled && values != null && values.isNotEmpty()) {
            val max = ValueFormatter.formatHumidity(THDecoder.getInstance().max(values, 0))
            val min = ValueFormatter.formatHumidity(THDecoder.getInstance().min(values, 0))
            val average = ValueFormatter.formatHumidity(THDecoder.getInstance().average(values))
            AppExecutors.instance.mainThread.execute { if (view != null) showHumData(time, max, "%", min, average) }
        } else {
            AppExecutors.instance.mainThread.execute { if (view != null) showEmptyHumTable(time) }
        }
    }

    /**
     * Chooses one of two temperature-only modes by isCentigrade. It is read at each chart build,
     * and the external temperature chart uses it too.
     */
    val chartMode: THChartMode
        get() = if (SettingsStore.getInstance().isCentigrade) THChartMode.TEMP_ONLY_C else THChartMode.TEMP_ONLY_F

    /**
     * Does nothing for a null label, a label without a setting, or a fragment without a view. The
     * calendars are set before the thread starts so the update methods can read them.
     */
    fun showLabelCharts(label: Label?) {
        val setting = label?.setting

        if (setting != null && view != null) {
            startCalendar = setting.createTime
            endCalendar = setting.stopTime
            // A positive precisionValue clears the no-data text. Zero or below shows
            // noChartDataTips. This runs on the caller's thread and touches the chart directly.
            if (setting.thValues!!.precisionValue > 0) {
                requireView().findViewById<ThLineChart>(R.id.tempChart).setNoDataText(null)
            } else {
                requireView().findViewById<ThLineChart>(R.id.tempChart)
                    .setNoDataText(getString(R.string.noChartDataTips))
            }
            // Each call starts a new thread for statistics and chart building.
            object : Thread() {
                /**
                 * Called only through the main-thread post below. It hides both the humidity table
                 * and its chart.
                 */
                private fun hideHumTables() {
                    this@FragmentChart.view?.findViewById<TableView>(R.id.tableViewHum)?.visibility =
                        View.GONE
                    this@FragmentChart.view?.findViewById<ThLineChart>(R.id.humChart)?.visibility =
                        View.GONE
                }

                override fun run() {
                    // The root view is captured once; if the view is already gone when the thread
                    // starts, nothing is drawn.
                    val root = this@FragmentChart.view ?: return
                    showTempChart(this@FragmentChart, setting)
                    // Loaded from assets on every run and shared by all charts built in this run.
                    val typeface = Typeface.createFromAsset(
                        hostActivity.assets,
                        "OpenSans-Regular.ttf"
                    )
                    TemperatureChart(
                        root.findViewById(R.id.tempChart),
                        chartMode
                    ).showLabel(
                        setting.label, typeface,
                        this@FragmentChart
                    )
                    // Identity comparison with the enum constant. A missing firmwareInfo or sensor
                    // type falls to the else branch, so the humidity chart is shown.
                    if (label?.firmwareInfo?.getSensorType() === FirmwareInfo.SensorType.TEMP) {
                        AppExecutors.instance.mainThread.execute { this.hideHumTables() }
                    } else {
                        showHumChart(this@FragmentChart, setting)
                        HumidityChart(root.findViewById(R.id.humChart)).bindLabel(
                            setting.label, typeface,
                            this@FragmentChart
                        )
                    }

                    // Only BLE-external settings get external sections, each decided on its own:
                    // isExternalAlarm gates temperature and isExternalPowered gates humidity.
                    if (setting is LabelSettingBleExternal) {
                        if(setting.isExternalAlarm){
                            showTempExtChart(this@FragmentChart, setting)
                            TemperatureChart(
                                root.findViewById(R.id.tempExtChart),
                                chartMode
                            ).showExternalLabel(setting, typeface, this@FragmentChart)
                        } else {
                            setTempExtChartVisible(false)
                        }

                        if(setting.isExternalPowered){
                            showHumExtChart(this@FragmentChart, setting)
                            HumidityChart(root.findViewById(R.id.humExtChart)).bindBleSetting(
                                setting, typeface,
                                this@FragmentChart
                            )
                        } else {
                            setHumExtChartVisible(false)
                        }

                    } else {
                        // For other settings both external sections are hidden.
                        setTempExtChartVisible(false)
                        setHumExtChartVisible(false)
                    }
                }
            }.start()
        }
    }

    /**
     * Inflated without attaching; every view id used elsewhere in this class is looked up in this
     * layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_chart, container, false)
    }

    /**
     * Uses the key read by loadLabel and onViewStateRestored. A null id is stored if none was
     * found.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("KEY_CURRENT_LABEL_ID", currentLabelId)
        super.onSaveInstanceState(outState)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTables()
        loadLabel(hostActivity.getIntent().getExtras())
    }

    /**
     * Runs after onViewCreated. When a saved id exists, it starts a further load from the saved
     * bundle, so each load's onLoaded redraws the charts.
     */
    public override fun onViewStateRestored(savedInstanceState: Bundle?) {
        val savedId = savedInstanceState?.getString("KEY_CURRENT_LABEL_ID")
        if (savedId != null) {
            currentLabelId = savedId
            loadLabel(savedInstanceState)
        }
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Runs only inside a posted main-thread task. It rebuilds the table as header plus one row,
     * with the symbol appended to each value. For example, "25.3" and "°C" give "25.3°C".
     */
    private fun showTempData(
        timeStartEnd: String,
        maxTemp: String, unit: String,
        minTemp: String,
        averageTemp: String,
        mkt: String
    ) {
        requireView().findViewById<TextView>(R.id.tvTempChartStartEnd).text = timeStartEnd

        requireView().findViewById<TableView>(R.id.tableViewTemp)
            .clear()
            .setHeader(
                getString(R.string.chart_temp_max), getString(R.string.chart_temp_min),
                getString(R.string.chart_temp_average),
                getString(R.string.chart_temp_mtk)
            )
            .addRow(
                "$maxTemp$unit", "$minTemp$unit", "$averageTemp$unit",
                "$mkt$unit"
            )
            .refresh()
    }

    /**
     * With unit "%", a max of "55.0" is shown as "55.0%".
     */
    private fun showHumData(
        timeStartEnd: String,
        maxHum: String,
        unit: String,
        minHum: String,
        averageHum: String
    ) {
        requireView().findViewById<TextView>(R.id.tvHumChartStartEnd).text = timeStartEnd

        requireView().findViewById<TableView>(R.id.tableViewHum).clear().setHeader(
            getString(R.string.chart_hum_max),
            getString(R.string.chart_hum_min),
            getString(R.string.chart_hum_average)
        ).addRow(
            "$maxHum$unit",
            "$minHum$unit",
            "$averageHum$unit"
        ).refresh()
    }

    /**
     * Four blank cells keep one row in the table. The range text is left as it was.
     */
    private fun showEmptyTempTable() {
        requireView().findViewById<TableView>(R.id.tableViewTemp).clear().setHeader(
            getString(R.string.chart_temp_max),
            getString(R.string.chart_temp_min),
            getString(R.string.chart_temp_average),
            getString(R.string.chart_temp_mtk)
        ).addRow("", "", "", "").refresh()
    }

    /**
     * The range text is still shown even though the row is blank.
     */
    private fun showEmptyHumTable(timeStartEnd: String) {
        requireView().findViewById<TextView>(R.id.tvHumChartStartEnd).text = timeStartEnd

        requireView().findViewById<TableView>(R.id.tableViewHum).clear().setHeader(
            getString(R.string.chart_hum_max),
            getString(R.string.chart_hum_min),
            getString(R.string.chart_hum_average)
        ).addRow("", "", "").refresh()
    }

    /**
     * Visibility is posted, so it applies after this method returns, behind the table refresh.
     */
    private fun showEmptyTempExtTable() {
        setTempExtChartVisible(true)
        requireView().findViewById<TableView>(R.id.tableViewTempExt).clear().setHeader(
            getString(R.string.chart_temp_max),
            getString(R.string.chart_temp_min),
            getString(R.string.chart_temp_average),
            getString(R.string.chart_temp_mtk)
        ).addRow("", "", "", "").refresh()

    }

    /**
     * Visibility is posted first. The range text uses buildChartTimeRange's default TEMP type.
     */
    private fun showTempExtData(
        container: ThValues.ThValuesExtContainer,
        maxTemp: String, unit: String,
        minTemp: String,
        averageTemp: String,
        mkt: String
    ) {
        setTempExtChartVisible(true)

        requireView().findViewById<TextView>(R.id.tvTempExtChartStartEnd).text = buildChartTimeRange(container)

        requireView().findViewById<TableView>(R.id.tableViewTempExt)
            .clear()
            .setHeader(
                getString(R.string.chart_temp_max), getString(R.string.chart_temp_min),
                getString(R.string.chart_temp_average),
                getString(R.string.chart_temp_mtk)
            )
            .addRow(
                "$maxTemp$unit", "$minTemp$unit", "$averageTemp$unit",
                "$mkt$unit"
            )
            .refresh()
    }

    /**
     * The range text is cleared, and the table keeps three blank cells.
     */
    private fun showEmptyHumExtTable() {
        requireView().findViewById<TextView>(R.id.tvHumExtChartStartEnd).text = ""

        requireView().findViewById<TableView>(R.id.tableViewHumExt).clear().setHeader(
            getString(R.string.chart_hum_max),
            getString(R.string.chart_hum_min),
            getString(R.string.chart_hum_average)
        ).addRow("", "", "").refresh()
    }

    /**
     * Passing HUMIDITY makes the range use humidity entries. Visibility is left as it is.
     */
    private fun showHumExtData(
        container: ThValues.ThValuesExtContainer,
        maxHum: String,
        unit: String,
        minHum: String,
        averageHum: String
    ) {
        requireView().findViewById<TextView>(R.id.tvHumExtChartStartEnd).text = buildChartTimeRange(container, ThValues.ThValueExternal.ThValueType.HUMIDITY)

        requireView().findViewById<TableView>(R.id.tableViewHumExt).clear().setHeader(
            getString(R.string.chart_hum_max),
            getString(R.string.chart_hum_min),
            getString(R.string.chart_hum_average)
        ).addRow(
            "$maxHum$unit",
            "$minHum$unit",
            "$averageHum$unit"
        ).refresh()
    }

    /**
     * Only delegates to super; posted tasks depend on their own view checks.
     */
    public override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The worker thread's route into the private update methods; each helper runs synchronously on
     * the caller's thread.
     */
    companion object {
        fun showTempChart(chart: FragmentChart, setting: LabelSetting) {
            chart.updateTempChart(setting)
        }

        fun showHumChart(chart: FragmentChart, setting: LabelSetting) {
            chart.updateHumChart(setting)
        }

        fun showTempExtChart(chart: FragmentChart, setting: LabelSettingBleExternal) {
           chart.updateTempExtChart(setting)
        }

        fun showHumExtChart(chart: FragmentChart, setting: LabelSettingBleExternal) {
            chart.updateHumExtChart(setting)
        }
    }
}
