/*
 * Runs the Bluetooth label configuration flow for one view. connectLabel registers the connection
 * and label listeners, sets device mode 22 and connects to an address, and the adapter listener
 * passes connection events on to the view. A changed or not-applicable label is written with the
 * view's template data through a new writer from the device, but only while the view's progress
 * indicator is showing. When a write finishes, the device moves to mode 4097 and a status manager
 * listens for status; its finish callback reports to the view, unlocks the device and disconnects.
 * The writer, status manager and setting provider are shared by the inner listeners and replaced
 * on each write, and detachView clears the view, removes the listeners and closes them.
 */
package app.label.config

import app.label.core.ErrorInfo
import app.label.core.LabelChangedEvent
import app.label.core.LabelEvent
import app.label.core.LabelDeviceException
import app.label.core.LabelException
import app.label.core.LabelLoadException
import app.label.core.LabelStatus
import app.util2.Logger
import app.label.util.WriterUtils
import app.setting.LabelConfig
import app.util.DeviceHelper
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelListener
import com.quadaria.label.driver.label.LabelSettingWriteListener
import com.quadaria.label.driver.label.LabelSettingWriter
import com.quadaria.label.driver.label.LabelStatusListener
import com.quadaria.label.driver.label.LabelStatusManager
import com.quadaria.label.driver.label.adapter.AdapterConnectListener
import com.quadaria.label.driver.label.adapter.AdapterDevice
import com.quadaria.label.driver.label.adapter.AdapterEvent
import com.quadaria.nfctemp.feature.template.config.ConfigContract

/**
 * Ble 配置标签P
 */
class BlePresenterImpl : ConfigContract.BlePresenter {

    /**
     * 连接状态监听器
     */
    private inner class BleAdapterListener : AdapterConnectListener {

        /**
         * Connection events go straight to the view; with no view attached they are dropped.
         */
        override fun onConnected(connectEvent: AdapterEvent) {
            view?.onConnect(connectEvent)
        }

        override fun onDisconnected(disconnectEvent: AdapterEvent) {
            view?.onDisconnect(disconnectEvent)
        }

        override fun onException(exceptionEvent: AdapterEvent) {
            view?.onConnectException(exceptionEvent)
        }
    }

    /**
     * 标签监听器
     */
    private inner class BleLabelListener : LabelListener {

        override fun onLabelUnattached(event: LabelChangedEvent) {
            Logger.debug("onLabelUnattached")
        }

        override fun onLabelChanged(event: LabelChangedEvent) {
            Logger.debug("label config onLabelChanged")
            // A label with a null setting goes straight to writeLabel, while one that has a
            // setting goes through configureLabel, which may show the cover instead of writing.
            // Both paths first require the progress indicator to be showing.
            event.newLabel?.let { newLabel ->
                ignoreLabel(newLabel)
                Logger.debug("onLabelChanged ready to write ,LabelSetting == null " + (newLabel.setting == null))
                if (newLabel.setting == null) {
                    writeLabel(newLabel)
                } else {
                    configureLabel(newLabel)
                }
            }
        }

        override fun onLabelAttached(event: LabelChangedEvent) {
            Logger.debug("onLabelAttached")
            Logger.debug(event.message)
        }

        override fun onLabelNotApplicable(event: LabelChangedEvent) {
            Logger.debug("onLabelNotApplicable")
            // Unlike onLabelChanged, this handler takes the new label as present and writes it
            // without any setting check.
            val newLabel: Label = event.newLabel!!
            writeLabel(newLabel)
        }

        override fun onLabelException(event: LabelChangedEvent) {
            Logger.debug("onLabelException")
            // The view shows the resolve error and the device is unlocked; nothing is written.
            view?.showResolveError()
            device.unlock()
        }
    }

