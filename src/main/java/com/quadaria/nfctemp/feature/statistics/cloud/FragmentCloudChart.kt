/*
 * Shows temperature and humidity charts, plus tables of minimum, maximum and average values, for
 * one pulled label record read from a JSON file. onViewCreated first draws empty table headers.
 * loadLabelData then takes the file path from the host activity's intent extras, parses the record
 * and passes it to drawCharts. drawCharts stores the record's start and end calendars and starts a
 * background thread that computes the stats and loads a typeface, posting every view change to the
 * main thread. The path is saved in onSaveInstanceState and read again in onViewStateRestored, and
 * the view cache is emptied in onDestroyView.
 */
package com.quadaria.nfctemp.feature.statistics.cloud

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.humidity.HumidityChart
import app.humidity.TemperatureChart
import app.label.data.PullLabelJsonLoader
import app.util2.Logger
import app.label.util.TemperatureConverter
import app.util.SettingsStore
import app.util2.BcdCalendarCodec
import app.util2.ValueFormatter
import com.github.mikephil.charting.charts.THChartMode
import com.github.mikephil.charting.charts.ThLineChart
import com.quadaria.label.driver.jni.THDecoder
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.platform.search.PullLabelDataBean
import com.quadaria.nfctemp.widget.TableView
import app.executor.AppExecutors
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject

