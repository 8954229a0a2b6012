/*
 * Implements the USB variant of the label channel: it builds the protocol sessions that the base
 * class runs and decodes what those sessions read back. Preload reads 1024 bytes at address 0
 * (boot region) and at 8192 (page region). preloadBootRegion decodes that data into the inherited
 * bootRegion, decoder, allRegion and thSettingRegion fields. decodeSettingFinish later uses those
 * fields to either rebuild the regions or report an update. Write paths reuse the same addresses,
 * splitting transfers into 512-byte chunks, and one shared instance is handed out through
 * getInstance.
 */
package com.quadaria.label.driver.impl.channel

import app.protocol.device.BootCommand
import app.protocol.device.ChunkedWriteCommand
import app.protocol.device.FirmwareInfoCommand
import app.protocol.device.InfoCommand
import app.protocol.device.LastRecordValueCommand
import app.protocol.device.MarkPointCommand
import app.protocol.device.ReadClockCommand
import app.protocol.device.StatusCommandProtocol
import app.protocol.device.StreamPayloadProtocol
import app.protocol.device.TimeSyncCommandProtocol
import app.protocol.device.WriteStreamProtocol
import com.quadaria.label.driver.impl.ble.BleTempHumDriver
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.LabelSettingWriteListener
import feature.ProtocolFeatures
import app.label.core.LabelLoadException
import com.quadaria.label.driver.impl.usb.UsbLabelSetting
import app.label.region.BootRegion
import app.label.region.RegionBlockList
import app.label.region.RegionSet
import app.util2.BigEndianBytes
import app.util2.FileChecks
import app.util2.Logger
import java.io.IOException
import java.util.zip.DataFormatException

class UsbChannel : AbstractLabelChannel() {
    override fun startPreload() {
        // The mark task is built before super.startPreload() runs but is only added once that call
        // returns.
        val mark = TaskFactory.create(
            0,
            MarkPointCommand()
        )
        mark.status = 200
        super.startPreload()
        addTask(mark)
        Logger.info(("TASK_MARK_POINT"))

        // The last-record read is queued only when mark points are enabled, as on BLE.
        if (ProtocolFeatures.isMarkPointEnabled) {
            val lastRecord = TaskFactory.create(
                ProtocolSession.NORMAL_PRIORITY,
                LastRecordValueCommand()
            )
            lastRecord.status = 400
            addTask(lastRecord)
        }
    }

    override fun decodeSettingFinish() {
        Logger.info(("thsRegion.isLoaded()= " + (this.thSettingRegion != null && this.thSettingRegion!!.isAllComplete())))
        if (this.thSettingRegion != null && this.thSettingRegion!!.isAllComplete()) {
            val bootRegion = bootRegion
            // Because && binds tighter than ||, this reads as (boot region is reset) or (the
            // settings region reports hasNoEmptySetting()).
            val hasEmptySetting =
                bootRegion != null && bootRegion.isReset || thSettingRegion != null && thSettingRegion!!.hasNoEmptySetting()

            if (hasEmptySetting) {
                // A missing boot region is created from the decoder, so the !! below depends on
                // decoder being non-null here.
                if (this.bootRegion == null) {
                    this.bootRegion = decoder?.createUsbBootRegion()
                }
                val currentTask = this.currentTask
                // The current task's protocols flag is cleared before the regions are rebuilt from
                // the boot region, which mirrors the reset path in preloadBootRegion.
                currentTask?.setProtocolsFlag(false)

                allRegion = decoder?.createPageRegion(this.bootRegion!!)
                this.thSettingRegion = decoder?.createThsRegion(allRegion!!)
                // The rebuild path ends in onRegionReady, and the other complete case falls
                // through to onRegionUpdate; an incomplete settings region triggers neither.
                decoder?.let { onRegionReady(it) }
                return
            }

            decoder?.let {
                onRegionUpdate(it)
            }
        }
    }


