/*
 * Uploads labels to the platform, but only when a non-empty sign token is stored. On creation it
 * pushes every label if auto upload is enabled, and onStartCommand pushes the single label whose
 * id arrives in the intent extras. pushLabel blocks duplicate concurrent uploads through the
 * synchronized pushingLabels map. It then runs the blocking upload on the io scheduler and hands
 * the outcome to a PushResultObserver on the main thread. The observer posts status events through
 * Navigator and calls finishPush when the stream ends. Until finishPush runs, further pushes of
 * that label are ignored.
 */
package com.quadaria.nfctemp.feature.home.push

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.label.core.LabelDriver
import app.util2.Logger
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable



import app.upload2.LabelInfo
import app.util.Navigator
import app.util.SettingsStore
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.nfctemp.platform.feature.LabelPost
import com.quadaria.nfctemp.platform.feature.entity.PushResultBean
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.IOException

class Push2PlatformService : Service() {
    /**
     * Turns one label's upload outcome into LabelInfo events. Both terminal callbacks release the
     * label's pushing mark on the owning service.
     */
    class PushResultObserver(
        private val label: Label,
        private val service: Push2PlatformService
    ) : Observer<Any> {
        override fun onNext(result: Any) {
            onPushResult(result as PushResultBean)
        }

        fun onPushResult(result: PushResultBean) {
            // result.success picks which of the two status codes is posted. The reported
            // pushedAmount is passed on in both cases.
            val event: LabelInfo = if (result.success) {
                LabelInfo(label.id!!, 2, result.pushedAmount)
            } else {
                LabelInfo(label.id!!, 3, result.pushedAmount)
            }
            Navigator.postDeviceEventAsync(event)
        }

        override fun onSubscribe(d: Disposable) {
            Logger.debug("push to cloud, onSubscribe labelId=" + label.id)
        }

        /**
         * An error ends the stream without onComplete, so the pushing mark must also be released
         * here, or the label could never be pushed again. The event carries an amount of zero.
         */
        override fun onError(e: Throwable) {
            e.printStackTrace()
            Logger.error("push on error")
            val event = LabelInfo(
                label.id!!,
                3,
                0
            ) //todo 如果本地如果出错，上传的温度数量要记录一下
            Navigator.postDeviceEventAsync(event)
            service.finishPush(label)
        }

        override fun onComplete() {
            Logger.debug("push on complete")
            service.finishPush(label)
        }

    }

    /**
     * LocalBinder declares no members, so a bound client gets no methods from it.
     */
    inner class LocalBinder : Binder()

    private val binder: IBinder = LocalBinder()
    override fun onBind(intent: Intent): IBinder? {
        return binder
    }


    override fun onCreate() {
        super.onCreate()

        Logger.debug("Push2PlatformService onCreate")
        var enableAutoUpload = SettingsStore.getInstance().isAutoUploadEnabled
        Logger.debug("isEnableAutoUpload= $enableAutoUpload")
        if (enableAutoUpload) {
            val token = SettingsStore.getInstance().signToken
            // A null token fails the == true check, just as an empty one does.
            if (token?.isNotEmpty() == true) {
                loadAllLabels()
            }
        }
    }

    private fun loadAllLabels() {
        LabelDriver.labelManager
            .loadLabels(object : LabelManager.LoadLabelsCallback {
                override fun onLoaded(labels: List<Label>) {
                    for (label in labels) {
                        pushLabel(label)
                    }
                }

                override fun onError() {}
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        // The label id is read from the KEY_PUSH_LABEL_TO_PLATFORM extra. A missing intent or
        // extra gives null, and then nothing is pushed.
        val labelId = extras?.getString("KEY_PUSH_LABEL_TO_PLATFORM")
        Logger.debug("Push2PlatformService onStartCommand ,labelId=$labelId")
        if (labelId != null) {
            val token = SettingsStore.getInstance().signToken
            if (token?.isNotEmpty()==true) {
                pushLabelById(labelId)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * Holds the ids of labels whose upload is in flight. Key and value are both the id, and only
     * the key's presence matters.
     */
    private val pushingLabels = HashMap<String, String>()
    /**
     * Checks and sets in one synchronized step. The first caller for an id marks it and gets
     * false, and later callers get true until finishPush removes the id.
     */
    @Synchronized
    fun isPushing(label: Label): Boolean {
        var ob = pushingLabels[label.id]
        if (ob == null) {
            pushingLabels[label.id!!] = label.id!!
        }
        return ob != null
    }

    @Synchronized
    fun finishPush(label: Label) {
        pushingLabels.remove(label.id)
    }

    private fun pushLabelById(labelId: String) {
        LabelDriver.labelManager
            .loadLabel(labelId,
                object : LabelManager.LoadLabelCallback {
                    override fun onLoaded(label: Label) {
                        pushLabel(label)
                    }

                    override fun onError() {
                    }
                })
    }

    private fun pushLabel(label: Label) {
        if (isPushing(label)) return
        Observable.create<PushResultBean> { emitter ->
            uploadLabelAndEmit(label, emitter)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PushResultObserver(label, this))
    }

    companion object {
        /**
         * Posts the start event before the blocking LabelPost.uploadLabel call. A null result is
         * turned into an IOException sent to onError.
         */
        @Throws(IOException::class)
        private fun uploadLabelAndEmit(
            label: Label,
            emitter: ObservableEmitter<PushResultBean>
        ) {
            val startEvent = LabelInfo(
                label.id!!, 1
            )
            Navigator.postDeviceEventAsync(startEvent)
            val result = LabelPost.uploadLabel(label)
            if (result != null) {
                emitter.onNext(result)
            } else {
                emitter.onError(IOException("PushResultBean==null"))
            }
            emitter.onComplete()
        }
    }
}
