/*
 * Runs NFC label configuration for one view. When it is built, the presenter unlocks the device,
 * registers its label listener and sets mode 22, and handleNfcIntent hands tech-discovered intents
 * to the device after registering the listener again. Each changed or not-applicable label is
 * logged and sent to configureLabel. For a label that already holds a setting, configureLabel
 * shows the view's cover; otherwise it writes the template data through a new writer. A finished
 * write switches the device to mode 4097 and starts a status manager whose finish callback reports
 * to the view. The writer, status manager and setting provider are shared by the inner listeners
 * and replaced on each write.
 */
package app.label.config

import android.content.Intent
import android.nfc.NfcAdapter
import app.label.core.ErrorInfo
import app.label.core.LabelChangedEvent
import app.label.core.LabelDeviceException
import app.label.core.LabelEvent
import app.label.core.LabelException
import app.label.core.LabelLoadException
import app.label.core.LabelStatus
import app.util2.Logger
import app.label.util.WriterUtils
import app.setting.LabelConfig
import app.util.DeviceHelper
import com.quadaria.label.driver.label.Device
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelListener
import com.quadaria.label.driver.label.LabelSettingWriteListener
import com.quadaria.label.driver.label.LabelSettingWriter
import com.quadaria.label.driver.label.LabelStatusListener
import com.quadaria.label.driver.label.LabelStatusManager
import com.quadaria.label.driver.label.nfc.NFCDevice
import com.quadaria.nfctemp.feature.template.config.ConfigContract

/**
 * 功能描述:NFC 配置标签P
 */
class NfcPresenterImpl : ConfigContract.NfcPresenter {
    /**
     * 标签监听器
     */
    private inner class NfcLabelListener : LabelListener {

        override fun onLabelUnattached(event: LabelChangedEvent) {
            Logger.debug("onLabelUnattached")
        }

        override fun onLabelChanged(event: LabelChangedEvent) {
            Logger.debug("label config onLabelChanged")
            // Every changed label goes through configureLabel whether or not it has a setting, so
            // a label that already has one prompts the cover before it is overwritten.
            event.newLabel?.let { newLabel ->
                logLabelInfo(newLabel)
                Logger.debug("onLabelChanged ready to write")
                configureLabel(newLabel)
            }
        }

        override fun onLabelAttached(event: LabelChangedEvent) {
            Logger.debug("onLabelAttached")
            Logger.debug(event.message)
        }

        override fun onLabelNotApplicable(event: LabelChangedEvent) {
            Logger.debug("onLabelNotApplicable")
            // An event without a new label is ignored here.
            event.newLabel?.let {
                configureLabel(it)
            }
        }

        override fun onLabelException(event: LabelChangedEvent) {
            Logger.debug("onLabelException")
            view?.showResolveError()
            // Unlocks the device so that another label can be read; nothing is written.
            device?.unlock()
        }
    }

    /**
     * 标签写入监听器
     */
    private inner class NfcWriteListener : LabelSettingWriteListener {

        override fun onWriteProgress(event: LabelEvent) {
            Logger.debug("onWriteProgress")
        }

        /**
         * The closed writer stays in labelWriter until the next writeLabelSetting closes and
         * replaces it.
         */
        override fun onWriteFailed(event: LabelEvent) {
            Logger.debug("onWriteFailed")
            view?.showFailDialog()
            labelWriter?.close()
        }

        override fun onWriteStart(event: LabelEvent) {
            Logger.debug("onWriteStart")
        }

        override fun onWritePause(event: LabelEvent) {
            Logger.debug("onWritePause")
        }

        /**
         * The mode is set to 4097 before the status manager is created, and it is read back
         * through let, so listenStatus runs only when a device and a manager exist. The previous
         * manager is closed first.
         */
        override fun onWriteFinish(event: LabelEvent) {
            Logger.debug("onWriteFinish")
            device?.unlock()
            device?.mode = 4097
            try {
                statusManager?.close()
                statusManager = device?.createStatusManager(event.label)
                device?.mode?.let { statusManager?.listenStatus(it, statusListener) }
            } catch (e: LabelLoadException) {
                e.printStackTrace()
            } catch (e: LabelException) {
                e.printStackTrace()
            }
        }

        override fun onWriteResume(event: LabelEvent) {
            Logger.debug("onWriteResume")
        }
    }

    /**
     * 标签状态监听器
     */
    private inner class NfcStatusListener : LabelStatusListener {

        override fun onStarted(event: LabelStatus) {
            device?.unlock()
        }

        override fun onProgress(event: LabelStatus) {}

        override fun onError(event: ErrorInfo) {
            device?.unlock()
        }

        /**
         * The view gets the final status and the device is unlocked, but unlike the Bluetooth flow
         * it is not disconnected, so the next tag can be handled in the same session.
         */
        override fun onFinished(event: LabelStatus) {
            view?.onConfigFinished(event)
            device?.unlock()
        }
    }