    override fun createBootRequest(): IteratorState {
        return BootCommand()
    }

    /**
     * Builds a fresh region set from BleTempHumDriver's boot bytes rather than from this channel's
     * loaded regions, then writes the boot bytes to 0 and the page region to 8192. These are the
     * addresses buildPreloadTask reads from. A DataFormatException is only printed, and the write
     * list is still built.
     */
    override fun buildSaveTask(): ProtocolSession {
        val decoder = RegionSet()
        val bootRegion: BootRegion = BleTempHumDriver()
        try {
            decoder.loadBootRegion(bootRegion.readBootBytes())
            decoder.createPageRegion(decoder.bootRegion)
            decoder.createThsRegion(decoder.siRegion)
        } catch (e: DataFormatException) {
            e.printStackTrace()
        }
        val bootWrite = createWriteRequest(0, decoder.bootRegion.readBootBytes())
        val pageWrite = createWriteRequest(8192, decoder.siRegion.getRegionBytes())

        val tasks: MutableList<IteratorState> = ArrayList<IteratorState>()
        tasks.add(bootWrite)
        tasks.add(pageWrite)

        val task = TaskFactory.createList(0, tasks)
        task.status = 130
        return task
    }

    override fun createStatusRequest(): IteratorState {
        return StatusCommandProtocol()
    }

    override fun createMainTask(): ProtocolSession {
        return TaskFactory.createDirect(
            ProtocolSession.TASK_HIGH_PRIORITY,
            FirmwareInfoCommand()
        )
    }

    override fun writeSetting(setting: LabelSetting, listener: LabelSettingWriteListener) {
        // Any mode but write mode (22) throws before the listener is set, so nothing is written.
        if (FileChecks.notEqual(getDevice()!!.mode, 22)) {
            throw LabelLoadException("cur mode=" + getDevice()!!.mode + " Device.MODE_READ_ONLY=22")
        }
        // The listener is set only after the mode check passes, so a rejected call leaves any
        // previous listener in place.
        setWriteListener(listener)
        try {
            // Only UsbLabelSetting is accepted; any other LabelSetting fails this cast with
            // ClassCastException.
            writeSetting((setting as UsbLabelSetting).block)
        } catch (e: IOException) {
            // An IOException is printed and not rethrown, so the caller sees no failure and the
            // listener stays set.
            e.printStackTrace()
        }
    }

    override fun createDefaultTask(): ProtocolSession =
        TaskFactory.createDirect(Int.MIN_VALUE, InfoCommand())

    override fun preloadBootRegion(protocol: IteratorState, data: ByteArray) {
        try {
            if (!isBootRegionLoaded()) {
                val decoder = RegionSet()
                val bootRegion: BootRegion = decoder.loadUsbBootRegion(data)
                this.bootRegion = bootRegion
                this.decoder = decoder
                // The buffer is cleared once the new decoder is in place.
                buffer.clear()

                if (bootRegion.isReset) {
                    val currentTask = this.currentTask
                    currentTask?.setProtocolsFlag(false)

                    // For a reset boot region, the page and settings regions are derived right
                    // away, and the read protocol is not marked unready.
                    val pageRegion = this.decoder!!.createPageRegion(bootRegion)
                    allRegion = pageRegion
                    val thsRegion = this.decoder!!.createThsRegion(pageRegion)
                    thSettingRegion = thsRegion
                    Logger.info("Preload loaded empty bths(USB)")
                } else {
                    Logger.info("Preload loaded USB BootRegion")
                    // For a boot region that is not reset, the passed protocol is marked not
                    // ready.
                    protocol.setReady(false)
                }
            }
        } catch (e: DataFormatException) {
        }
    }

    override fun createReadRequest(address: Int, length: Int): IteratorState {
        // The address and length go positionally into createChunkedWrite's total and start
        // parameters, with a chunk size of 512.
        return createChunkedWrite(address, length, 512)
    }

