/*
 * Turns the read, write and status traffic of a label channel into events for the app's listeners
 * and into stored label files. Region callbacks from the parent channel build an NtfsLabel from
 * the latest region set. The label also takes the identifier, uri, firmware info, status bytes,
 * mark points and last record that earlier callbacks and task results cached in fields, and a
 * change event then goes out through the device given to setDevice. Public read, write and status
 * calls check the device mode, keep the listener in a field and queue a task. The inner
 * ReadCallback and WriteCallback, registered in init, relay progress to those listeners on the
 * main thread and append read data to files. setDevice must be called before any method that
 * dereferences the device with !!.
 */
package com.quadaria.label.driver.impl.channel

import android.net.Uri
import com.quadaria.label.driver.impl.ble.BleRecycleLabel
import com.quadaria.label.driver.impl.ble.BleRecycleRecord
import com.quadaria.label.driver.impl.channel.notify.OnReadListener
import com.quadaria.label.driver.impl.channel.notify.OnWriteListener
import com.quadaria.label.driver.impl.channel.protocol.contract.BootProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.LastRecordValueProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.MarkPointProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.ReadClockProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.StatusProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.TimeSyncProtocol
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.LabelIdentifier
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.LabelSettingReadListener
import com.quadaria.label.driver.label.LabelSettingReader
import com.quadaria.label.driver.label.LabelSettingRecyclableReader
import com.quadaria.label.driver.label.LabelSettingRecycleReadListener
import com.quadaria.label.driver.label.LabelSettingWriteListener
import com.quadaria.label.driver.label.LabelStatusListener
import com.quadaria.label.driver.label.LabelStatusManager
import com.quadaria.label.driver.label.RecycleLabelSettingWriter
import app.label.core.LabelEvent
import app.label.core.LabelRecordEvent
import app.label.core.LabelSettingEvent
import app.label.core.LabelChangedEvent
import app.label.core.LabelStatus
import app.protocol.command.FirmwareInfoProtocolImpl
import app.label.core.LabelLoadException
import app.label.core.LabelDriver
import app.label.region.CachedRecord
import app.label.region.RegionBlockList
import app.label.region.RegionSet
import app.label.session.AbstractLabelDevice
import app.label.session.AbstractLabelSetting
import session.DriverContext
import app.label.session.FirmwareInfoWrapper
import app.label.session.LabelFileStore
import app.label.session.NtfsLabel
import app.util2.FileChecks
import app.util2.Logger
import app.executor.AppExecutors
import channel.message.ControlMessage
import channel.message.ProgressMessage
import java.io.IOException
import java.util.PriorityQueue
import java.util.Timer
import java.util.TimerTask

/**
 * Serves as setting reader, recyclable reader, recycle writer and status manager on top of
 * SettingChannel, and subclasses supply the status-readback task through createStatusTask. Status
 * task results are cached in the fields below and copied into every NtfsLabel built afterwards, so
 * a status read done before a region callback shows up in the label that callback produces.
 */
abstract class AbstractLabelChannel() : SettingChannel(), LabelSettingReader, LabelSettingRecyclableReader, RecycleLabelSettingWriter, LabelStatusManager {
    /**
     * The label built by the last region callback. The disk save after a read uses it, and the
     * write event builders require it to be non-null.
     */
    private var currentLabel: NtfsLabel? = null
    /**
     * The label reported as previous in the next change event. The region callbacks set it to the
     * label just built, and onIdle sets it to the current one.
     */
    private var previousLabel: NtfsLabel? = null
    /**
     * Set by onLabelChanged. onRegionReady and onRegionUpdate dereference it with !!, so
     * onLabelChanged must run with a non-null identifier before any region arrives.
     */
    private var labelIdentifier: LabelIdentifier? = null
    private var fileUri: Uri? = null
    private var firmwareInfo: FirmwareInfo? = null
    /**
     * Holds the raw bytes from the last answer to task 180, just as the next two fields hold the
     * mark point bytes from task 200 and the last record from task 400. Each keeps its old value
     * until a later result replaces it.
     */
    private var statusData: ByteArray? = null
    private var markPointData: ByteArray? = null
    private var lastRecordValue : LastRecordValueProtocol.TemperatureRecord?=null

    /**
     * Kept for the channel's lifetime, so each callback reaches whatever listener the listener
     * fields hold at the moment it runs.
     */
    private val stageReadCallback = ReadCallback()
    private val stageWriteCallback = WriteCallback()
    private var settingReadListener: LabelSettingReadListener? = null
    private var recycleReadListener: LabelSettingRecycleReadListener? = null
    private var settingWriteListener: LabelSettingWriteListener? = null
    private var statusListener: LabelStatusListener? = null
    /**
     * True between onLabelDetected and onIdle.
     */
    private var attached = false
    /**
     * Replaced rather than reused in onIdle, because java.util.Timer rejects a TimerTask that was
     * already scheduled or cancelled.
     */
    private var timerTask = IdleTimerTask()
    /**
     * A java.util.Timer runs its tasks on a single background thread of its own, created here
     * together with the channel.
     */
    private val timer = Timer()
    private var device: AbstractLabelDevice? = null