    var view: ConfigContract.NfcConfigView? = null
        private set

    /**
     * Null when DeviceHelper supplies no NFC device; every safe call on it is then skipped.
     */
    override val device: Device? = DeviceHelper.nfcDevice

    /** 标签设置提供器 */
    private var settingProvider: LabelConfig? = null

    /** 标签监听器 */
    private val labelListener: NfcLabelListener = NfcLabelListener()

        /** 标签写入器 */
    private var labelWriter: LabelSettingWriter? = null

        /** 标签写入监听器 */
    private val writeListener: NfcWriteListener = NfcWriteListener()

        /** 状态管理器 */
    private var statusManager: LabelStatusManager? = null

    /** 状态监听器 */
    private val statusListener: NfcStatusListener = NfcStatusListener()

    /**
     * Mode 22 is set here for the first write, and writeLabelSetting sets it again before each
     * later write.
     */
    init {
        device?.unlock()
        device?.addListener(labelListener)
        device?.mode = 22
    }

    /**
     * Only logs the label's fields and setting; it changes no state.
     */
    private fun logLabelInfo(label: Label) {
        Logger.info("Label config")
        Logger.info("有新的卡片从读卡器中读取。")
        Logger.info("读卡器：" + device?.identifier)
        Logger.info("卡类型：" + label.batteryLevel)
        Logger.info("卡名称：" + label.name)
        Logger.info("读密码：" + label.isEnabled)
        Logger.info("写密码：" + label.isLocked)
        Logger.info("容量：" + label.sampleInterval)
        label.setting.let { Logger.info(if (it == null) "setting is empty" else "setting order: $it") }
    }

    /**
     * 写入标签设置
     */
    private fun writeLabelSetting(
        label: Label, settingProvider: LabelConfig
    ) {
        // A locked label is only logged; the writer is still created with an empty string.
        if (label.isLocked) {
            Logger.debug("input password")
        }
        try {
            // The mode is set back to 22 because the onWriteFinish handler switches it to 4097.
            device?.mode = 22
            labelWriter?.close()
            labelWriter = null
            labelWriter = device?.createWriter(label, "")
        } catch (e: LabelDeviceException) {
            e.printStackTrace()
            view?.showFailDialog()
        } catch (e: LabelException) {
            e.printStackTrace()
            view?.showFailDialog()
        } catch (e: LabelLoadException) {
            e.printStackTrace()
        }

        // The setting is built and written only if WriterUtils.isAvailable accepts the writer, and
        // the result of the write is reported to writeListener.
        if (WriterUtils.isAvailable(labelWriter)) {
            // Id and name are cleared before the setting is built from this label, so
            // toLabelSettingNfc sees them empty.
            label.id = ""
            label.name = ""
            try {
                val newSetting = settingProvider.toLabelSettingNfc(label)
                labelWriter!!.writeSetting(newSetting, writeListener)
            } catch (e: LabelLoadException) {
                // A failure while building the setting shows the fail dialog and leaves the writer
                // open.
                e.printStackTrace()
                view?.showFailDialog()
            }
        }
    }

    /**
     * With no view, or with the progress indicator hidden, the label is neither shown nor written.
     * A label with a null setting, or any label while the cover is showing, is written with the
     * template data that was just read.
     */
    fun configureLabel(label: Label) {
        if (view?.isProgressShowing() != true) {
            return
        }
        settingProvider = view?.templateData
        view?.showLabel(label)
        // A label that already has a setting, while the cover is not showing, only has the cover
        // shown (the overwrite question) and is not rewritten.
        label.setting.let {
            if (it != null && view?.isCoverShowing() != true) {
                view?.showCover()
                return
            }
        }
        settingProvider?.let { writeLabelSetting(label, it) }
    }

    override fun attachView(view: ConfigContract.View) {
        // Throws ClassCastException for any view that is not an NfcConfigView.
        this.view = view as ConfigContract.NfcConfigView
    }

    /**
     * Writes directly with the current template data and skips the progress and cover checks in
     * configureLabel.
     */
    override fun connect(label: Label) {
        settingProvider = view?.templateData
        settingProvider?.let {
            writeLabelSetting(label, it)
        }
    }

    /**
     * detachView removes the label listener; handleNfcIntent adds it back on the next
     * tech-discovered intent.
     */
    override fun detachView() {
        // The view is cleared first so that late callbacks do not reach it. The writer and status
        // manager are closed, but the fields still point to them.
        view = null
        labelWriter?.close()
        statusManager?.close()
        device?.addListener(null)
    }

    override fun handleNfcIntent(intent: Intent) {
        // Intents with any other action are ignored. The listener is added before the device
        // handles the intent, so label events raised while the intent is processed reach this
        // presenter.
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action) {
            device?.addListener(labelListener)
            (device as NFCDevice).handleNfcIntent(intent, DeviceHelper.downloadUris)
        }
    }
}
