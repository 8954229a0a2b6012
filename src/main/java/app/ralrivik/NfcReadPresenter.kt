/*
 * Reads a label's setting over NFC and reports each stage to a ReadView. handleIntent registers
 * the label listener, unlocks the device and lets the base class pass the intent on to the device.
 * The device's change and not-applicable callbacks then unlock again and call readLabel, which
 * replaces the previous reader and starts reading the setting with ReadDataListener. That listener
 * forwards progress to the view, reports the scanned label on pause, cancel and finish, and
 * unlocks the device when the read finishes. Between detachView and attachView the view is null,
 * and the callbacks skip it.
 */
package app.ralrivik

import android.content.Intent
import app.label.core.LabelChangedEvent
import app.label.core.LabelDeviceException
import app.label.core.LabelException
import app.label.core.LabelLoadException
import app.label.core.LabelSettingEvent
import app.util2.Logger
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelListener
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.LabelSettingReadListener
import com.quadaria.label.driver.label.LabelSettingReader
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract

class NfcReadPresenter : NfcPresenter(), NfcContract.ReadPresenter {

    private var view: NfcContract.ReadView? = null
    private var labelReader: LabelSettingReader? = null
    private val readListener: LabelSettingReadListener = ReadDataListener()
    /**
     * A single instance is kept, so each handleIntent passes the same object to addListener.
     */
    private var labelListener: LabelListener = ReadLabelListener();

    override fun detachView() {
        view = null
        Logger.debug("NfcContract.ReadPresenter readView")
    }

    override fun attachView(view: NfcContract.View) {
        // The cast throws unless the view is a ReadView.
        this.view = view as NfcContract.ReadView
        Logger.debug("NfcContract.ReadPresenter take view")
    }

    fun readLabel(label: Label) {
        Logger.debug("readLabel")
        val setting: LabelSetting? = label.setting
        // With no setting, the view is told and no reader is created or closed.
        if (setting == null) {
            if (view != null)
                view?.showNoCardSetting()
            return
        }
        label.isEnabled
        try {
            labelReader?.close()
            // The field is cleared before the next reader is created. If createReader throws, the
            // field stays null and the read below is skipped.
            labelReader = null
            // If device is null, the !! throws NullPointerException. None of these catches take
            // it, so it leaves readLabel.
            labelReader = device!!.createReader(label, "")
        } catch (e: LabelDeviceException) {
            e.printStackTrace()
        } catch (e: LabelException) {
            e.printStackTrace()
        } catch (e: LabelLoadException) {
            e.printStackTrace()
        }
        try {
            Logger.info(device?.javaClass?.name)
            labelReader?.readSetting(setting, readListener)
        } catch (e: LabelLoadException) {
            e.printStackTrace()
        }
    }

    override fun handleIntent(intent: Intent) {
        device?.addListener(labelListener)
        // The unlock runs before the base class hands the intent to the device.
        device?.unlock()
        super.handleIntent(intent)
    }

    private inner class ReadDataListener : LabelSettingReadListener {
        override fun onReadProgress(event: LabelSettingEvent) {
            // An event with an error is logged and still forwarded to the view as progress.
            if (event.isHasError()) {
                Logger.error("读取温湿度数据发生异常错误：" + event.errorMessage)
            }
            if (view != null) {
                view?.updateProgress(event)
            }
        }

        override fun onReadResume(event: LabelSettingEvent) {
            if (view != null)
                view?.showProgress()
        }

        override fun onReadStart(event: LabelSettingEvent) {
            Logger.info("开始读取数据了")
            if (view != null)
                view?.beginRead()
        }

        override fun onReadPause(event: LabelSettingEvent) {
            Logger.debug("onReadPause")
            if (view != null) {
                view?.onReadPaused(event)
                // The view first gets the pause, then the label that the event carries.
                view?.onLabelScanned(event.label)
            }
        }

        override fun onReadFinish(event: LabelSettingEvent) {
            Logger.debug("进入到readFinish")
            if (view != null) {
                view?.apply {
                    // onLabelScanned runs before onCardRead.
                    this.onLabelScanned(event.label)
                    this.onCardRead(event)
                }
            }
            // Finishing only unlocks the device, and only when it is non-null. Nothing is
            // disconnected or closed here.
            if (device != null) {
                device!!.unlock()
            }
        }

        override fun onReadCancel(event: LabelSettingEvent) {
            Logger.debug("onReadCancel")
            if (view != null) {
                view?.onReadComplete(event)
                view?.onLabelScanned(event.label)
            }
        }
    }

    private inner class ReadLabelListener : LabelListener {
        override fun onLabelUnattached(event: LabelChangedEvent) {

        }
        /**
         * onLabelChanged and onLabelNotApplicable both unlock the device and then start a read. newLabel must be
         * non-null, or the !! throws.
         */
        override fun onLabelChanged(event: LabelChangedEvent) {
            Logger.debug("onLabelChanged")
            val newLabel = event.newLabel!!
            device?.unlock()
            readLabel(newLabel)
        }

        override fun onLabelAttached(event: LabelChangedEvent) {
            Logger.debug("onLabelAttached")
            Logger.debug(event.message)
        }

        override fun onLabelNotApplicable(event: LabelChangedEvent) {
            Logger.debug("onLabelNotApplicable")
            val newLabel = event.newLabel!!
            device?.unlock()
            readLabel(newLabel)
        }

        override fun onLabelException(event: LabelChangedEvent) {
            // Every exception type shows the same error. The !! throws if device is null, after
            // the view has been told.
            view?.showError()
            device!!.unlock()
        }
    }

}