    init {
        // Registering in init means session callbacks reach this object from the first session on.
        setOnReadListener(stageReadCallback)
        setOnWriteListener(stageWriteCallback)
    }

    fun getCurrentLabel(): NtfsLabel? = currentLabel

    /**
     * Decides whether the region set differs from the locked label by checking the boot region
     * bytes, then the si region bytes, then the ths blocks. With no locked label it reports a
     * change.
     */
    private fun isSettingChanged(lastLabel: NtfsLabel?, labelRegion: RegionSet): Boolean {
        if (lastLabel == null) {
            return true
        }

        if (!lastLabel.ntfs.bootRegion.getBufferArray().contentEquals(labelRegion.bootRegion.getBufferArray())) {
            return true
        }

        val pageRegion = lastLabel.ntfs.siRegion.getRegionBytes()
        val pageRegion2 = labelRegion.siRegion.getRegionBytes()
        if (!pageRegion.contentEquals(pageRegion2)) {
            return true
        }
        val blocks1 = lastLabel.ntfs.thsRegion.blocks
        val blocks2 = labelRegion.thsRegion.blocks
        val settingIndexRegion = labelRegion.thsRegion
        // A different number of ths blocks counts as a change without comparing contents. With
        // equal counts, each old block is looked up by pageIndex in the new region.
        if (blocks1.size != blocks2.size) {
            return true
        } else {
            blocks1.forEach { block1 ->
                val block2 = settingIndexRegion.findBlock(block1.pageIndex)
                // An old page with no matching new page is a change, for example old pages 0, 1, 2
                // against new pages 0, 1, 3.
                if (FileChecks.isNull(block2)) {
                    return true
                }
                // Setting data are compared with the nullable contentEquals, so two blocks that
                // both lack a setting count as equal, while one null and one present differ.
                if (!block1.setting?.getData().contentEquals(block2!!.setting?.getData())) {
                    return true
                }
            }
        }
        // Reached only when every region and every block setting matched, which lets
        // onRegionUpdate resume the pending read instead of posting a change.
        return false
    }

    /**
     * 以下函数对外统一访问接口
     */
    override fun readSetting(labelSetting: LabelSetting, listener: LabelSettingReadListener) {
        // The device must be in mode 21. Any other mode throws before the listener is stored, so a
        // rejected call leaves the previous listener in place.
        if (FileChecks.notEqual(device!!.mode, 21)) {
            throw LabelLoadException("cur mode=${device?.mode}, MODE_READ_ONLY=21")
        }
        // Stored before either branch, so the empty onReadFinish posted below and any later
        // ReadCallback events reach this listener.
        setReadListener(listener)
        // The stored copy is not removed first: the read goes on from the end of its data file,
        // and storing the label read replaces the copy.

        // An alarm-enabled setting is not read from the device. The listener gets onReadFinish with
        // an empty event (no data, all amounts 0) on the main thread.
        if (labelSetting.isAlarmEnabled) {
            // Not started yet (a label just configured): nothing to read, but the label with its
            // new setting is stored, as a finished read stores it.
            AppExecutors.instance.diskIO.execute { labelSetting.label?.let { LabelDriver.labelManager.saveLabel(it) } }
            // The save and this event go to separate executors, and nothing here orders the save
            // before the listener call.
            val readEvent = LabelSettingEvent(labelSetting)
            readEvent.amount = 0
            readEvent.data = null
            readEvent.targetAmount = 0
            readEvent.currentAmount = 0
            readEvent.errorMessage = null
            readEvent.filePath = labelSetting.file?.path
            AppExecutors.instance.mainThread.execute {
                getReadListener()?.onReadFinish(readEvent)
            }
            return
        }
        // The setting must be an AbstractLabelSetting. Another LabelSetting type fails here with
        // ClassCastException after the listener was already set.
        val block = (labelSetting as AbstractLabelSetting).block
        // The block index becomes the local file length in bytes, so the read resumes where the
        // file ends; a missing file gives 0. For example, a 4096-byte file sets the index to 4096.
        applyFileSize(block, labelSetting)

        // When readSettings returns false, the listener gets an immediate empty onReadFinish.
        // Otherwise completion arrives through ReadCallback.
        if (!readSettings(listOf(block))) {
            val readEvent = LabelSettingEvent(labelSetting)
            readEvent.amount = 0
            readEvent.data = null
            readEvent.targetAmount = 0
            readEvent.currentAmount = 0
            readEvent.errorMessage = null
            readEvent.filePath = labelSetting.file?.path
            AppExecutors.instance.mainThread.execute {
                getReadListener()?.onReadFinish(readEvent)
            }
        }
    }

