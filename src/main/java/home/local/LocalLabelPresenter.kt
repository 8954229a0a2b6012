/*
 * Drives the local label screen: it loads labels from LabelDriver's manager into the attached
 * view, switches manage mode on and off, exports labels as CSV files and deletes the selected
 * labels. Export starts one IO-scheduled observable per LabelState, collects the emitted files
 * into a list, turns each into a share Uri and delivers the result on the main thread. Deletion
 * runs on the disk IO executor and posts its start and finish notices back to the main thread.
 * Every UI call goes through the nullable view with safe calls, so results only reach a view set
 * by attachView and not yet cleared by detachView.
 */
package home.local

import android.net.Uri
import app.executor.AppExecutors
import app.label.core.LabelDriver
import app.label.util.LabelCsvExporter
import app.util2.Logger
import app.repository.RepositoryHub
import app.util.FileShareHelper
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.nfctemp.feature.home.connect.adapter.LabelState
import com.quadaria.nfctemp.feature.home.search.LocalContract
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class LocalLabelPresenter : LocalContract.Presenter {

    /**
     * Null until attachView and again after detachView; results that arrive while it is null are
     * dropped.
     */
    private var view: LocalContract.View? = null
    /**
     * Holds the subscription from the most recent exportLabels call, which detachView disposes if
     * it is still active.
     */
    private var disposable: Disposable? = null

    /**
     * Called on the disk IO executor; each label is removed from the label manager and then from
     * the filtrate repository by id, with notices posted to the main thread before and after the
     * loop. A label with a null id throws at the !!, which ends the loop before the finish notice
     * is posted.
     */
    private fun removeLabels(labels: ArrayList<Label>, presenter: LocalLabelPresenter) {
        AppExecutors.instance.mainThread.execute { notifyDeleteStarted(presenter) }
        val labelManager: LabelManager = LabelDriver.labelManager
        for (i in labels.indices) {
            labelManager.removeLabel(labels.get(i).id)
            RepositoryHub.filtrateRepository.deleteById(labels.get(i).id!!)
        }
        AppExecutors.instance.mainThread.execute { notifyDeleteFinished(presenter) }
    }

    private fun notifyDeleteStarted(presenter: LocalLabelPresenter) {
        presenter.view?.showDeleteProgress()
    }

    private fun notifyDeleteFinished(presenter: LocalLabelPresenter) {
        presenter.view?.onLabelsDeleted()
    }

    /**
     * The throwable is not passed on; the view only gets the generic export failure.
     */
    private fun onExportError(
        presenter: LocalLabelPresenter, e: Throwable
    ) {
        presenter.view?.showExportFailed()
    }

    /**
     * Emits at most one file and then completes. If the exporter returns null, a warning is
     * logged and it completes without emitting.
     */
    private fun emitCsvFile(labelItem: LabelState, emitter: ObservableEmitter<File>) {
        // This runs on the IO scheduler applied in exportLabels, so the CSV writing stays off the
        // main thread; an exception here goes to the emitter as an error.
        val file = LabelCsvExporter.exportLabel(labelItem.label)
        if (file == null) {
            Logger.warn("export csv file null")
            emitter.onComplete()
            return
        }
        emitter.onNext(file)
        emitter.onComplete()
    }

    /**
     * Wraps convertFilesToList in a Single subscribed on the IO scheduler, so the Uri lookups also
     * run off the main thread after toList has gathered the files.
     */
    private fun mergeExportedFiles(files: MutableList<File>): Single<List<Uri>> =
        Single.create { emitter -> convertFilesToList(files, emitter) }
            .subscribeOn(Schedulers.io())

    private fun convertFilesToList(
        files: MutableList<File>, emitter: SingleEmitter<List<Uri>>
    ) {
        // The Uris follow the order of files, which is the order in which merge received them, not
        // the order of the labels.
        val uris = mutableListOf<Uri>()
        for (file in files) {
            uris.add(FileShareHelper.getFileUri(file))
        }
        emitter.onSuccess(uris)
    }

    private fun onExportResult(
        presenter: LocalLabelPresenter,
        byEmail: Boolean,
        list: List<Uri>?
    ) {
        if (list == null) {
            presenter.view?.showExportFailed()
        } else {
            // The cast holds because convertFilesToList builds its list with mutableListOf, which
            // gives an ArrayList on the JVM.
            presenter.view?.onExportFinished(list as ArrayList<Uri>, byEmail)
        }
    }

    fun getView(): LocalContract.View? {
        return view
    }

    override fun attachView(view: LocalContract.View) {
        this.view = view
    }

    override fun exportLabels(labels: List<LabelState>, byEmail: Boolean) {
        val labelList = arrayListOf<Label>()
        view?.getSelectedLabels()?.let { labelList.addAll(it) }
        // The empty check uses the view's selection, but the files come from the labels argument.
        // Example: one selected label with an empty labels list passes this check, merge completes
        // at once, and onExportFinished receives an empty Uri list.
        if (labelList.size <= 0) {
            view?.showNoSelectionTip()
            return
        }
        view?.showExportProgress()
        val presenter = this
        val list = mutableListOf<Observable<File>>()
        for (labelItem in labels) {
            list.add(
                Observable.create<File> { emitter -> emitCsvFile(labelItem, emitter) }
                    .subscribeOn(Schedulers.io())
            )
        }
        // merge subscribes to every per-label observable at once, so the exports run at the same
        // time on IO threads. toList waits for all of them, and labels whose exporter returned
        // null add no file. One failing export sends the whole chain to onExportError.
        disposable = Observable.merge(list)
            .toList()
            .flatMap { files -> mergeExportedFiles(files) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list -> onExportResult(presenter, byEmail, list) },
                { e -> onExportError(presenter, e) }
            )
    }

    override fun loadLabels() {
        val labelManager: LabelManager = LabelDriver.labelManager
        labelManager.loadLabels(object : LabelManager.LoadLabelsCallback {
            // The view is read when the callback fires, so labels that load after detachView are
            // discarded.
            override fun onLoaded(labels: List<Label>) {
                view?.showLocalLabels(labels)
            }

            override fun onError() {
                // On failure the list is shown empty and the manage entry is hidden.
                view?.showLocalLabels(arrayListOf())
                view?.hideManageEntry()
            }

        })
    }

    override fun enterManageMode() {
        view?.showManageMode()
    }

    override fun detachView() {
        view = null
        // Only the export subscription is disposed; a deletion already queued on diskIO still
        // runs, and its notices then find a null view.
        if (disposable != null && !(disposable?.isDisposed)!!) {
            disposable?.dispose()
        }
    }

    override fun exitManageMode() {
        view?.hideManageMode()
    }

    /**
     * Uses the same empty check as exportLabels. Removal runs on the disk IO executor, not the
     * caller's thread.
     */
    override fun deleteSelectedLabels() {
        val labelList = arrayListOf<Label>()
        view?.getSelectedLabels()?.let { labelList.addAll(it) }
        if (labelList.size <= 0) {
            view?.showNoSelectionTip()
            return
        }
        val presenter = this
        // labelList is a new list filled from the selection at this moment, so later selection
        // changes do not alter this deletion.
        AppExecutors.instance.diskIO.execute { removeLabels(labelList, presenter) }
    }

}
