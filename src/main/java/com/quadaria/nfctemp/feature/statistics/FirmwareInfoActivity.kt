/*
 * Shows firmware and power details for one label. On create it sets up the toolbar, takes the
 * shared NFC device, sets its mode and attaches a label listener. It then loads the label whose id
 * came in the intent extras and fills the fields. Tech-discovered NFC intents are handed to the
 * device, and when the device reports a changed label the fields are refilled. At that point a new
 * status manager starts listening for the status reading that writes the power field. Before a
 * manager is replaced, and when the activity ends, the device is unlocked and the previous manager
 * closed.
 */
package com.quadaria.nfctemp.feature.statistics

import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.Toast
import app.label.core.LabelChangedEvent
import app.label.core.LabelDriver
import app.label.core.LabelException
import app.label.core.LabelLoadException
import app.label.core.LabelStatus
import app.label.core.ErrorInfo
import app.util2.Logger
import app.util.DeviceHelper
import com.quadaria.label.driver.label.Device
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelListener
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.label.driver.label.LabelStatusListener
import com.quadaria.label.driver.label.LabelStatusManager
import com.quadaria.label.driver.label.nfc.NFCDevice
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity
import kotlinx.android.synthetic.main.activity_firmware_info.*

class FirmwareInfoActivity : NfcBaseActivity(), View.OnClickListener {

    // Read from the intent extras in loadLabel, and saved and restored under the same key.
    private var labelId: String? = null
    lateinit var mDevice: Device
    // Null until the first onLabelChanged; replaced there and closed again in onDestroy.
    var labelStatusManager: LabelStatusManager? = null
    private var labelListener: LabelListener = LabelEventListener()
    val labelStatusListener: LabelStatusListener = LabelStatusEventListener()

    /**********************事件 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_firmware_info)
        initToolbar()
        setupDevice()
        loadLabel()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the lock and the status manager made in onLabelChanged, then detaches the label
        // listener set in setupDevice.
        mDevice.unlock()
        labelStatusManager?.close()
        mDevice.addListener(null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.debug("----------------onNewIntent(Intent intent)-----------------")
        // Only tech-discovered NFC intents are passed on. The cast throws ClassCastException if
        // nfcDevice is anything other than an NFCDevice.
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action) {
            val nfcDevice: NFCDevice = mDevice as NFCDevice
            nfcDevice.handleNfcIntent(intent, DeviceHelper.downloadUris)
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Uses the same key that loadLabel reads from the intent extras.
        outState.putString("KEY_CURRENT_LABEL_ID", labelId)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        val id = savedInstanceState.getString("KEY_CURRENT_LABEL_ID")
        if (id != null) {
            labelId = id
            // loadLabel reads the id from the intent extras again, so when extras exist the
            // restored value is overwritten by the intent's id.
            loadLabel()
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the toolbar back view is given this listener, in initToolbar.
            R.id.llToolbarBack -> finish()
        }
    }

    private inner class LabelEventListener : LabelListener {

        override fun onLabelUnattached(event: LabelChangedEvent) {

        }

        override fun onLabelNotApplicable(event: LabelChangedEvent) {

        }

        override fun onLabelChanged(event: LabelChangedEvent) {
            Logger.debug("onLabelChanged")
            // Throws NullPointerException if the event carries no new label.
            val label = event.newLabel!!
            showLabelInfo(label)

            //监听状态变更
            try {
                // Unlocking and closing the previous manager first means at most one status
                // manager is listening when a new one is created.
                mDevice.unlock()
                labelStatusManager?.close()
                labelStatusManager = mDevice.createStatusManager(label)
                // Listens with the device's current mode, which setupDevice set before the
                // listener was attached.
                labelStatusManager?.listenStatus(mDevice.mode, labelStatusListener)
            } catch (e: LabelLoadException) {
                e.printStackTrace()
            } catch (e: LabelException) {
                e.printStackTrace()
            }

        }

        override fun onLabelException(event: LabelChangedEvent) {
            // Clearing first means no values from a previously shown label stay next to the error
            // toast.
            clearFields()

            Toast.makeText(applicationContext, getString(R.string.resolve_error_label_tips), Toast.LENGTH_SHORT).show()
        }

        override fun onLabelAttached(event: LabelChangedEvent) {
            Logger.debug("onLabelAttached")
            Logger.debug(event.message)
        }
    }

    /**
     * 电量
     */
    private inner class LabelStatusEventListener : LabelStatusListener {

        override fun onStarted(event: LabelStatus) {
            if (event.isEnabled) {
                // The status ratio is shown with a V suffix only when the reading succeeded;
                // otherwise the failure text is shown.
                etElectricity!!.setText(event.ratio.toString() + "V")
            } else {
                etElectricity!!.setText(resources.getString(R.string.getPowerFailedTips))
            }
            Logger.debug(event.isEnabled.toString() + "电量获取是否成功")
            // Unlocks once the first status arrives; onFinished unlocks again at the end.
            mDevice.unlock()
        }

        override fun onProgress(event: LabelStatus) {

        }

        override fun onError(event: ErrorInfo) {

        }

        override fun onFinished(event: LabelStatus) {
            mDevice.unlock()

        }
    }


