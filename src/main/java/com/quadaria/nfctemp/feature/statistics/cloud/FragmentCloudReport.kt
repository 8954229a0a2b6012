/*
 * Builds a PDF report for one pulled label, shows it inside this fragment and offers a button to
 * share it. The label's JSON path arrives in the activity's intent extras or in the saved state.
 * The label data read from that path is drawn on a line chart, the chart is snapshotted to a PNG
 * after a short delay, and the PNG is passed to the PDF generator on the disk executor. Once the
 * PDF exists, its file is kept in pdfFile and later calls go straight to displaying it. Work moves
 * between a Timer thread, the disk executor and the main thread.
 */
package com.quadaria.nfctemp.feature.statistics.cloud

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.label.data.PullLabelJsonLoader
import app.label.util.FileUtils
import app.util2.Logger
import app.util.FileShareHelper
import app.util.SettingsStore
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.github.mikephil.charting.charts.THChartMode
import com.github.mikephil.charting.charts.ThLineChart
import com.quadaria.label.driver.label.LabelSetting.Language
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.feature.statistics.doc.ChartConfigThExport
import com.quadaria.nfctemp.feature.statistics.doc.PullLabelPdfReport
import com.quadaria.nfctemp.platform.search.PullLabelDataBean
import app.executor.AppExecutors
import java.io.File
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

@ActivityScoped
class FragmentCloudReport @Inject constructor() : BaseFragment() {

    /**
     * Path of the label JSON, written back into the saved state so the report can be rebuilt after
     * recreation.
     */
    private var labelJsonPath: String? = null
    /**
     * Generated report, null until generateReport finishes; once set, showChart and generateReport
     * display it instead of rebuilding, and sharePdf shares it.
     */
    private var pdfFile: File? = null

    /**
     * Does nothing while no PDF has been generated; otherwise it shares the single file as a
     * one-item Uri list.
     */
    private fun sharePdf() {
        Logger.debug("share pdf")
        pdfFile?.let {
            val list = ArrayList<Uri>()
            list.add(FileShareHelper.getFileUri(it))
            FileShareHelper.sharePdfFiles(list)
        }
    }

    /**
     * Starts the build chain: the chart's data-ready callback calls scheduleChartSave, which in
     * turn calls generateReport.
     */
    private fun showChart(labelBean: PullLabelDataBean) {
        Logger.debug("showChart")
        if (null != pdfFile) {
            showProgress(false)
            pdfFile?.let { showPdf(it) }
            return
        }
        showProgress(true)

        // any language other than Chinese falls back to English
        val isEnglish =
            labelBean.confSet?.reportLanguage.toString() != Language.CHINESE.toString()

        val language = if (isEnglish) Language.ENGLISH else Language.CHINESE

        val chart = requireView().findViewById<ThLineChart>(R.id.thLineChart)
        val mode = resolveChartMode(labelBean)
        val chartConfig = ChartConfigThExport(
            chart,
            mode,
            language
        )
        chartConfig.displayDataAsync(labelBean, object :
            ChartConfigThExport.OnDisplayListener {
            override fun onDataReady() {
                Logger.debug("saveChart")
                scheduleChartSave(labelBean, language)
            }
        }, this)
    }

    /**
     * Picks the chart mode from whether humidity readings exist and from the temperature unit
     * setting. For example, hums as an empty list with centigrade on gives TEMP_ONLY_C, and hums
     * with readings with Fahrenheit gives TEMP_F_RH. A null bean defaults to TEMP_C_RH.
     */
    private fun resolveChartMode(labelBean: PullLabelDataBean?): THChartMode {
        if (null == labelBean) return THChartMode.TEMP_C_RH
        val useCentigrade = SettingsStore.getInstance().isCentigrade
        val humsIsEmpty = labelBean.hums != null && labelBean.hums?.size == 0
        return if (labelBean.hums != null && !humsIsEmpty) {
            if (useCentigrade) THChartMode.TEMP_C_RH else THChartMode.TEMP_F_RH
        } else {
            if (useCentigrade) THChartMode.TEMP_ONLY_C else THChartMode.TEMP_ONLY_F
        }
    }

