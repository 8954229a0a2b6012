/*
 * Draws a label's charts off screen, saves them as PNG images, builds and encrypts a PDF report
 * from them, then shows that PDF and lets the user share it. A label id, read from the activity's
 * intent extras or from saved state, is loaded through the label manager and passed to showChart.
 * showChart draws both chart views and schedules ReportTimerTask. The task writes the images on
 * the timer's thread, the companion passes them back on the main thread, and openOrCreatePdf
 * writes the PDF on the disk thread. The finished file is kept in pdfFile, so later loads show it
 * at once, and sharing works only once it is set.
 */
package com.quadaria.nfctemp.feature.statistics

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.label.core.LabelDriver
import app.label.util.FileUtils
import app.util2.Logger
import app.util.FileShareHelper
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.mikephil.charting.charts.ThLineChart
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.label.driver.label.LabelSetting.Language
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseFragment
import com.quadaria.nfctemp.feature.statistics.doc.ChartConfigThExport
import com.quadaria.nfctemp.feature.statistics.doc.LabelPdfReport
import com.quadaria.nfctemp.feature.statistics.doc.PdfEncryptor
import app.executor.AppExecutors
import java.io.File
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

@ActivityScoped
class FragmentReport @Inject constructor() : BaseFragment() {
    /**
     * Null until a report has been built in this fragment instance; once set, showChart and
     * openOrCreatePdf reuse it instead of drawing again, and shareReportPdf does nothing while it
     * is null.
     */
    private var pdfFile: File? = null
    /**
     * Read from the bundle key KEY_CURRENT_LABEL_ID and written back under the same key by
     * onSaveInstanceState, so a restored fragment reloads the same label.
     */
    private var currentLabelId: String? = null

    private fun showChart(label: Label) {
        Logger.debug("showChart")
        // A report that is already built is shown straight away and no chart is drawn.
        if (pdfFile != null) {
            setLoading(false)
            showPdf(pdfFile!!)
            Logger.debug("pdfFile != null" )
            return
        } else {
            setLoading(true)
        }
        val language: Language = label.setting?.reportLanguage ?: Language.ENGLISH
        val thLineChart = thLineChart
        // INVISIBLE, unlike GONE, keeps the view laid out with a size, so the chart can still be
        // drawn and captured while it is hidden.
        thLineChart.visibility = View.INVISIBLE
        val chartConfig = ChartConfigThExport(thLineChart, ChartConfigThExport.Companion.resolveMode(label), language)
        val thLineChartExt = thLineChartExt
        thLineChartExt.visibility = View.INVISIBLE
        // The second chart gets its mode from resolveMode called with true; both charts share the
        // report language, which falls back to ENGLISH when the label has no setting.
        val extChartConfig = ChartConfigThExport(
            thLineChartExt, ChartConfigThExport.Companion.resolveMode(label, true),
            language
        )
        // Drawing runs on the main thread, and the capture waits for the timer: 1000 ms when the
        // label has an external sensor and two charts are captured, otherwise 500 ms.
        AppExecutors.instance.mainThread.execute {
            chartConfig.displayLabel(label, this)
            extChartConfig.displayLabel(label, this, true)
            val delay = (if (label.hasExternalSensor) 1000 else 500).toLong()
            // A new Timer is created on each call; its task runs on that timer's own thread, not
            // on the main thread.
            Timer().schedule(ReportTimerTask(label, this, language), delay)
        }
    }

