/*
 * Process-wide entry point that registers the NFC, BLE and USB drivers when the object is first
 * loaded. Later, init hands each driver, the label manager and the migration step the application
 * context. Lookups go through a registry keyed by device identifier, so init reaches a driver only
 * if its identifier equals the type string asked for. A failed registration is logged and
 * swallowed, keeping the devices added before it.
 */
package app.label.core

import android.content.Context
import app.label.session.LabelManagerImpl
import app.label.session.LabelMigrator
import app.util2.Logger
import com.quadaria.label.driver.impl.ble.DeviceBle
import com.quadaria.label.driver.impl.usb.UsbDeviceDriver
import com.quadaria.label.driver.label.Device
import com.quadaria.label.driver.label.DeviceManager
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.label.driver.label.ThValues
import nfc.NfcLabelDevice

object LabelDriver {

    val labelManager: LabelManager = LabelManagerImpl.get()

    @Volatile private var deviceManager: DeviceManager = DeviceRegistry()

    fun registerDevice(device: Device) {
        deviceManager.registerDevice(device)
    }

    fun findDevice(type: String): Device? {
        return deviceManager.getDevice(type)
    }

    @Synchronized fun init(context: Context) {
        // Passing the application context means the drivers never hold the activity that called
        // init.
        val applicationContext = context.applicationContext
        findDevice("NFC")?.initialize(applicationContext)
        findDevice("BLE")?.initialize(applicationContext)
        findDevice("USB")?.initialize(applicationContext)
        labelManager.initialize(applicationContext)
        // Migration runs only after the label manager has been initialized with the same context.
        LabelMigrator.migrate(applicationContext)
        Logger.info("初始化温湿度标签驱动成功")
    }
    var displayPrecision: ThValues.Precision = ThValues.Precision.PRECISION_1F
    var precision: ThValues.Precision = ThValues.Precision.PRECISION_1F


    init {
        try {
            registerDevice(NfcLabelDevice())
            registerDevice(DeviceBle())
            registerDevice(UsbDeviceDriver())
            Logger.info("加载温湿度标签驱动成功")
        } catch (e: Exception) {
            Logger.info("加载温湿度标签驱动失败")
            e.printStackTrace()
        }
    }
}