    /**************************函数 */
    private fun loadLabel() {
        val bundle = intent.extras
        // Without extras nothing is loaded, and labelId keeps its previous value.
        if (bundle != null) {
            labelId = bundle.getString("KEY_CURRENT_LABEL_ID")
            val labelManager = LabelDriver.labelManager
            // Throws if the extras lack the id key; onError leaves the fields as they are.
            labelManager.loadLabel(labelId!!, object : LabelManager.LoadLabelCallback {
                override fun onLoaded(label: Label) {
                    showLabelInfo(label)
                }

                override fun onError() {

                }
            })
        }
    }

    /**
     * 初始化标题栏
     */
    private fun initToolbar() {

        // Safe calls because synthetic view lookups may return null.
        llToolbarBack?.setOnClickListener(this)
        tvToolBarTitle?.text = resources.getString(R.string.FirmwareInfoTips)
    }


    private fun setupDevice() {
        // The device comes from DeviceHelper; the mode and the label listener are set on it before
        // loadLabel runs.
        mDevice = DeviceHelper.nfcDevice

        mDevice.unlock()
        //设置标签模式
        mDevice.mode = 4100
        //设置标签变更监听器
        mDevice.addListener(labelListener)
    }

    fun clearFields() {
        // Empties every field that showLabelInfo fills, the power field included.
        etFirmwareInfo!!.setText("")
        etLabelCapacity!!.setText("")
        etTransmitVelocity!!.setText("")
        etHardwareVersion!!.setText("")
        etStcFirmwareVersion!!.setText("")
        etElectricity!!.setText("")
    }

    protected fun showLabelInfo(label: Label) {
        // If info is null, each text below becomes "null", for example "nullKB" for the capacity
        // field, because Kotlin string concatenation and toString print null as "null".
        val info = label.firmwareInfo
        //固件信息
        etFirmwareInfo!!.setText("" + info?.getModel())
        //标签容量
        etLabelCapacity!!.setText(info?.getHardwareVersion().toString() + "KB")
        //传输速度
        etTransmitVelocity!!.setText(info?.getBatteryLevel().toString() + "kpbs")

        //硬件版本
        etHardwareVersion!!.setText("" + info?.getVersion())
        //stc固件版本
        etStcFirmwareVersion!!.setText("" + info?.getManufacturer())
        //电量显示
        if (info?.getManufacturer() == "V1.0") {
            // Reached only when getManufacturer returns exactly "V1.0"; the power row and its
            // divider are hidden.
            viewElectricity!!.visibility = View.GONE
            llElectricity!!.visibility = View.GONE
        } else {
            // Any other manufacturer value, including a null info, shows the power row.
            viewElectricity!!.visibility = View.VISIBLE
            llElectricity!!.visibility = View.VISIBLE
        }
        //获取电量
        val electricity = label.temperature
        // Zero or negative readings show the power-exception text; a positive reading is shown
        // with a V suffix.
        if (electricity <= 0) {
            etElectricity!!.setText(getString(R.string.powerException))
        } else {
            etElectricity!!.setText("" + electricity + "V")
        }

    }

}