    /**
     * Reads the path stored under KEY_CURRENT_LABEL_JSON_PATH and starts the chart only when the
     * loader returns data; a missing key or unreadable file leaves the screen with no report. It
     * is called from both onViewCreated and onViewStateRestored, so it can run twice; the pdfFile
     * check in showChart stops a finished report from being rebuilt.
     */
    private fun loadLabelFromBundle(bundle: Bundle) {
        Logger.debug("findLabel")
        labelJsonPath = bundle.getString(KEY_CURRENT_LABEL_JSON_PATH)
        if (labelJsonPath == null) return
        labelJsonPath?.let {
            val bean = PullLabelJsonLoader.readPullLabelData(it)
            bean?.let { data ->
                showChart(data)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_report, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_CURRENT_LABEL_JSON_PATH, labelJsonPath)
        super.onSaveInstanceState(outState)
    }

    /**
     * Waits 500 ms on a Timer thread after the data is ready, then writes the chart bitmap as
     * <labelId>.png in the share directory, or as ".png" when confSet is null. It then hides the
     * chart and builds the report on the main thread. Any exception, including requireView
     * throwing when the view is gone, is printed and ends the chain with no report.
     */
    fun scheduleChartSave(labelBean: PullLabelDataBean, language: Language) {
        val timer = Timer()
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                try {
                    val chartFile = FileUtils.getOrCreateFile(
                        FileShareHelper.pdfDir,
                        "${labelBean.confSet?.labelId ?: ""}.png"
                    )
                    FileOutputStream(chartFile.path).use { out ->
                        requireView().findViewById<ThLineChart>(R.id.thLineChart).chartBitmap.compress(Bitmap.CompressFormat.PNG, 40, out)
                        AppExecutors.instance.mainThread.execute {
                            view?.findViewById<ThLineChart>(R.id.thLineChart)?.visibility = View.GONE
                            Logger.debug("chart image file path= " + chartFile.path)
                            generateReport(labelBean, chartFile, language)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Cancelling here ends the timer's thread after its single run, whether or not
                    // the save succeeded.
                    timer.cancel()
                }
            }
        }
        timer.schedule(timerTask, 500L)
    }

    /**
     * Builds <labelId>.pdf from the label data and the chart PNG on the disk executor, stores it
     * in pdfFile, then shows it and hides the progress bar on the main thread.
     */
    private fun generateReport(labelBean: PullLabelDataBean, chartFile: File, language: Language) {
        if (null != pdfFile) {
            pdfFile?.let { showPdf(it) }
            showProgress(false)
            return
        }
        AppExecutors.instance.diskIO.execute {
            // Checked again on the disk thread because pdfFile may have been set after the
            // main-thread check above.
            if (null != pdfFile) return@execute
            val tempPdf = FileUtils.getOrCreateFile(
                FileShareHelper.pdfDir,
                "${labelBean.confSet?.labelId ?: ""}.pdf"
            )
            val pullDocument =
                PullLabelPdfReport(labelBean, language, hostActivity)
            pullDocument.generate(tempPdf.path, chartFile)
            pdfFile = tempPdf
            AppExecutors.instance.mainThread.execute {
                showPdf(tempPdf)
                showProgress(false)
            }
        }
    }

    /**
     * Loads the file into the PDF view from page 0, fitting pages to both width and height with 10
     * spacing and a scroll handle; the listeners only print paging and load events.
     */
    private fun showPdf(file: File) {
        if (!isViewAttached()) return
        requireView().findViewById<PDFView>(R.id.pdfView).fromFile(file)
            .defaultPage(0)
            .onPageChange { page, pageCount ->
                println("page=" + page + "pageCount= " + pageCount)
            }
            .enableAnnotationRendering(true)
            .onLoad { nbPages -> println("loadComplete, nbPages= $nbPages") }
            .scrollHandle(DefaultScrollHandle(hostActivity)).spacing(10)
            .onPageError { page, _ -> println("page= $page") }
            .pageFitPolicy(FitPolicy.BOTH)
            .load()
    }

    private fun showProgress(show: Boolean) {
        if (!isViewAttached()) return
        // Skipped while the fragment is hidden, so the bar keeps its last state.
        if (!isVisible) return
        if (show) {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvReportTitle = requireView().findViewById<TextView>(R.id.tvReportTitle)
        tvReportTitle.text = getString(R.string.statistics_tab_report)
        requireView().findViewById<ConstraintLayout>(R.id.clShareDoc).setOnClickListener { sharePdf() }
        // On first launch, the host activity's intent carries the label path.
        hostActivity!!.intent.extras?.let {
            loadLabelFromBundle(it)
        }
        requireView().findViewById<ConstraintLayout>(R.id.llBarBack).setOnClickListener {
            hostActivity?.finish()
        }
    }

    /**
     * After recreation the saved path is loaded again, which rebuilds the report because pdfFile
     * starts as null in a new instance.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            loadLabelFromBundle(it)
        }
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The same key is used for the intent extras and for the saved-state bundle.
         */
        const val KEY_CURRENT_LABEL_JSON_PATH =
            "KEY_CURRENT_LABEL_JSON_PATH"
    }
}
