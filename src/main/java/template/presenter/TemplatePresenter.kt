/*
 * Saves and loads label templates on the io scheduler and delivers results on the Android main
 * thread. Saving stores the intro and the view's current setting as Gson JSON under a random id.
 * Loading parses a stored record, keeps its intro in template and shows its setting. Callbacks
 * read view when they fire, so results reach only an attached view.
 */
package template.presenter

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.profile.ProfileInfo
import app.repository.RepositoryHub
import app.setting.LabelConfig
import app.template.TemplateData
import com.google.gson.Gson
import com.quadaria.nfctemp.feature.template.TemplateContract
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.UUID
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class TemplatePresenter : TemplateContract.Presenter {

    private var view: TemplateContract.View? = null
    /**
     * Written by fetchTemplate on a background thread; it becomes null when the record or its
     * intro is missing.
     */
    private var template: ProfileInfo? = null

    /**
     * This clears any attached view, so attachView must come after detachView() or results are dropped
     * silently.
     */
    override fun detachView() {
        // Work already started still runs; only delivery to the view is skipped.
        view = null
    }

    fun getView(): TemplateContract.View? {
        return view
    }

    override fun attachView(view: TemplateContract.View) {
        this.view = view
    }

    override fun saveTemplate(intro: ProfileInfo) {
        // Observable.create passes anything storeTemplate throws, such as a failed insert, to
        // onError.
        Observable.create<TemplateData> { e ->
            storeTemplate(
                intro,
                this@TemplatePresenter,
                e
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<TemplateData> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: TemplateData) {
                    view?.onTemplateCreated(t)
                }

                // Errors are discarded here, so the view learns only of successful saves.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    override fun loadTemplate(id: String) {
        // The subscriber requests Long.MAX_VALUE, so the BUFFER strategy never has to hold items
        // back.
        Flowable.create<LabelConfig>(
            { e -> fetchTemplate(id, this@TemplatePresenter, e) },
            BackpressureStrategy.BUFFER
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<LabelConfig> {
                override fun onSubscribe(s: Subscription) {
                    s.request(Long.Companion.MAX_VALUE)
                }

                override fun onNext(t: LabelConfig) {
                    view?.showSetting(t)
                }

                override fun onError(t: Throwable) {
                    // Failures are only printed, and the view is not told of them.
                    t.printStackTrace()
                }

                override fun onComplete() {}
            })
    }

    companion object {
        // Serializes the intro and the view's current setting into a new stored template
        private fun storeTemplate(
            intro: ProfileInfo,
            presenter: TemplatePresenter,
            e: ObservableEmitter<TemplateData>
        ) {
            val gson = Gson()
            val id = UUID.randomUUID().toString()
            val json = gson.toJson(intro)
            // This runs on the io thread. With no view attached, Gson serializes null as the JSON
            // null literal.
            val settings = gson.toJson(presenter.view?.buildSetting())
            // The argument order decides where each JSON goes. fetchTemplate reads templateJson as
            // the setting and templateIntro as the intro.
            val templateData = TemplateData(id, json, settings)
            // The insert runs before emitting, so the view sees the record only after it is
            // stored.
            RepositoryHub.templateRepository.insertTemplate(templateData)
            e.onNext(templateData)
            e.onComplete()
        }

        // Loads a stored template, keeps its intro and emits its setting if present
        private fun fetchTemplate(
            templateId: String,
            presenter: TemplatePresenter,
            e: FlowableEmitter<LabelConfig>
        ) {
            var labelConfig: LabelConfig? = null
            var profileInfo: ProfileInfo? = null
            val templateData = RepositoryHub.templateRepository.getTemplate(templateId)
            if (templateData != null) {
                val settingJson = templateData.templateJson
                if (settingJson != null) {
                    labelConfig = LabelConfig.fromJson(settingJson)
                }
                val introJson = templateData.templateIntro
                if (introJson != null) {
                    profileInfo = ProfileInfo.fromJson(introJson)
                }
            }
            // The intro is replaced even when it is null, so a failed load clears an earlier one.
            presenter.template = profileInfo
            // When no setting is stored, the flow completes without onNext, and showSetting is not
            // called.
            if (labelConfig != null) {
                e.onNext(labelConfig)
            }
            e.onComplete()
        }
    }
}