    /**
     * On the disk thread, builds the PDF from the chart images, encrypts it into a second file and
     * keeps the result of replaceFile in pdfFile. extChartFile is the second chart image and is null for
     * offline labels.
     */
    private fun openOrCreatePdf(label: Label, chartFile: File, extChartFile: File?, language: Language) {
        if (pdfFile == null) {
            AppExecutors.instance.diskIO.execute {
                // The check is repeated on the disk thread because another call may have set
                // pdfFile after this task was queued.
                if (pdfFile != null) return@execute
                // The plain PDF is named <id>.pdf and the encrypted copy <id>Encrypt.pdf, both in
                // the same directory, so each label id maps to one fixed pair of files.
                val file = FileUtils.getOrCreateFile(FileShareHelper.pdfDir, label.id + ".pdf")
                val labelPdfReport = LabelPdfReport(label, language, hostActivity)
                try {
                    labelPdfReport.generatePdf(file.path, chartFile, extChartFile)
                } catch (e: Exception) {
                    // A report that failed part-way is neither shown nor shared.
                    AppExecutors.instance.mainThread.execute { setLoading(false) }
                    return@execute
                }
                val filePdfEncrypt = FileUtils.getOrCreateFile(FileShareHelper.pdfDir, label.id + "Encrypt.pdf")
                PdfEncryptor.encryptPdf(file.path, filePdfEncrypt.path)
                // pdfFile is set only after encryption and replaceFile finish, so a failed
                // generatePdf leaves it null and the next load tries again.
                pdfFile = PdfEncryptor.replaceFile(file, filePdfEncrypt)
                // Showing the PDF, hiding the progress bar and hiding the save-chart bar all
                // happen on the main thread; clSaveChart is looked up only while the view is
                // attached.
                AppExecutors.instance.mainThread.execute {
                    showPdf(file)
                    setLoading(false)
                    if (isViewAttached()) {
                        val clSaveChart = requireView().findViewById<ConstraintLayout>(R.id.clSaveChart)
                        clSaveChart?.visibility = View.GONE
                    }
                }
            }
        } else {
            // Reached when pdfFile was already set before the call; the PDF is shown without
            // touching the disk.
            if (pdfFile != null) {
                showPdf(pdfFile!!)
            }
            setLoading(false)
        }
    }

    private fun shareReportPdf() {
        Logger.debug("share pdf")
        // With no finished report this does nothing; otherwise the single content URI from
        // FileShareHelper is wrapped in a list for sharePdfFiles.
        if (pdfFile != null) {
            val uris = ArrayList<Uri>()
            val contentUri = FileShareHelper.getFileUri(pdfFile!!)
            uris.add(contentUri)
            FileShareHelper.sharePdfFiles(uris)
        }
    }

    private fun showPdf(file: File) {
        // Posted callbacks can arrive after the view is destroyed, and pdfView goes through
        // requireView, which throws when there is no view.
        if (!isViewAttached()) return

        val pdfView = pdfView
        // Opens at the first page, fits each page to both width and height with a spacing of 10;
        // the page, load and error callbacks only print.
        pdfView.fromFile(file)
            .defaultPage(0)
            .onPageChange { page: Int, pageCount: Int ->
                println("page=" + page + "pageCount= " + pageCount)
            }
            .enableAnnotationRendering(true)
            .onLoad { nbPages: Int ->
                println("loadComplete, nbPages= " + nbPages)
            }
            .scrollHandle(DefaultScrollHandle(hostActivity)).spacing(10)
            .onPageError { page: Int, t: Throwable ->

                println("page= " + page)

            }
            .pageFitPolicy(FitPolicy.BOTH).load()

    }