@ActivityScoped
class FragmentCloudChart
@Inject
internal constructor(
) : BaseFragment() {
    // Path of the label JSON last requested. It is written to saved state so a recreated fragment
    // can read the same file again.
    private var currentLabelJsonPath: String? = null

    // Both calendars are set in drawCharts before the background thread starts, so the start~end
    // text built on that thread can read them. They stay null when the record has no dates.
    private var endCalendar: Calendar? = null

    private var startCalendar: Calendar? = null

    // Read once when the fragment is constructed. getChartMode and the unit symbol, by contrast,
    // read the settings on every call.
    private val tempUnit: ThValues.TempScale = SettingsStore.getInstance().temperatureUnit

    // The cached views belong to one view hierarchy, so clearCache empties this map when that view
    // is destroyed.
    val views: MutableMap<Int, View> = LinkedHashMap()

    override fun clearCache() {
        views.clear()
    }

    // Looks up a view of this fragment by id, caching the result.
    fun getCachedView(id: Int): View? {
        // Returns null without caching when the fragment has no view yet or the id is not found,
        // so a later call tries again.
        var view = views[id]
        if (view == null) {
            val currentView = getView()
            if (currentView != null) {
                view = currentView.findViewById(id)
                if (view != null) {
                    views[id] = view
                }
            }
        }
        return view
    }

    // Both modes show temperature only; the Celsius setting alone decides between them.
    fun getChartMode(): THChartMode {
        if (SettingsStore.getInstance().isCentigrade) {
            return THChartMode.TEMP_ONLY_C
        }
        return THChartMode.TEMP_ONLY_F
    }

    private fun drawCharts(pullLabelDataBean: PullLabelDataBean) {
        val recordMSG = pullLabelDataBean.recordMSG
        startCalendar = recordMSG?.startDate?.toCalendar()
        endCalendar = pullLabelDataBean.recordMSG?.endDate?.toCalendar()
        // A null text clears the no-data tip when there are points. A null or empty list shows the
        // tip instead.
        if (pullLabelDataBean.temps?.isNotEmpty() == true) {
            (getCachedView(R.id.tempChart) as ThLineChart?)!!.setNoDataText(null)
        } else {
            (getCachedView(R.id.tempChart) as ThLineChart?)!!.setNoDataText(
                getString(
                    R.string.noChartDataTips
                )
            )
        }
        // Stats and charts are built off the calling thread. Table and text updates are handed to
        // the main thread.
        val thread = object : Thread() {
            // Steps run in order: temperature stats, then the temperature chart, then humidity. If
            // hums is null or empty, the humidity table and chart are hidden and the thread
            // returns before any humidity work.
            override fun run() {
                showTempStats(pullLabelDataBean)
                // The typeface is loaded off the main thread and shared by both chart builders.
                val typeface = Typeface.createFromAsset(hostActivity.getAssets(),
                    "OpenSans-Regular.ttf")
                AppExecutors.instance.mainThread.execute {
                    // The view may be gone by the time this posted block runs, so a null chart
                    // skips drawing.
                    val tempChart = getCachedView(R.id.tempChart) as ThLineChart?
                    if (tempChart != null) {
                        TemperatureChart(
                            tempChart,
                            getChartMode()
                        )
                            .showPullLabel(
                                pullLabelDataBean,
                                typeface,
                                this@FragmentCloudChart
                            )
                    }
                }
                if (pullLabelDataBean.hums == null || pullLabelDataBean.hums
                        ?.isEmpty() == true
                ) {
                    AppExecutors.instance.mainThread.execute {
                        // This check skips the update if the view was destroyed before the post
                        // ran, because the !! lookups would otherwise throw.
                        if (getView() == null) return@execute
                        (getCachedView(R.id.tableViewHum) as TableView?)!!
                            .setVisibility(View.GONE)
                        (getCachedView(R.id.humChart) as ThLineChart?)!!
                            .setVisibility(View.GONE)
                    }
                    return
                }
                updateHumStats(pullLabelDataBean)
                AppExecutors.instance.mainThread.execute {
                    val humChart = getCachedView(R.id.humChart) as ThLineChart?
                    if (humChart != null) {
                        HumidityChart(humChart)
                            .bindPullData(
                                pullLabelDataBean,
                                typeface,
                                this@FragmentCloudChart
                            )
                    }
                }
            }
        }
        thread.start()
    }

    // A missing bundle or path only logs and returns. currentLabelJsonPath is overwritten even
    // when the new path is null.
    private fun loadLabelData(bundle: Bundle?) {
        if (bundle == null) {
            Logger.debug("FragmentStatistics bundle == null")
            return
        }
        val labelJsonPath = bundle.getString("KEY_CURRENT_LABEL_JSON_PATH")
        currentLabelJsonPath = labelJsonPath
        if (labelJsonPath == null) {
            Logger.debug("FragmentStatistics labelJsonPath == null")
            return
        }
        val path = currentLabelJsonPath
        if (path != null) {
            // A null result from the loader means nothing is drawn and the tables keep only their
            // headers.
            val pullLabelDataBean = PullLabelJsonLoader.readPullLabelDataGbk(path)
            if (pullLabelDataBean != null) {
                drawCharts(pullLabelDataBean)
            }
        }
    }

    // Runs on the background thread. Maximum, minimum and average come from THDecoder and are
    // formatted with a "%" suffix. The table is changed only inside the main-thread post, and only
    // while the view exists.
    private fun updateHumStats(pullLabelDataBean: PullLabelDataBean) {
        val stringBuilder = StringBuilder()
        stringBuilder.append(getResources().getString(R.string.chartStartEnd))
        stringBuilder.append(BcdCalendarCodec.formatISO8601(startCalendar, TimeZone.getDefault()))
        stringBuilder.append("~")
        stringBuilder.append(BcdCalendarCodec.formatISO8601(endCalendar, TimeZone.getDefault()))
        val chartStartEnd = stringBuilder.toString()
        val hums = pullLabelDataBean.hums
        if (hums != null) {
            val maxHum = ValueFormatter.formatHumidity(THDecoder.getInstance().max(hums, 0))
            val minHum = ValueFormatter.formatHumidity(THDecoder.getInstance().min(hums, 0))
            val averageHum = ValueFormatter.formatHumidity(THDecoder.getInstance().average(hums))
            AppExecutors.instance.mainThread.execute {
                if (getView() == null) return@execute
                (getCachedView(R.id.tvHumChartStartEnd) as TextView?)!!.setText(chartStartEnd)
                (getCachedView(R.id.tableViewHum) as TableView?)!!.clear()
                    .setHeader(getString(R.string.chart_hum_max),
                        getString(R.string.chart_hum_min),
                        getString(R.string.chart_hum_average))
                    .addRow(maxHum + "%", minHum + "%", averageHum + "%")
                    .refresh()
            }
        }
    }

    // Temperatures are first converted to display values with tempUnit, and maximum, minimum and
    // average are computed on those converted values. Each cell gets the temperature symbol read
    // from the settings. The fourth column, under the chart_temp_mtk header, comes from
    // TemperatureConverter.averageTemperature. If temps is null, the table keeps only its header.
    private fun showTempStats(pullLabelDataBean: PullLabelDataBean) {
        val stringBuilder = StringBuilder()
        stringBuilder.append(getResources().getString(R.string.chartStartEnd))
        stringBuilder.append(BcdCalendarCodec.formatISO8601(startCalendar, TimeZone.getDefault()))
        stringBuilder.append("~")
        stringBuilder.append(BcdCalendarCodec.formatISO8601(endCalendar, TimeZone.getDefault()))
        val chartStartEnd = stringBuilder.toString()
        var temps = pullLabelDataBean.temps
        if (temps != null) {
            temps = TemperatureConverter.toDisplayTemps(temps, tempUnit)
        }
        val unit = SettingsStore.getInstance().temperatureSymbol
        println("temps.size= " + temps?.size)
        if (temps != null) {
            val maxTemp = ValueFormatter.formatTemperature(THDecoder.getInstance().max(temps, 0))
            val minTemp = ValueFormatter.formatTemperature(THDecoder.getInstance().min(temps, 0))
            val averageTemp = ValueFormatter.formatTemperature(THDecoder.getInstance().average(temps))
            val mkt = ValueFormatter.formatTemperature(TemperatureConverter.averageTemperature(temps))
            AppExecutors.instance.mainThread.execute {
                if (getView() == null) return@execute
                (getCachedView(R.id.tvTempChartStartEnd) as TextView?)!!.setText(chartStartEnd)
                (getCachedView(R.id.tableViewTemp) as TableView?)!!.clear()
                    .setHeader(getString(R.string.chart_temp_max),
                        getString(R.string.chart_temp_min),
                        getString(R.string.chart_temp_average),
                        getString(R.string.chart_temp_mtk))
                    .addRow(maxTemp + unit, minTemp + unit, averageTemp + unit, mkt + unit)
                    .refresh()
            }
        }
    }

    // Treats the Long as epoch milliseconds and builds a calendar in the default time zone and
    // locale.
    private fun Long.toCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(this)
        return calendar
    }

    // Headers are set with no rows, so both tables show their columns before any data arrives. The
    // back control finishes the host activity.
    private fun setupViews() {
        (getCachedView(R.id.tvToolBarTitle) as TextView?)!!.setText(getString(R.string.statistics_tab_detail))
        (getCachedView(R.id.tableViewTemp) as TableView?)!!.clear()
            .setHeader(getString(R.string.chart_temp_max),
                getString(R.string.chart_temp_min),
                getString(R.string.chart_temp_average),
                getString(R.string.chart_temp_mtk))
            .refresh()
        (getCachedView(R.id.tableViewHum) as TableView?)!!.clear()
            .setHeader(getString(R.string.chart_hum_max),
                getString(R.string.chart_hum_min),
                getString(R.string.chart_hum_average))
            .refresh()
        (getCachedView(R.id.llToolbarBack) as ConstraintLayout?)!!.setOnClickListener({ v ->
            hostActivity.finish()
        })
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_chart, viewGroup, false)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        // The path is written before the call to super; a null path is stored as null.
        bundle.putString("KEY_CURRENT_LABEL_JSON_PATH", currentLabelJsonPath)
        super.onSaveInstanceState(bundle)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupViews()
        // Intent extras supply the path here. onViewStateRestored runs after this method, so when
        // saved state also holds a path, the file is read and drawn again from that path.
        loadLabelData(hostActivity.getIntent().extras)
    }

    override fun onViewStateRestored(bundle: Bundle?) {
        val labelJsonPath = bundle?.getString("KEY_CURRENT_LABEL_JSON_PATH")
        // Only a non-null saved path triggers a reload; otherwise the data loaded from the intent
        // stays in place.
        if (labelJsonPath != null) {
            currentLabelJsonPath = labelJsonPath
            loadLabelData(bundle)
        }
        super.onViewStateRestored(bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared so the next view hierarchy is looked up fresh rather than reusing
        // the destroyed views.
        clearCache()
    }
}