    /**
     * 标签写入监听器
     */
    private inner class BleWriteListener : LabelSettingWriteListener {

        override fun onWriteProgress(event: LabelEvent) {
            Logger.debug("onWriteProgress")
        }

        override fun onWriteFailed(event: LabelEvent) {
            Logger.debug("onWriteCancel")
        }

        override fun onWriteStart(event: LabelEvent) {
            Logger.debug("onWriteStart")
        }

        override fun onWritePause(event: LabelEvent) {
            Logger.debug("onWritePause")
        }

        /**
         * Shared by every write this presenter starts, because writeLabelSetting always passes
         * this listener.
         */
        override fun onWriteFinish(event: LabelEvent) {
            Logger.debug("onWriteFinish")
            device.unlock()
            // The mode is set before the status manager is created, so listenStatus below receives
            // 4097. Any earlier status manager is closed first, so only one listens at a time.
            device.mode = 4097
            try {
                statusManager?.close()
                statusManager = device.createStatusManager(event.label)
                statusManager?.listenStatus(device.mode, statusListener)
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
    private inner class BleStatusListener : LabelStatusListener {

        override fun onStarted(event: LabelStatus) {
            device.unlock()
        }

        override fun onProgress(event: LabelStatus) {}

        override fun onError(event: ErrorInfo) {
            device.unlock()
        }

        /**
         * Ends the session: the view gets the final status, then the device is unlocked and
         * disconnected, so the next label needs another connectLabel.
         */
        override fun onFinished(event: LabelStatus) {
            Logger.debug("label onBooted")
            view?.onConfigFinished(event)
            device.unlock()
            device.disconnect()
        }
    }

    /**
     * Every listener and method of this presenter works on this one device, taken from
     * DeviceHelper when the presenter is built.
     */
    override val device: AdapterDevice = DeviceHelper.bleDevice
    /**
     * Assigned only by attachView and cleared by detachView; each callback uses a safe call, so
     * events that arrive with no view are dropped.
     */
    var view: ConfigContract.BleConfigView? = null
        private set
    /** 标签设置提供器 */
    private var settingProvider: LabelConfig? = null
    /** 标签监听器 */
    private val labelListener: BleLabelListener = BleLabelListener()
    /** 标签写入器 */
    private var labelWriter: LabelSettingWriter? = null
    /** 标签写入监听器 */
    private val writeListener: BleWriteListener = BleWriteListener()
    /** 状态管理器 */
    private var statusManager: LabelStatusManager? = null
    /** 状态监听器 */
    private val statusListener: BleStatusListener = BleStatusListener()
    /** 连接监听器 */
    private val connectListener: BleAdapterListener = BleAdapterListener()
    private var labelName: String? = null

    /**
     * The label listener is registered at construction, so label events can arrive before
     * connectLabel adds the connection listener.
     */
    init {
        device.unlock()
        device.addListener(labelListener)
    }

    /**
     * 写入标签
     */
    private fun writeLabel(label: Label) {
        // With no view, isProgressShowing yields null, which is not true, so the method returns
        // without writing.
        if (view?.isProgressShowing() != true) {
            Logger.info("!produceProgressDialog.isShowing()")
            return
        }
        // The template data is read again from the view on each write, so edits in the view apply
        // to the next label.
        settingProvider = view?.templateData
        settingProvider?.let { writeLabelSetting(label, it) }
    }

    /**
     * 忽略标签
     */
    private fun ignoreLabel(label: Label) {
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
            // The old writer is closed first. If createWriter throws, labelWriter is null and no
            // write happens.
            labelWriter?.close()
            labelWriter = null
            labelWriter = device.createWriter(label, "")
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
            // toLabelSettingBle sees them empty.
            label.id = ""
            label.name = ""
            try {
                val newSetting = settingProvider.toLabelSettingBle(label)
                labelWriter?.writeSetting(newSetting, writeListener)
            } catch (e: LabelLoadException) {
                e.printStackTrace()
                view?.showFailDialog()
            }
        }
    }

    /**
     * Example: a label that has a setting arrives while the cover is hidden, so showLabel then
     * showCover run and nothing is written. If the same label comes back while the cover is
     * showing, it is written.
     */
    fun configureLabel(label: Label) {
        if (view?.isProgressShowing() != true) {
            Logger.warn("isParaSetup()== false")
            return
        }
        settingProvider = view?.templateData
        view?.showLabel(label)
        // A label that already has a setting, while the cover is not showing, only has the cover
        // shown (the overwrite question) and is not rewritten. A label with a null setting, or
        // any label while the cover is showing, is written.
        label.setting.let {
            if (it != null && view?.isCoverShowing() != true) {
                view?.showCover()
                return
            }
        }
        Logger.debug("empty label")
        settingProvider?.let { writeLabelSetting(label, it) }
    }

    override fun attachView(view: ConfigContract.View) {
        // Throws ClassCastException for any view that is not a BleConfigView.
        this.view = view as ConfigContract.BleConfigView
    }

    /**
     * Writes directly with the current template data and skips the progress and cover checks that
     * configureLabel applies.
     */
    override fun connect(label: Label) {
        settingProvider = view?.templateData
        settingProvider?.let {
            writeLabelSetting(label, it)
        }
    }

    override fun disconnect() {
        device.disconnect()
    }

    /**
     * The view is cleared first so that late callbacks do not reach it. Passing null to the add
     * methods removes the listeners. The writer and status manager are closed, but the fields
     * still point to them.
     */
    override fun detachView() {
        view = null
        device.unlock()
        device.addListener(null)
        device.addConnectListener(null)
        labelWriter?.close()
        statusManager?.close()
        Logger.debug("BleConfigPresenterImpl dropView")
    }

    /**
     * Both listeners are registered and the mode is set before connect, so events from the new
     * connection reach this presenter. showConnecting is called only when a name was given.
     */
    override fun connectLabel(address: String, name: String?) {
        labelName = name
        device.addConnectListener(connectListener)
        device.addListener(labelListener)
        device.mode = 22
        device.connect(address)
        name?.let { view?.showConnecting(it) }
    }
}