    private fun setLoading(visible: Boolean) {
        // Does nothing when the view is gone or the fragment is not visible, so calls from
        // callbacks that arrive after the view is destroyed are ignored.
        if (isViewAttached() && isVisible) {
            if (visible) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_report, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("KEY_CURRENT_LABEL_ID", currentLabelId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvReportTitle).text = getString(R.string.statistics_tab_report)
        requireView().findViewById<ConstraintLayout>(R.id.clShareDoc).setOnClickListener { onShareClick() }
        // The label id comes from the host activity's intent extras, read with the same key that
        // is used for saved state.
        val bundle: Bundle? = hostActivity.intent.extras
        if (bundle != null) {
            loadLabelFromBundle(bundle)
        }
        requireView().findViewById<ConstraintLayout>(R.id.llBarBack).setOnClickListener { onBackClick() }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // Saved state, when present, loads the label again after onViewCreated; this second load
        // shows the cached report if pdfFile is set by then.
        savedInstanceState?.let {
            loadLabelFromBundle(it)
        }
        super.onViewStateRestored(savedInstanceState)
    }

    private fun onShareClick() {
        shareReportPdf()
    }

    private fun onBackClick() {
        hostActivity.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Picks the capture path when it runs: labels with an external sensor write two chart images,
     * all other labels write one.
     */
    private class ReportTimerTask(private val label: Label,
                                  private val report: FragmentReport,
                                  private val language: Language) : TimerTask() {
        override fun run() {
            if(label.hasExternalSensor){
                exportInternalChart(label, report, language)
            }else {
                exportChartPng(label, report, language)
            }
        }
    }

    private fun loadLabelFromBundle(savedInstanceState: Bundle) {
        Logger.debug("findLabel")
        currentLabelId = savedInstanceState.getString("KEY_CURRENT_LABEL_ID")
        // Without an id nothing is loaded; on a load error onError leaves the screen unchanged,
        // including the loading indicator.
        currentLabelId?.let { id ->
            LabelDriver.labelManager.loadLabel(id, object : LabelManager.LoadLabelCallback {
                override fun onLoaded(label: Label) {
                    showChart(label)
                }

                override fun onError() {
                }
            })
        }
    }

    /**
     * Each of these properties looks the view up again through requireView, so reading one when
     * the view is gone throws IllegalStateException.
     */
    private val pdfView: PDFView
        get() = requireView().findViewById(R.id.pdfView)
    private val progressBar: ProgressBar
        get() = requireView().findViewById(R.id.progressBar)

    private val thLineChart: ThLineChart
        get() = requireView().findViewById(R.id.thLineChart)

    private val thLineChartExt: ThLineChart
        get() = requireView().findViewById(R.id.thLineChartExt)

    companion object {
        // Writes the charts to <id>_internal.png and <id>_ext.png, then continues on the main
        // thread. On an exception only the loading indicator is cleared, so no PDF is built in
        // that run.
        private fun exportInternalChart(label: Label, report: FragmentReport, language: Language) {
            try {
                val fileInternal = FileUtils.getOrCreateFile(FileShareHelper.pdfDir, label.id + "_internal" +
                            ".png")
                // FileOutputStream truncates the file; if the chart view or its bitmap is null,
                // compress is skipped and the image stays empty, but the main-thread step still
                // runs.
                FileOutputStream(fileInternal.path).use { out ->
                    val thLineChart = report.view?.findViewById<ThLineChart>(R.id.thLineChart)
                    val chartBitmap = thLineChart?.chartBitmap
                    chartBitmap?.compress(Bitmap.CompressFormat.PNG, 40, out)
                    val fileExt = FileUtils.getOrCreateFile(FileShareHelper.pdfDir, label.id + "_ext" +
                                ".png")
                    FileOutputStream(fileExt.path).use { outExt ->
                        val thLineChartExt = report.view?.findViewById<ThLineChart>(R.id.thLineChartExt)
                        val chartBitmapExt = thLineChartExt?.chartBitmap
                        chartBitmapExt?.compress(Bitmap.CompressFormat.PNG, 40, outExt)
                        AppExecutors.instance.mainThread.execute(Runnable {
                            onInternalChartExported(report, label, fileInternal, fileExt, language)
                        })
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                AppExecutors.instance.mainThread.execute(Runnable { report.setLoading(false) })
            }
        }

        // Hides both chart views after capture, but only while the view is attached, then
        // continues to the PDF build whether or not the view is still there.
        private fun onInternalChartExported(report: FragmentReport, label: Label, file: File, fileExt: File, language: Language) {
            if (report.isViewAttached()) {
                val thLineChart = report.requireView().findViewById<ThLineChart>(R.id.thLineChart)
                thLineChart?.visibility = View.GONE
                val thLineChartExt = report.requireView().findViewById<ThLineChart>(R.id.thLineChartExt)
                thLineChartExt.visibility = View.GONE
            }
            report.openOrCreatePdf(label, file, fileExt, language)
        }

        // Single-chart path for labels without an external sensor: writes <id>.png and later
        // passes null as the second image.
        private fun exportChartPng(label: Label, report: FragmentReport, language: Language) {
            try {
                val file = FileUtils.getOrCreateFile(FileShareHelper.pdfDir, label.id + ".png")
                FileOutputStream(file.path).use { out ->
                    val thLineChart = report.view?.findViewById<ThLineChart>(R.id.thLineChart)
                    val chartBitmap = thLineChart?.chartBitmap
                    chartBitmap?.compress(Bitmap.CompressFormat.PNG, 40, out)
                    AppExecutors.instance.mainThread.execute(Runnable {
                        onChartExported(report, label, file, language)
                    })
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                AppExecutors.instance.mainThread.execute(Runnable { report.setLoading(false) })
            }
        }

        private fun onChartExported(report: FragmentReport, label: Label, file: File, language: Language) {
            if (report.isViewAttached()) {
                val thLineChart = report.requireView().findViewById<ThLineChart>(R.id.thLineChart)
                thLineChart?.setVisibility(View.GONE)
            }
            report.openOrCreatePdf(label, file, null, language)
        }
    }
}
