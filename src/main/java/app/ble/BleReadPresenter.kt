/*
 * Drives a label read over BLE and reports each stage to a BleReadView. bindAdapter hands an
 * adapter to the adapterDevice inherited from BlePresenterImpl. Label-change callbacks from that
 * device arrive at DeviceLabelListener, which unlocks the device and calls readLabel. readLabel
 * replaces any earlier reader with a new plain or recyclable one and starts reading the label's
 * setting. The matching listener then forwards start, progress, pause, resume, cancel and finish
 * events to the view, and on finish disconnects the device. Between detachView and attachView the
 * view field is null, and the callbacks skip it.
 */
package app.ble

import app.label.core.LabelChangedEvent
import app.label.core.LabelDeviceException
import app.label.core.LabelException
import app.label.core.LabelLoadException
import app.label.core.LabelRecordEvent
import app.label.core.LabelSettingEvent
import app.util2.Logger
import com.quadaria.label.driver.impl.ble.BleRecycleRecord
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelListener
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.LabelSettingReadListener
import com.quadaria.label.driver.label.LabelSettingReader
import com.quadaria.label.driver.label.LabelSettingRecyclableReader
import com.quadaria.label.driver.label.LabelSettingRecycleReadListener
import com.quadaria.label.driver.label.adapter.Adapter
import com.quadaria.label.driver.label.adapter.AdapterDevice
import com.quadaria.nfctemp.feature.home.connect.BleContract

class BleReadPresenter() : BlePresenterImpl(), BleContract.ReadPresenter {

    /**
     * Set in attachView and cleared in detachView. Every callback checks it for null, so events
     * that arrive while no view is attached reach no view.
     */
    private var bleReadView: BleContract.BleReadView? = null
    /**
     * Each of these two fields holds the reader from the latest readLabel on its path. readLabel
     * closes the old reader before it makes a new one.
     */
    private var labelReader: LabelSettingReader? = null
    private var recyclableReader: LabelSettingRecyclableReader? = null
    /**
     * Both listener objects are created once and passed to every read, so callbacks always land on
     * this presenter's current view field.
     */
    private val readListener: LabelSettingReadListener = ReadListener()
    private val recycleReadListener: LabelSettingRecycleReadListener = RecycleReadListener()


    init {
        // Registers a DeviceLabelListener when the presenter is built, but only if the inherited
        // adapterDevice is already non-null.
        adapterDevice?.addListener(DeviceLabelListener())
    }

    override fun attachView(view: BleContract.View) {
        super.attachView(view)
        // super.attachView runs first. The cast then throws ClassCastException unless the view is
        // a BleReadView.
        bleReadView = view as BleContract.BleReadView
    }

    // take into an adapter
    fun bindAdapter(adapter: Adapter) {
        // The view shows connection progress first. Mode and listeners are set on the device
        // before setAdapter, so they are in place when the adapter is handed over.
        bleReadView?.showConnectProgress()
        adapterDevice?.mode = 21
        adapterDevice?.addListener(DeviceLabelListener())
        adapterDevice?.addConnectListener(connectListener)
        adapterDevice?.setAdapter(adapter)
    }

    // initiate reading
    fun readLabel(label: Label) {
        Logger.debug("readLabel")
        val setting: LabelSetting? = label.setting
        // A label with no setting ends the read. The view shows that it has no setting, and the
        // device is disconnected. The cast throws if adapterDevice is null or is not an
        // AdapterDevice.
        if (setting == null) {
            if (bleReadView != null) {
                bleReadView!!.showNoCardSetting()
            }
            (adapterDevice as AdapterDevice).disconnect()
            return
        }
        // When label.isRecyclable is true, the recyclable reader path is used. Otherwise the plain
        // reader path is used.
        if(label.isRecyclable) {
            try {
                // The previous reader is closed and the field cleared before the next one is
                // created. If creation throws, the field holds null rather than a closed reader,
                // and the read step below does nothing.
                recyclableReader?.close()
                recyclableReader = null
                recyclableReader = this.adapterDevice?.createRecyclableReader(label, "")
            } catch (e: LabelDeviceException) {
                e.printStackTrace()
            } catch (e: LabelException) {
                e.printStackTrace()
            } catch (e: LabelLoadException) {
                e.printStackTrace()
            }
            try {
                // A recyclable label whose setting is not a LabelSettingRecycle gets no read and
                // no view callback.
                if(setting is LabelSetting.LabelSettingRecycle) {
                    recyclableReader?.readRecycleSetting(setting, recycleReadListener)
                }
            } catch (e: LabelLoadException) {
                e.printStackTrace()
            }
        } else {
            try {
                labelReader?.close()
                labelReader = null
                labelReader = adapterDevice?.createReader(label, "")
            } catch (e: LabelDeviceException) {
                e.printStackTrace()
            } catch (e: LabelException) {
                e.printStackTrace()
            } catch (e: LabelLoadException) {
                e.printStackTrace()
            }
            try {
                Logger.info(adapterDevice?.javaClass?.name)
                // If createReader threw above, labelReader is null.
                labelReader?.readSetting(setting, readListener)
            } catch (e: LabelLoadException) {
                e.printStackTrace()
            }
        }
    }

