/*
 * Exports one PDF report per label for a list of label ids taken from the host activity's intent,
 * then shares them all. Each label's inner chart, and its external chart when it has an external
 * sensor, is drawn into a chart view in this fragment's layout and saved as a PNG. The PNGs go
 * into an encrypted PDF. Chart drawing runs one label at a time on a single thread, while PDF
 * generation runs on a five-thread pool. The results are gathered into share URIs on the main
 * thread, and each list row watches its label's LiveData to swap the progress bar for a success
 * icon. initViews must run before loadExportLabels, because the export callbacks use btnShare and
 * the top bar.
 */
package com.quadaria.nfctemp.feature.export

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.ThLineChart
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.QMUIBaseFragment
import com.quadaria.nfctemp.feature.home.connect.adapter.LabelState
import com.quadaria.nfctemp.feature.statistics.doc.ChartConfigThExport
import com.quadaria.nfctemp.feature.statistics.doc.LabelPdfReport
import com.quadaria.nfctemp.feature.statistics.doc.PdfEncryptor
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import app.label.core.LabelDriver
import app.executor.AppExecutors
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.util.FileShareHelper
import app.label.util.FileUtils
import app.util2.Logger
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject

@ActivityScoped
class FragmentChartExport @Inject constructor() : QMUIBaseFragment() {
    /**
     * Per-label export state shared by the pipeline and its list row: the chart step fills the PNG
     * files, the PDF step reads them, and resultLiveData receives true once that label's PDF is
     * written.
     */
    class ExportLabel(val labelItem: LabelState) {
        var chartFile: File? = null
        var extChartFile: File? = null
        var viewHolder: ExportViewHolder? = null
        val resultLiveData: MutableLiveData<Boolean> = MutableLiveData()
    }