    override fun createTimeSyncRequest(): IteratorState {
        return TimeSyncCommandProtocol()
    }

    override fun createWriteRequest(address: Int, data: ByteArray): IteratorState =
        createWriteStream(address, data, 512)

    override fun buildPreloadTask(): ProtocolSession {
        val bootRead = createReadRequest(0, 1024)
        val pageRead = createReadRequest(8192, 1024)
        val tasks: MutableList<IteratorState> = ArrayList<IteratorState>()
        tasks.add(bootRead)
        tasks.add(pageRead)
        val task = TaskFactory.createList(0, tasks)
        // The preload list holds two reads of 1024 bytes each, and the task carries status 10.
        task.status = 10
        return task
    }

    /**
     * USB has no secondary task.
     */
    override fun createSecondaryTask(): ProtocolSession? = null

    override fun createStatusTask(): ProtocolSession {
        // The status task is a single clock read with status 300.
        val readClock = ReadClockCommand()
        val tasks: MutableList<IteratorState> = ArrayList<IteratorState>()
        tasks.add(readClock)
        val task = TaskFactory.createList(0, tasks)
        task.status = 300
        return task
    }

    override fun createStreamReadRequest(address: Int): IteratorState {
        // Stream reads use the same 512-byte chunk size as writes.
        return StreamPayloadProtocol(address, 512)
    }


    override fun buildWriteSettingTask(
        settingBlock: RegionBlockList.Block,
        erasePage: Boolean
    ): ProtocolSession {
        // The block must carry a setting, or the !! throws. recordCount is used as the write
        // address, which is why the log line labels it as one.
        val setting: Setting = settingBlock.setting!!
        val recordCount = setting.recordCount
        // offset is assigned before getData() is called, so the payload is produced after the
        // change.
        setting.offset = 16384
        val payload = setting.getData()

        Logger.debug("write setting address=" + recordCount + " setting data length=" + payload.size)
        Logger.infoBytes("write setting payload=", payload)

        val pageWrite = createWriteRequest(recordCount, payload)
        // Each write carries its source object in value: the page write carries the block, and the
        // index and erase writes carry the page index.
        pageWrite.value = settingBlock

        val pageCommands: MutableList<IteratorState> = ArrayList<IteratorState>()
        pageCommands.add(pageWrite)

        val pageIndexValue = settingBlock.pageIndex
        val sysCommands: MutableList<IteratorState> = ArrayList<IteratorState>()

        val offsetWrite = createWriteRequest(
            pageIndexValue.offset,
            BigEndianBytes.toHighShortBytes(pageIndexValue.entry)
        )
        offsetWrite.value = pageIndexValue
        sysCommands.add(offsetWrite)

        // 仅在擦除时：在 capacity 地址写入 4 个 0xFF
        if (erasePage) {
            val eraseWrite = createWriteRequest(
                setting.capacity,
                byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte())
            )
            eraseWrite.value = pageIndexValue
            sysCommands.add(eraseWrite)
        }

        // The setting payload goes into the page list, and the index write plus the optional erase
        // go into the sys list. The task keeps the block in settingBlock with status 140.
        val task = TaskFactory.createWithSys(0, pageCommands, sysCommands)
        task.status = 140
        task.settingBlock = settingBlock
        return task
    }

    protected fun createChunkedWrite(total: Int, start: Int, chunk: Int): IteratorState {
        return ChunkedWriteCommand(total, start, chunk)
    }

    protected fun createWriteStream(address: Int, data: ByteArray, chunk: Int): IteratorState {
        return WriteStreamProtocol(address, data, chunk)
    }

    companion object {
        @Volatile
        private var instance: UsbChannel? = null
        fun getInstance(): UsbChannel {
            if (instance == null) {
                synchronized(UsbChannel::class.java) {
                    if (instance == null) {
                        instance = UsbChannel()
                    }
                }
            }
            return instance!!
        }
    }
}