    override fun writeSetting(setting: LabelSetting, listener: LabelSettingWriteListener) {
        // Writing requires mode 22 where reading requires 21, so by these checks one device mode
        // never allows both.
        if (FileChecks.notEqual(device!!.mode, 22)) {
            throw LabelLoadException("cur mode=${device?.mode}, MODE_READ_ONLY=22")
        }
        setWriteListener(listener)
        try {
            // An IOException here is printed and swallowed, and no listener method is called for
            // it.
            writeSetting((setting as AbstractLabelSetting).block)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun readRecycleSetting(labelSetting: LabelSetting.LabelSettingRecycle, listener: LabelSettingRecycleReadListener) {
        // Same mode check as readSetting, done on the calling thread so the exception reaches the
        // caller.
        if (FileChecks.notEqual(device!!.mode, 21)) {
            throw LabelLoadException("cur mode=${device?.mode}, MODE_READ_ONLY=21")
        }
        setReadListener(listener)
        Logger.info("read labelSettings: ${labelSetting::class.java.simpleName}")
        // Everything after the mode check runs on the disk executor, so this method returns before
        // the record lookups and the read are queued, and an exception thrown inside does not
        // reach the caller.
        AppExecutors.instance.diskIO.execute {
            // Built from an empty CachedRecord. The events below carry it unless the label's last
            // record replaces it.
            val recd = BleRecycleRecord(CachedRecord.createEmpty(), labelSetting as BleRecycleLabel)
            var record: LabelSetting.Record = recd
            // A label with isBleEnabled is not read. The listener gets an all-zero event and the
            // label is removed from the label manager, whereas readSetting's alarm branch saves
            // its label.
            if (labelSetting.isBleEnabled) {
                Logger.info("labelSetting is ready")
                val readEvent = LabelRecordEvent(labelSetting, record)
                readEvent.amount = 0
                readEvent.data = null
                readEvent.targetAmount = 0
                readEvent.currentAmount = 0
                readEvent.errorMessage = null
                readEvent.filePath = recd.rawRecord.file?.path
                labelSetting.label?.let { LabelDriver.labelManager.removeLabel(it.id) }

                AppExecutors.instance.mainThread.execute {
                    notifyRecycleReady(readEvent)
                }
            } else {
                val bleLabel = labelSetting as BleRecycleLabel
                val lastSector = bleLabel.block
                // Loads each record's stored region by label id and record count and writes it
                // into the record before the read is queued.
                applyRecordPoints(bleLabel)
                // As in readSetting, the stored copy stays until the read stores the label again.
                if (!readSettings(listOf(lastSector))) {
                    // With no read queued, the event names the label's last record, or the empty
                    // one when the list is empty. For example, a list of three records gives the
                    // third.
                    val records = labelSetting.records
                    if (!records.isEmpty()) {
                        record = records.last()
                    }
                    val readEvent = LabelRecordEvent(labelSetting, record)
                    readEvent.amount = 0
                    readEvent.data = null
                    readEvent.targetAmount = 0
                    readEvent.currentAmount = 0
                    readEvent.errorMessage = null
                    // The cast requires the chosen record to be a BleRecycleRecord.
                    readEvent.filePath = (record as BleRecycleRecord).rawRecord.file?.path
                    AppExecutors.instance.mainThread.execute {
                        notifyRecycleRead(readEvent)
                    }
                }
            }
        }
    }

    /**
     * An IOException is printed and leaves the block index unchanged.
     */
    private fun applyFileSize(block: RegionBlockList.Block, setting: LabelSetting) {
        try {
            block.index = (setting.file?.length() ?: 0L).toInt()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * For each record of the label, fetches the stored record region by label id and count. With
     * no labelDao, the region passed to writeTo is null.
     */
    private fun applyRecordPoints(recyclable: BleRecycleLabel) {
        recyclable.records.forEach {
            val id = recyclable.label.id
            val lastRegion = DriverContext.getInstance().labelDao?.getLabelRecord(id, it.count)
            (it as BleRecycleRecord).rawRecord.writeTo(recyclable, lastRegion)
        }
    }

    @Throws(LabelLoadException::class)
    override fun listenStatus(mode: Int, listener: LabelStatusListener) {
        Logger.info("Mode=$mode")
        // Only the four modes handled by the when below are accepted, and any other value throws,
        // so the when needs no else.
        if (mode != 4097 && mode != 4100 && mode != 4104 && mode != 4112) {
            throw LabelLoadException("Invalid mode, current mode= $mode")
        }
        // The mode argument picks the routine. startBootStatus, startLoadStatus and startTimeSync
        // then check the device mode again and throw if it differs, while startStatusReadback has
        // no such check.
        when(mode){
            4097 ->startBootStatus(listener)
            4100 ->startLoadStatus(listener)
            4104 ->startTimeSync(listener)
            4112 ->startStatusReadback(listener)
        }
    }

    override fun close() {}

    /**
     * 以下函数重写父类接口
     */
    override fun onRegionReady(labelRegion: RegionSet) {
        // Each region callback builds a new NtfsLabel from the cached fields, so values cached
        // after this call appear only in the next label.
        val label = NtfsLabel(labelRegion, this.labelIdentifier!!, fileUri, firmwareInfo, statusData, markPointData)
        currentLabel = label
        currentLabel!!.setLastRecordProtocol(lastRecordValue)
        // Type 1 by default. Any locked label on the device raises it to 2 with the not-applicable
        // message, whichever label was read.
        var type = 1
        var message = "Label Changed"
        if (device?.getLockedLabel() != null) {
            message = "Label not applicable"
            type += 1
        }
        // previousLabel still holds the older label here, so the event carries both labels. The
        // field is advanced only after posting.
        val event = device!!.createEvent(currentLabel, previousLabel, type, message)
        device?.postEvent(event)

        previousLabel = currentLabel
    }

    override fun onLabelChanged(identifier: LabelIdentifier?) {
        labelIdentifier = identifier
        timerTask.cancel()
    }

    /**
     * Chooses among three outcomes. No locked label, or a changed setting, posts type 1 and makes
     * the new label current. A locked label with a different identifier posts type 2. The same
     * label with an unchanged setting posts nothing and resumes the pending read.
     */
    override fun onRegionUpdate(labelRegion: RegionSet) {
        var currentLabel: NtfsLabel
        val lockLabel = device?.getLockedLabel()
        Logger.info("onLoadNths lockLabel:${lockLabel?.id}")
        if (lockLabel == null) {
            currentLabel = NtfsLabel(labelRegion, this.labelIdentifier!!, fileUri, firmwareInfo, statusData, markPointData)
            this.currentLabel = currentLabel
            currentLabel.setLastRecordProtocol(lastRecordValue)
            var statusEvent = device!!.createEvent(currentLabel, previousLabel, 1, "Label Change")
            previousLabel = currentLabel
            device?.postEvent(statusEvent)
            return
        }

        // Two null identifiers count as a match and fall through to the setting check, while one
        // null and one present count as a different label.
        if (lockLabel.identifier?.toBytes()
                .contentEquals(labelIdentifier?.toBytes()) == false
        ) {
            currentLabel = NtfsLabel(labelRegion, this.labelIdentifier!!, fileUri, firmwareInfo, statusData, markPointData)
            this.currentLabel = currentLabel
            currentLabel.setLastRecordProtocol(lastRecordValue)
            var statusEvent = device!!.createEvent(currentLabel, previousLabel, 2, "Label not applicable")
            device?.postEvent(statusEvent)
            previousLabel = currentLabel
            return
        }

        // The locked label must be an NtfsLabel for this cast.
        val lastLabel = lockLabel as NtfsLabel
        if (isSettingChanged(lastLabel, labelRegion)) {
            currentLabel = NtfsLabel(labelRegion, this.labelIdentifier!!, fileUri, firmwareInfo, statusData, markPointData)
            this.currentLabel = currentLabel
            currentLabel.setLastRecordProtocol(lastRecordValue)
            var statusEvent = device!!.createEvent(currentLabel, previousLabel, 1, "Label Change")
            previousLabel = currentLabel
            device?.postEvent(statusEvent)
        } else {
            FileChecks.isNotNull(pendingQueue)
            // With an unchanged setting, the sessions saved in pendingQueue become the task queue
            // again and the read resumes. currentLabel and previousLabel stay as they were.
            if (pendingQueue != null) {
                Logger.info("Lock label task resumeRead")
                taskQueue = pendingQueue as PriorityQueue<ProtocolSession>
                resumeRead()
            }
        }
    }

    override fun onLabelDetected(labelIdentifier: LabelIdentifier?) {
        // Posts type 4 with the previous label in both positions, since no new label has been
        // built yet, and cancels any idle timer started by onIdle.
        attached = true

        device?.let { device ->
            val previous = previousLabel
            device.postEvent(device.createEvent(previous, previous, 4, "Label Attach"))
        }
        timerTask.cancel()
    }

    override fun onIdle() {
        attached = false
        // The label in use becomes the previous one, so the next region callback reports it as the
        // label being replaced.
        val label = currentLabel
        previousLabel = label
        device?.let { device ->
            device.postEvent(device.createEvent(label, label, 5, "Label Unattached"))
        }
        if (FileChecks.isNotNull(device)) {
            // getLockTimeout decides the idle timer. A value of 0 or less schedules nothing, while
            // for example 30000 schedules the task 30000 ms later.
            val delay = device!!.getLockTimeout()
            // Long.MAX_VALUE (a reader's lock) never expires; Timer.schedule would overflow and throw.
            if (delay > 0L && delay != Long.MAX_VALUE) {
                // The old task is cancelled first, so only one idle task is pending at a time.
                timerTask.cancel()
                timerTask = IdleTimerTask()
                timer.schedule(timerTask, delay)
            }
        }
    }

    override fun onUri(uri: Uri?) {
        super.onUri(uri)
        // Kept for the labels built by later region callbacks.
        fileUri = uri
        Logger.debug("uri=$fileUri")
    }

    override fun onFirmwareInfo(info: FirmwareInfoProtocolImpl.FirmwareInfoData) {
        super.onFirmwareInfo(info)
        // Wrapped once here and reused by every label built later.
        firmwareInfo = FirmwareInfoWrapper(info)
    }

    override fun onReadFailed() {
        // Posts type 7 with no current label and then stops the channel. With no device, only the
        // stop happens.
        Logger.info("onResolveIOException, mCurTask?.identifier=${currentTask?.status}")
        var event: LabelChangedEvent? = null
        if(device!=null)
            event = device!!.createEvent(null, previousLabel, 7, "IO error, resolve failed")
        if (event != null)
            device?.postEvent(event)
        stop()
    }

    // Scheduled after the label is detached; running it does nothing.
    private inner class IdleTimerTask : TimerTask() {
        override fun run() {}
    }

    fun setDevice(deviceImp: AbstractLabelDevice) {
        this.device = deviceImp
    }

    protected fun getDevice() : AbstractLabelDevice?{
        return this.device
    }

    /**
     * 以下函数对内部使用接口
     */
    override fun notifyRead(b: ProgressMessage) {
        // Goes through the open handleReadEvent, so a subclass can change the routing.
        handleReadEvent(b)
    }

    open fun handleReadEvent(b: ProgressMessage) {
        // The parent always sees the message first, and the checks below only limit what this
        // class routes further.
        super.notifyRead(b)
        if (!isReadAllowed()) {
            return
        }
        val type = b.type
        // Only messages of type 3 or 6 reach handleProtocolEvent. The rest end after the parent's
        // handling.
        if (type != 3 && type != 6) {
            return
        }
        Logger.info("notifyReadEvent event type=${b.getTypeName()}, ${b.protocol::class.java.simpleName}")
        handleProtocolEvent(b)
    }

    // Routes the result of a finished read by the identifier of the current task.
    private fun handleProtocolEvent(event: ProgressMessage) {
        var currentTask = this.currentTask
        // A current task must exist when a routed message arrives, since a null task throws here.
        // Its status tag, set by the start methods, picks the branch.
        var identifier = currentTask!!.status
        // Tasks 160, 170, 180, 190 and 200 are matched through FileChecks.isEqual, while 300 and 400
        // are compared with ==.
        if(FileChecks.isEqual(identifier, 160)) {
            // Task 160 comes from startBootStatus. The status is enabled when the protocol reached
            // its done state and visible when BootProtocol reports booting, and the event's
            // protocol must be a BootProtocol.
            var bootStatus = LabelStatus()
            bootStatus.label = this.currentLabel
            bootStatus.type = 1
            var isSupportStatus = event.isHeaderOnly.not()
            bootStatus.isEnabled = isSupportStatus
            var bootProtocol = event.protocol as BootProtocol
            bootStatus.isVisible = bootProtocol.isBooting
            dispatchEvent(bootStatus)
        } else if(FileChecks.isEqual(identifier, 170)){
            // Status 170 carries only whether the protocol reached its done state.
            var loadStatus = LabelStatus()
            loadStatus.label = this.currentLabel
            loadStatus.type = 2
            var isSupportStatus = event.isHeaderOnly.not()
            loadStatus.isEnabled = isSupportStatus
            dispatchEvent(loadStatus)
        }else if(FileChecks.isEqual(identifier, 180)){
            // A protocol of any other type is logged and the method returns without a status
            // event, so the listener hears nothing for this task.
            if (event.protocol !is StatusProtocol) {
                Logger.error("!(event.getProtocol() instanceof StatusProtocolImp)")
                return
            }
            var rbStatus = LabelStatus()
            rbStatus.label = this.currentLabel
            rbStatus.type = 3
            var isSupportStatus = event.isHeaderOnly.not()
            rbStatus.isEnabled = isSupportStatus
            var labelStatus = (event.protocol as StatusProtocol).labelStatus
            // With no labelStatus, the ratio is 0.0.
            rbStatus.ratio = labelStatus?.temperature ?: 0.0f
            dispatchEvent(rbStatus)
            // The raw bytes are kept only when both labelStatus and raw are present. Otherwise the
            // older statusData stays and goes into later labels.
            if(FileChecks.isNotNull(labelStatus) && FileChecks.isNotNull(labelStatus?.raw)){
                statusData = labelStatus?.raw
            }else{
                Logger.error("null pointer=${if (labelStatus == null) "labelStatus" else "other"}")
            }
        }else if(FileChecks.isEqual(identifier, 190)){
            // A TimeSyncProtocol decides through isSyncRequired. Any other protocol gives false
            // when it did not reach its done state and true otherwise.
            var timSyncEnabled = true
            if(event.protocol is TimeSyncProtocol){
                timSyncEnabled = (event.protocol as TimeSyncProtocol).isSyncRequired
            }else if(event.isHeaderOnly){
                timSyncEnabled = false
            }
            var timeSyncStatus = LabelStatus()
            timeSyncStatus.label = this.currentLabel
            timeSyncStatus.type = 4
            timeSyncStatus.isEnabled = timSyncEnabled
            dispatchEvent(timeSyncStatus)
        }else if(FileChecks.isEqual(identifier, 200)){
            var protocol = event.protocol
            if(protocol is MarkPointProtocol) {
                var markPoints = protocol.markPoints
                // Stored for labels built later. A null markPoints clears markPointData.
                markPointData = markPoints?.getData()
            }
        }else if(identifier == 300){
            val protocol = event.protocol
            if(protocol is ReadClockProtocol) {
                // The clock protocol is passed to notifyReadClock on the main thread.
                AppExecutors.instance.mainThread.execute {
                    notifyReadClock(protocol)
                }

            }
        }else if(identifier == 400){
            var protocolImpl  = event.protocol
            var isProtocolImpl = protocolImpl is LastRecordValueProtocol

            Logger.info("protocolImpl is BleAirEnvirProtocol =$isProtocolImpl")
            // The safe cast repeats the check above. The record replaces lastRecordValue, which
            // later labels receive through setLastRecordProtocol.
            if(isProtocolImpl){
                (protocolImpl as? LastRecordValueProtocol)?.apply {
                    lastRecordValue = lastRecord
                }
            }
        }

    }

    /**
     * Status type 1 goes to onFinished, 3 to onProgress and 4 to onStarted. The listener is read
     * when the main thread runs the block, so whichever listener is set at that moment is called.
     */
    protected fun dispatchEvent(status: LabelStatus) {
        AppExecutors.instance.mainThread.execute {
            when(status.type){
                1 ->{
                    getStatusListener()?.onFinished(status)
                }
                3 -> {
                    getStatusListener()?.onProgress(status)
                }
                4 ->{
                    getStatusListener()?.onStarted(status)
                }
            }
        }
    }

    /**
     * 以下函数外部使用接口
     */
    fun releaseDevice() {
        // The channel is stopped before the device is unlocked.
        stop()
        device?.unlock()
    }

    /**
     * The two overloads keep separate listeners, one for plain settings and one for recycle
     * records. The callbacks pick one per event by whether the protocol value is a
     * Setting.RecycleRecord, so setting one does not clear the other.
     */
    open fun setReadListener(t: LabelSettingReadListener?) {
        settingReadListener = t
    }

    open fun setReadListener(listener: LabelSettingRecycleReadListener?) {
        recycleReadListener = listener
    }

    open fun setWriteListener(u1: LabelSettingWriteListener?) {
        settingWriteListener = u1
    }

    open fun getReadListener(): LabelSettingReadListener? = settingReadListener

    open fun getRecycleReadListener(): LabelSettingRecycleReadListener? = recycleReadListener

    open fun getWriteListener(): LabelSettingWriteListener? = settingWriteListener

    /**
     * May return null. In that case startStatusReadback queues nothing but still resumes writing.
     */
    abstract fun createStatusTask() : ProtocolSession?

    open fun startStatusReadback(status_listener: LabelStatusListener) {
        // All status routines share one statusListener, so starting another routine replaces the
        // listener for results still pending.
        setStatusListener(status_listener)
        var task = createStatusTask()
        task?.let {
            addTask(task)
        }
        resumeWrite()
    }

    open fun startBootStatus(listener: LabelStatusListener) {
        // Each start method checks its own mode, stores the listener and tags the task with the
        // status that handleProtocolEvent matches (160, 180 or 190). It then queues the task and
        // resumes writing.
        if (FileChecks.notEqual(device!!.mode, 4097)) {
            throw LabelLoadException("cur mode=${device?.mode}, MODE_STATUS_MANAGE_BOOT= 4097")
        }
        setStatusListener(listener)
        val task = TaskFactory.create(0, createBootRequest())
        task.status = 160
        addTask(task)
        resumeWrite()
    }

    open fun startLoadStatus(listener: LabelStatusListener) {
        if (FileChecks.notEqual(device!!.mode, 4100)) {
            throw LabelLoadException("cur mode=${device?.mode}, MODE_STATUS_MANAGE_LOAD_STATUS= 4100")
        }
        setStatusListener(listener)
        val task = TaskFactory.create(0, createStatusRequest())
        // Tagged 180, so its result follows the status-readback branch, which stores statusData.
        task.status = 180
        addTask(task)
        resumeWrite()
    }

    open fun startTimeSync(listener: LabelStatusListener) {
        if (FileChecks.notEqual(device!!.mode, 4104)) {
            throw LabelLoadException("cur mode=${device?.mode}, MODE_STATUS_MANAGE_TIME_SYNC= 4104")
        }
        setStatusListener(listener)
        val task = TaskFactory.create(0, createTimeSyncRequest())
        task.status = 190
        addTask(task)
        resumeWrite()
    }

    fun setStatusListener(statusListener: LabelStatusListener?) {
        this.statusListener = statusListener
    }

    fun getStatusListener(): LabelStatusListener? {
        return statusListener
    }

    /**
     * Both recycle notifiers call onReadFinish on the recycle listener, and their callers run them
     * on the main thread.
     */
    private fun notifyRecycleReady(readEvent: LabelRecordEvent) {
        getRecycleReadListener()?.onReadFinish(readEvent)
    }

    private fun notifyRecycleRead(readEvent: LabelRecordEvent) {
        getRecycleReadListener()?.onReadFinish(readEvent)
    }

    /**
     * Relays read session events to the listeners on the main thread. Events whose protocol value
     * is a Setting.RecycleRecord go to the recycle listener, and all others go to the setting
     * listener.
     */
    private inner class ReadCallback : OnReadListener{
        private var readStarted = false

        override fun onReadCancelled(event: ProgressMessage) {
            AppExecutors.instance.mainThread.execute {
                if (event.protocol.value is Setting.RecycleRecord) {
                    getRecycleReadListener()?.onReadCancel(event.toRecycleReadEvent())
                } else {
                    getReadListener()?.onReadCancel(event.toReadEvent())
                }
            }
        }

        override fun onReadPaused(event: ProgressMessage) {
            AppExecutors.instance.mainThread.execute {
                if (event.protocol.value is Setting.RecycleRecord) {
                    getRecycleReadListener()?.onReadPause(event.toRecycleReadEvent())
                } else {
                    getReadListener()?.onReadPause(event.toReadEvent())
                }
            }
        }

        override fun onReadResumed(event: ProgressMessage) {
            AppExecutors.instance.mainThread.execute {
                notifyReadEvent(event)
            }
        }

        /**
         * A lost read is reported the same way as a pause, through notifyReadLost.
         */
        override fun onReadLost(event: ProgressMessage) {
            Logger.info("Read onError")
            AppExecutors.instance.mainThread.execute {
                notifyReadLost(event)
            }
        }

        override fun onReadComplete(event: ProgressMessage) {
            // The label read is stored on the disk executor, before the loads the screens queue.
            getCurrentLabel()?.let { AppExecutors.instance.diskIO.execute { LabelDriver.labelManager.saveLabel(it) } }
            // The listener is notified on the main thread after the save has been queued.
            AppExecutors.instance.mainThread.execute {
                notifyReadFinished(event)
            }
            readStarted = true
        }

        /**
         * Notifies progress and also writes the payload. An event without payload only notifies.
         */
        override fun onReadData(event: ProgressMessage) {
            AppExecutors.instance.mainThread.execute {
                if (event.protocol.value is Setting.RecycleRecord) {
                    getRecycleReadListener()?.onReadProgress(event.toRecycleReadEvent())
                } else {
                    getReadListener()?.onReadProgress(event.toReadEvent())
                }
            }

            // Runs on the calling thread after the progress notice is queued. Each chunk is
            // appended to the tail of the file, so chunks must arrive in read order. Recyclable
            // labels (isRecyclable) keep one file per record; the others one file per setting.
            getCurrentLabel()?.let {label ->
                event.payload?.let { data ->
                    if(label.isRecyclable){
                        // The protocol value must be a CachedRecord. Its recycleIndex picks the
                        // record whose count matches, and when nothing matches nothing is written.
                        val status = event.protocol.value
                        if(status is CachedRecord){
                            val records = (event.settingBlock?.labelSetting as BleRecycleLabel).records
                            val rcd = records.find{ it.count == status.recycleIndex } as BleRecycleRecord?

                            Logger.info("save Record data: " + rcd?.rawRecord?.file?.path)
                            // Data go to the record's own file and are appended. A failed append
                            // stops the read through abortRead.
                            rcd?.rawRecord?.file?.let { file ->
                                // writeFile catches its IOException and returns false.
                                if (!LabelFileStore.writeFile(file, data, true)) abortRead(event)
                            }
                        }else{
                            Logger.error("onReadProgress save: ${status?.javaClass?.simpleName}")
                        }
                    }else{
                        // Non-recyclable labels append to the setting's file, and a label without
                        // a setting or file stores nothing.
                        val setting = label.setting
                        setting?.file?.let {
                            Logger.info("onRead save temp humidity data, filePath=${it.path}")
                            if (!LabelFileStore.writeFile(it, data, true)) abortRead(event)
                        }
                    }
                }
            }
        }

        override fun onReadStarted(event: ProgressMessage) {
            AppExecutors.instance.mainThread.execute {
                if (event.protocol.value is Setting.RecycleRecord) {
                    getRecycleReadListener()?.onReadStart(event.toRecycleReadEvent())
                } else {
                    getReadListener()?.onReadStart(event.toReadEvent())
                }
            }
            readStarted = false
        }

        private fun notifyReadEvent(event: ProgressMessage) {
            if (event.protocol.value is Setting.RecycleRecord) {
                getRecycleReadListener()?.onReadResume(event.toRecycleReadEvent())
            } else {
                getReadListener()?.onReadResume(event.toReadEvent())
            }
        }

        /**
         * Stops the channel first, then reports the read as lost on the main thread.
         */
        private fun abortRead(event: ProgressMessage) {
            stop()
            AppExecutors.instance.mainThread.execute {
                notifyReadLost(event)
            }
        }

        /** A label lost for good ends the read as a pause does: the read can be taken up again. */
        private fun notifyReadLost(event: ProgressMessage) {
            if (event.protocol.value is Setting.RecycleRecord) {
                getRecycleReadListener()?.onReadPause(event.toRecycleReadEvent())
            } else {
                getReadListener()?.onReadPause(event.toReadEvent())
            }
        }

        /**
         * Recycle reads report onRecordFinish for every record, but onReadFinish only for the
         * record whose count equals lastRecordCount.
         */
        private fun notifyReadFinished(event: ProgressMessage) {
            // For example, with lastRecordCount 5, records with recycleIndex 3 and 4 get only
            // onRecordFinish, while index 5 gets onRecordFinish and then onReadFinish. The setting
            // must be a BleRecycleLabel.
            if (event.protocol.value is Setting.RecycleRecord) {
                getRecycleReadListener()?.onRecordFinish(event.toRecycleReadEvent())
                val bleLabel = event.settingBlock?.labelSetting as BleRecycleLabel
                val record = event.protocol.value as Setting.RecycleRecord
                // The last record of the recyclable label has been read.
                if (bleLabel.lastRecordCount == record.recycleIndex) {
                    getRecycleReadListener()?.onReadFinish(event.toRecycleReadEvent())
                }
            } else {
                getReadListener()?.onReadFinish(event.toReadEvent())
            }
        }
    }
    /**
     * Relays write session events to the write listener on the main thread. Building each event
     * needs a non-null currentLabel.
     */
    private inner class WriteCallback : OnWriteListener{
        private var writeStarted = false

        override fun onWriteStarted(event: ControlMessage) {
            writeStarted = false
            AppExecutors.instance.mainThread.execute {
                getWriteListener()?.onWriteStart(event.toWriteEventCopy())
            }
        }

        override fun onWriteProgress(event: ControlMessage) {
            AppExecutors.instance.mainThread.execute {
                getWriteListener()?.onWriteProgress(event.toWriteEventCopy())
            }
        }

        override fun onWriteResumed(event: ControlMessage) {
            AppExecutors.instance.mainThread.execute {
                getWriteListener()?.onWriteResume(event.toWriteEventCopy())
            }
        }

        override fun onWritePaused(event: ControlMessage) {
            AppExecutors.instance.mainThread.execute {
                getWriteListener()?.onWritePause(event.toWriteEventCopy())
            }
        }

        override fun onWriteFinished(event: ControlMessage) {
            writeStarted = true
            AppExecutors.instance.mainThread.execute {
                getWriteListener()?.onWriteFinish(event.toWriteEventCopy())
            }
        }

        override fun onWriteFailed(event: ControlMessage) {
            Logger.error("write onError")
            AppExecutors.instance.mainThread.execute {
                // Failures are built with toWriteEvent, while the other write callbacks use
                // toWriteEventCopy.
                getWriteListener()?.onWriteFailed(event.toWriteEvent())
            }
        }

        override fun onWriteCancelled(event: ControlMessage) {
            AppExecutors.instance.mainThread.execute {
                // A cancelled write reaches the listener as onWriteFailed, the same method used
                // for a failure.
                getWriteListener()?.onWriteFailed(event.toWriteEventCopy())
            }
        }


    }

    private fun notifyReadClock(protocol: ReadClockProtocol) {
        getStatusListener()?.onError(protocol.getClock())
    }

    /**
     * The label answered no more than the header: the protocol ended without reaching its done
     * state (a cancelled or refused status read), so the feature counts as not supported.
     */
    private val ProgressMessage.isHeaderOnly: Boolean get() = !protocol.isDone

    /**
     * amount is always 0, and targetAmount and currentAmount come from the message's total and
     * progress. The message's type name fills errorMessage on every event, not only on failures.
     */
    private fun ControlMessage.toWriteEvent(): LabelEvent {
        val e = LabelEvent(currentLabel!!)
        e.label = currentLabel!!
        e.amount = 0
        e.targetAmount = total
        e.currentAmount = progress
        e.errorMessage = getTypeName()
        return e
    }

    private fun ControlMessage.toWriteEventCopy(): LabelEvent {

        val e = LabelEvent(currentLabel!!)
        e.label = currentLabel!!
        e.amount = 0
        e.targetAmount = total
        e.currentAmount = progress
        e.errorMessage = getTypeName()
        return e
    }

    private fun ProgressMessage.toReadEvent(): LabelSettingEvent {
        // settingBlock must carry an AbstractLabelSetting, since a null block or another type
        // throws on this cast.
        val labelSetting = settingBlock?.labelSetting as AbstractLabelSetting
        val readEvent = LabelSettingEvent(labelSetting)
        with(readEvent) {
            // amount is the size of this chunk, or 0 without payload, while currentAmount is the
            // progress so far.
            amount = this@toReadEvent.payload?.size ?: 0
            data = this@toReadEvent.payload
            targetAmount = this@toReadEvent.total
            currentAmount = this@toReadEvent.progress
            errorMessage = this@toReadEvent.tag
            filePath = labelSetting.file?.path
            // Records read: the bytes read over the record width, so 250 bytes of 4-byte records give 62.
            this.recordAmount = this@toReadEvent.progress / labelSetting.getCycleCountValue()
        }
        return readEvent
    }

    private fun ProgressMessage.toRecycleReadEvent(): LabelRecordEvent {
        // Requires a BleRecycleLabel, a RecycleRecord value, and a record whose count equals
        // recycleIndex. Otherwise the cast or the !! throws.
        val labelSetting = settingBlock?.labelSetting as BleRecycleLabel
        val record = protocol.value as Setting.RecycleRecord
        val labelRecord = labelSetting.records.find { it.count == record.recycleIndex }!!
        val readEvent = LabelRecordEvent(labelSetting, labelRecord)
        with(readEvent) {
            amount = this@toRecycleReadEvent.payload?.size ?: 0
            data = this@toRecycleReadEvent.payload
            targetAmount = this@toRecycleReadEvent.total
            currentAmount = this@toRecycleReadEvent.progress
            errorMessage = this@toRecycleReadEvent.tag
            // The path comes from the protocol's record, not from labelRecord.
            filePath = record.file?.path
            // Records read, as in toReadEvent.
            recordAmount = this@toRecycleReadEvent.progress / labelSetting.getCycleCountValue()
        }
        return readEvent
    }
}