    class ExportViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvLabelName: TextView = itemView.findViewById(R.id.tvLabelName)
        private val tvLabelId: TextView = itemView.findViewById(R.id.tvLabelId)
        private val ivExportResult: ImageView = itemView.findViewById(R.id.ivExportResult)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.pbExport)
        private var boundLabel: ExportLabel? = null
        /**
         * One observer instance per holder, so the same object can be detached when the holder is
         * recycled; true shows the success icon, while null or false shows the progress bar.
         */
        private val resultObserver = androidx.lifecycle.Observer<Boolean?> { aBoolean ->
            if (aBoolean == true) {
                progressBar.visibility = View.GONE
                ivExportResult.visibility = View.VISIBLE
                ivExportResult.setImageResource(R.drawable.ic_success)
            } else {
                ivExportResult.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
            }
        }

        fun bind(exportLabel: ExportLabel) {
            val state = exportLabel.labelItem
            val res = tvLabelName.resources
            val nickname = state.label.setting?.description ?: state.label.id
            tvLabelName.text = res.getString(R.string.label_nickname) + " " + nickname
            tvLabelId.text = res.getString(R.string.label_id) + " " + state.labelId
            // The activity is the lifecycle owner, so updates stop once it is destroyed. Until a
            // value is posted the row shows the progress bar.
            boundLabel?.resultLiveData?.removeObserver(resultObserver)
            boundLabel = exportLabel
            // If the value is still null, observe delivers nothing, so this direct call is what
            // resets a recycled row to the progress bar.
            resultObserver.onChanged(exportLabel.resultLiveData.value)
            exportLabel.resultLiveData.observe(
                (itemView.context as AppCompatActivity), resultObserver
            )
        }
    }

    class ExportAdapter : RecyclerView.Adapter<ExportViewHolder>() {
        val exportLabels = ArrayList<ExportLabel>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExportViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_export_doc, parent, false)
            return ExportViewHolder(view)
        }

        fun bindItem(holder: ExportViewHolder, position: Int) {
            exportLabels[position].viewHolder = holder
            holder.bind(exportLabels[position])
        }

        override fun onBindViewHolder(holder: ExportViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun getItemCount(): Int {
            return exportLabels.size
        }
    }

    private val adapter = ExportAdapter()
    /**
     * Counts finished PDFs and is incremented from pool threads, hence atomic; with 3 labels the
     * title shows (1/3), (2/3), (3/3) in completion order.
     */
    val progressCounter = AtomicInteger()
    private var pdfUriList: ArrayList<Uri>? = null
    lateinit var btnShare: QMUIAlphaImageButton
    lateinit var loadingDialog: QMUITipDialog

    /**
     * Posted to the main thread because the PDF workers call this.
     */
    private fun updateTitleProgress(current: Int, total: Int) {
        AppExecutors.instance.mainThread
            .execute {
                val titleStr = "($current/$total)"
                requireView().findViewById<QMUITopBarLayout>(R.id.exportPdfTopBar)
                    .setTitle(getString(R.string.export_title_head) + titleStr)
            }
    }


    /**
     * Draws into the single shared thChart view, so calls must not overlap; the single scheduler
     * in startExport keeps them sequential. The language falls back to CHINESE here when the label
     * has no setting.
     */
    private fun exportLabelChart(label: Label): File? {
        val lang = label.setting?.reportLanguage ?: LabelSetting.Language.CHINESE
        val chart = requireView().findViewById<ThLineChart>(R.id.thChart)
        val mode = ChartConfigThExport.resolveMode(label)
        ChartConfigThExport(chart, mode, lang).displayLabel(label, this)
        // For label id "A1" this writes A1_inner.png into the PDF directory.
        return saveChartPng(label.id + "_inner", requireView().findViewById(R.id.thChart))
    }

    private fun exportExtChart(label: Label): File? {
        // Labels without an external sensor get a null extChartFile, which is passed through to
        // the PDF generator.
        if (!label.hasExternalSensor) {
            return null
        }
        val lang = label.setting?.reportLanguage ?: LabelSetting.Language.CHINESE
        val chart = requireView().findViewById<ThLineChart>(R.id.thChartExt)
        val mode = ChartConfigThExport.resolveMode(label, true)
        ChartConfigThExport(chart, mode, lang).displayLabel(label, this, true)
        return saveChartPng(label.id + "_ext", requireView().findViewById(R.id.thChartExt))
    }

    private fun startExport(list: ArrayList<ExportLabel>) {
        val listAll = ArrayList<Observable<ExportLabel>>(list.size)
        for (item in list) {
            listAll.add(
                Observable.create(ObservableOnSubscribe<ExportLabel> { emitter: ObservableEmitter<ExportLabel> ->
                    item.chartFile = exportLabelChart(item.labelItem.label)
                    item.extChartFile = exportExtChart(item.labelItem.label)
                    emitter.onNext(item)
                    emitter.onComplete()
                }).subscribeOn(Schedulers.single())
                    .doOnError { e: Throwable -> e.printStackTrace() }
                    .onErrorResumeNext(Observable.empty<ExportLabel>())
            )
        }
        // Up to five PDFs can be built at once while the next chart is drawn; the pool is shut
        // down in doFinally after the stream ends or is disposed.
        val pdfExecutor = Executors.newScheduledThreadPool(5)
        // flatMap does not keep order, so the PDF list follows completion order, not list order.
        val exportPdfDisposable = Observable.concat(listAll).flatMap { exportLabel: ExportLabel ->
            Observable.create(ObservableOnSubscribe<File> { emitter: ObservableEmitter<File> ->
                val label = exportLabel.labelItem.label
                val lang = label.setting?.reportLanguage ?: LabelSetting.Language.ENGLISH
                val pdfFile = generatePdfFile(
                    label, exportLabel.chartFile,
                    exportLabel.extChartFile, lang
                )
                // The counter only advances after generatePdfFile returns without throwing.
                this.updateTitleProgress(
                    progressCounter.addAndGet(1),
                    adapter.itemCount
                )
                // postValue is used because this runs on a pool thread.
                exportLabel.resultLiveData.postValue(true)
                emitter.onNext(pdfFile)
                emitter.onComplete()
            }).subscribeOn(
                Schedulers.from(
                    pdfExecutor
                )
            ).doOnError { e: Throwable -> e.printStackTrace() }
                .onErrorResumeNext(Observable.empty<File>())
        }.toList()
            .flatMap { pdfFiles: List<File> ->
                Single.create<ArrayList<Uri>> { emitter: SingleEmitter<ArrayList<Uri>> ->
                    val fileUris = ArrayList<Uri>()
                    for (file in pdfFiles) {
                        fileUris.add(FileShareHelper.getFileUri(file))
                    }
                    emitter.onSuccess(fileUris)
                }.observeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { pdfExecutor.shutdown() }
            .subscribe({ list: ArrayList<Uri> ->
                adapter.notifyDataSetChanged()
                // Kept for the share button and for onSaveInstanceState.
                pdfUriList = list
                btnShare.setEnabled(true)
                FileShareHelper.sharePdfFiles(list)
            }, { error: Throwable? -> error?.printStackTrace() })
        // toList waits for every label; a label whose chart or PDF fails is logged and left out,
        // so the remaining PDFs are still shared and the share button is enabled.
        addDisposable(exportPdfDisposable)
    }


    /**
     * Writes the plain report to <id>.pdf, encrypts it into <id>Encrypt.pdf, and returns whatever
     * PdfEncryptor.replaceFile yields for that pair. For label "A1" that means A1.pdf and
     * A1Encrypt.pdf. The PDF step defaults to ENGLISH when the label has no setting.
     */
    private fun generatePdfFile(
        label: Label, innerFile: File?, extFile: File?,
        language: LabelSetting.Language
    ): File {
        val srcPdfFile = FileUtils.getOrCreateFile(FileShareHelper.pdfDir, label.id + ".pdf")
        LabelPdfReport(label, language, hostActivity).generatePdf(
            srcPdfFile.path, innerFile, extFile
        )
        val destPdfFile = FileUtils.getOrCreateFile(
            FileShareHelper.pdfDir,
            label.id + "Encrypt.pdf"
        )
        Logger.debug("srcPdfFile path=" + srcPdfFile.path)
        PdfEncryptor.encryptPdf(srcPdfFile.path, destPdfFile.path)
        return PdfEncryptor.replaceFile(srcPdfFile, destPdfFile)
    }

    /**
     * Ids arrive as a string list nested in a bundle extra. If the bundle or list is missing,
     * nothing loads, and the share button stays disabled.
     */
    private fun loadExportLabels() {
        val intent = if (activity == null) null else activity?.intent
        val bundle = intent?.getBundleExtra("KEY_EXPORT_DOC_EVENT")
        val exportLabels =
            if (bundle == null) null else bundle.getStringArrayList("KEY_EXPORT_DOC_EVENT_BUNDLE")
        if (exportLabels != null) {
            // Label lookups run on the io thread. Ids with no matching label are skipped, so the
            // row count can be smaller than the id count.
            Observable.create(ObservableOnSubscribe<ArrayList<ExportLabel>> { emitter: ObservableEmitter<ArrayList<ExportLabel>> ->
                for (labelId in exportLabels) {
                    val label = LabelDriver.labelManager.findLabel(labelId)
                    if (label != null) {
                        adapter.exportLabels.add(ExportLabel(LabelState(label)))
                    }
                }
                emitter.onNext(adapter.exportLabels)
                emitter.onComplete()
            })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<ExportLabel>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: ArrayList<ExportLabel>) {
                        requireView().findViewById<RecyclerView>(R.id.rvExportLabel)
                            .visibility = View.VISIBLE
                        adapter.notifyDataSetChanged()
                        this@FragmentChartExport.updateTitleProgress(
                            0,
                            adapter.exportLabels.size
                        )
                        // Exports the same list the adapter shows, so the itemCount used in the
                        // title matches the number of rows.
                        startExport(adapter.exportLabels)
                    }

                    // Load errors are ignored, which leaves the list hidden and the title
                    // unchanged.
                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
        }
    }

    /**
     * Saves the share URIs so the share button still works after the fragment is recreated;
     * onViewStateRestored reads them back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("PDF_LIST", pdfUriList)
    }

    override fun onCreateView(): View? {
        return LayoutInflater.from(hostActivity).inflate(R.layout.fragment_chart_export, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadExportLabels()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Null on a fresh start, so the share click does nothing until an export finishes.
        pdfUriList = savedInstanceState?.getParcelableArrayList("PDF_LIST")
    }

    /**
     * Blocks the calling chart thread for 300 ms before capturing the bitmap, which adds 300 ms
     * per chart and 600 ms for a label with an external sensor. PNG is lossless, so the quality
     * value 40 is ignored. If the chart or bitmap is null, the created file is still returned,
     * possibly empty; any exception returns null instead.
     */
    private fun saveChartPng(fileName: String, chart: ThLineChart?): File? {
        Thread.sleep(300)
        var fos: FileOutputStream? = null
        try {
            val pngFile = FileUtils.getOrCreateFile(FileShareHelper.pdfDir, "$fileName.png")
            fos = FileOutputStream(pngFile.path)
            if (null != chart) {
                val bitmap = chart.getChartBitmap()
                bitmap?.compress(Bitmap.CompressFormat.PNG, 40, fos)
            }
            return pngFile
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fos?.close()
        }
        return null
    }

    private fun initViews() {
        requireView().findViewById<QMUITopBarLayout>(R.id.exportPdfTopBar)
            .addLeftBackImageButton()
            .setOnClickListener { hostActivity.finish() }
        requireView().findViewById<QMUITopBarLayout>(R.id.exportPdfTopBar).setTitle(R.string.export_title_head)

        // The button starts disabled below and is enabled only in startExport's success callback.
        btnShare = requireView().findViewById<QMUITopBarLayout>(R.id.exportPdfTopBar).addRightImageButton(
            R.drawable.ic_share_doc, R.id.topbar_right_change_button
        )
        btnShare.setOnClickListener {
            val list = pdfUriList
            if (list != null) {
                FileShareHelper.sharePdfFiles(list)
            }
        }
        btnShare.isEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rvExportLabel)
            .adapter = adapter
        loadingDialog = QMUITipDialog.Builder(hostActivity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(getString(R.string.export_on_export_chart_file))
            .create(true)
    }

    companion object
}