    override fun detachView() {
        super.detachView()
        // After this, listener callbacks still run and still disconnect or unlock the device, but
        // they skip the view.
        bleReadView = null
    }

    // data reading status
    private inner class ReadListener : LabelSettingReadListener {
        override fun onReadProgress(event: LabelSettingEvent) {
            // An event with an error is logged and still forwarded to the view as progress.
            if (event.isHasError()) {
                Logger.error("读取温湿度数据发生异常错误：" + event.errorMessage)
            }
            if (bleReadView != null) {
                bleReadView!!.updateProgress(event)
            }
        }

        override fun onReadResume(event: LabelSettingEvent) {
            if (bleReadView != null) {
                bleReadView!!.showReadProgress()
            }
        }

        override fun onReadStart(event: LabelSettingEvent) {
            Logger.info("开始读取数据了")
            bleReadView?.beginRead()
        }

        override fun onReadPause(event: LabelSettingEvent) {
            if (bleReadView != null) {
                bleReadView!!.onReadPaused(event)
            }
        }

        override fun onReadFinish(event: LabelSettingEvent) {
            Logger.debug("进入到readFinish")
            if (bleReadView != null) {
                bleReadView!!.onCardRead(event)
            }
            // The device is disconnected and then unlocked. The !! throws if adapterDevice is
            // null, after the view already has the result.
            adapterDevice?.disconnect()
            adapterDevice!!.unlock()
        }
        override fun onReadCancel(event: LabelSettingEvent) {
            // A cancelled read reaches the view through onReadComplete.
            if (bleReadView != null) {
                bleReadView!!.onReadComplete(event)
            }
        }

    }

    private inner class RecycleReadListener : LabelSettingRecycleReadListener {
        override fun onReadStart(event: LabelRecordEvent) {
            Logger.info("开始读取数据了")
            bleReadView?.beginRead()
        }

        override fun onRecordFinish(event: LabelRecordEvent) {
            // Only logs. The number is read only when the record is a BleRecycleRecord; otherwise
            // the log shows null.
            Logger.debug("进入到Record readFinish, Record SN:" + (event.record as? BleRecycleRecord)?.rawRecord?.recycleNumber + " ")
        }

        override fun onReadCancel(event: LabelRecordEvent) {
            if (bleReadView != null) {
                bleReadView!!.onReadComplete(event)
            }
        }

        override fun onReadPause(event: LabelRecordEvent) {
            if (bleReadView != null) {
                bleReadView!!.onReadPaused(event)
            }
        }

        override fun onReadResume(event: LabelRecordEvent) {
            bleReadView?.showReadProgress()
        }

        override fun onReadProgress(event: LabelRecordEvent) {
            bleReadView?.updateProgress(event)
        }

        override fun onReadFinish(event: LabelRecordEvent) {
            Logger.debug("进入到readFinish")
            if (bleReadView != null) {
                bleReadView!!.onCardRead(event)
            }
            // Ends the recyclable read by disconnecting and closing the reader. The field keeps
            // the closed reader until readLabel replaces it.
            adapterDevice?.disconnect()
            recyclableReader?.close()
        }
    }

    /**
     * Listens for label-change events from the adapter device. onLabelChanged and onLabelNotApplicable both
     * unlock the device before they start a read of the new label.
     */
    private inner class DeviceLabelListener : LabelListener {
        /**
         * Unattach events are ignored. Reads start only from onLabelChanged and
         * onLabelNotApplicable.
         */
        override fun onLabelUnattached(event: LabelChangedEvent) {

        }
        override fun onLabelChanged(event: LabelChangedEvent) {
            Logger.debug("onLabelChanged")
            // The !! throws if the event carries no new label, and that happens before the device
            // is unlocked.
            val newLabel = event.newLabel!!
            adapterDevice!!.unlock()
            readLabel(newLabel)
        }

        override fun onLabelAttached(event: LabelChangedEvent) {
            // Attach only logs. The read waits for a change or not-applicable event.
            Logger.debug("onLabelAttached")
            Logger.debug(event.message)
        }

        override fun onLabelNotApplicable(event: LabelChangedEvent) {
            Logger.debug("onLabelNotApplicable")
            val newLabel = event.newLabel!!
            adapterDevice!!.unlock()
            readLabel(newLabel)
        }

        override fun onLabelException(event: LabelChangedEvent) {
            // A phone whose BLE version is too low is told to the view. Every other type clears the
            // previous result.
            if(event.eventType == LabelChangedEvent.TYPE_EXCEPTION_VERSION_BLE_LOW) {
                bleReadView?.showBleUnsupported()
            } else {
                bleReadView?.showError()
            }
            // The unlock runs for every exception type, after the view has been told.
            adapterDevice!!.unlock()
        }
    }
}
