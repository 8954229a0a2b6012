/*
 * Reads and writes setting blocks on a device by queuing protocol sessions on the inherited task
 * queue and reacting to their progress and control events. A preload session reads two 1024-byte
 * windows at addresses 0 and 2048, and the chunks go into the shared buffer. From those bytes it
 * first builds the boot region, then the page index region and the setting block list. Once the
 * page region exists, a page-data session (status 110) is queued, and each chunk it returns fills
 * the setting block whose data offset matches the request address. When a preload or data session
 * ends, decodeSettingFinish either replaces everything with a fresh empty RegionSet or reports the
 * existing one. Subclasses supply the concrete requests and the region callbacks, and all cached
 * region state is reset by startPreload before any new read.
 */
package com.quadaria.label.driver.impl.channel

import app.label.region.BootRegion
import app.label.region.PageIndexRegion
import app.label.region.PageIndexRegion.PageIndex
import app.label.region.RegionBlockList
import app.label.region.RegionBlockList.Block
import app.label.region.RegionDataException
import app.label.region.RegionSet
import app.label.region.SettingFactory
import app.util2.BigEndianBytes
import app.util2.FileChecks
import app.util2.Logger
import channel.message.ControlMessage
import channel.message.ProgressMessage
import com.quadaria.label.driver.impl.channel.protocol.contract.AddressProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.impl.ntfs.Setting.RecycleRecord
import com.quadaria.label.driver.impl.ntfs.Setting.SettingBleRecycle
import java.util.zip.DataFormatException

/**
 * 设置读写通道。
 */
abstract class SettingChannel : TaskManager() {
    /**
     * Set by preloadBootRegion or decodeSettingFinish; writeSetting and buildSaveTask dereference
     * it with !!, so they throw if no preload has produced a RegionSet yet.
     */
    var decoder: RegionSet? = null
        protected set

    /**
     * Non-null exactly when isBootRegionLoaded is true, and that gates both preload parsers.
     */
    protected var bootRegion: BootRegion? = null
    protected var allRegion: PageIndexRegion? = null // 映射整个核心文件所有信息
    protected var thSettingRegion: RegionBlockList? = null // 映射全部设置
    /**
     * Collects event payload chunks between a type-1 event, which clears it, and the parsing done
     * on each type-2 event.
     */
    val buffer: ByteAccumulator = ByteAccumulator()


//    ╔══════════════════════════════════════════════════════════════════╗
//    ║                         初始化 接口                               ║
//    ║                         override                                 ║
//    ╚══════════════════════════════════════════════════════════════════╝

    protected abstract fun createReadRequest(startAddress: Int, length: Int): IteratorState

    /**
     * Used when no end address is known: for a recycle record without recycleNumber, and for every
     * one-off block.
     */
    protected abstract fun createStreamReadRequest(startAddress: Int): IteratorState

    protected abstract fun createWriteRequest(address: Int, data: ByteArray): IteratorState

    protected abstract fun createTimeSyncRequest(): IteratorState

    /**
     * startPreload queues this as its own session with status 180, a status that notifyRead never
     * dispatches.
     */
    protected abstract fun createStatusRequest(): IteratorState

    protected abstract fun createBootRequest(): IteratorState

//    ╔══════════════════════════════════════════════════════════════════╗
//    ║                        写和刷新 逻辑                               ║
//    ║                          新增接口                                ║
//    ╚══════════════════════════════════════════════════════════════════╝

    @Synchronized
    fun writeSetting(settingBlock: Block, eraseAfter: Boolean = true): Boolean {
        Logger.info("write setting")
        // Clearing first drops any queued or unfinished reads, so the write sessions queued below
        // run next.
        this.clearTasks()

        // The save session (status 130) writes the boot bytes at 0 and the page region bytes at
        // 2048, so it is queued ahead of the setting write.
        if (decoder!!.bootRegion.isReset) {
            // 重置状态下先写入引导区和页区
            addTask(buildSaveTask())
        }

        // This path replaces block 0 in the decoder's list and also writes the terminator, and it
        // always returns true.
        if (eraseAfter) { // 替换首块并写入结束标记
            decoder!!.thsRegion.replaceBlock(settingBlock, 0)
            addTask(buildWriteSettingTask(settingBlock, true))
            tryStartExecution()
            return true
        } else { // 追加新块
            // When addBlock refuses the block, this returns false without queuing the setting
            // write or starting execution.
            if (!decoder!!.thsRegion.addBlock(settingBlock)) {
                return false
            }
            addTask(buildWriteSettingTask(settingBlock, false))
            tryStartExecution()
            return true
        }
    }

    /**
     * Afterwards both isBootRegionLoaded and isRegionLoaded are false, so the next preload
     * reparses the boot and page regions from scratch.
     */
    @Synchronized
    private fun clearState() {
        this.bootRegion = null
        this.allRegion = null
        this.thSettingRegion = null
        this.decoder = null
    }

//    ╔══════════════════════════════════════════════════════════════════╗
//    ║                         读 接口                                  ║
//    ║                        新增/修改接口                              ║
//    ╚══════════════════════════════════════════════════════════════════╝

    @Synchronized
    /**
     * 外部触发preload
     */
    open fun startPreload() {
        // The order matters: cached regions and queued tasks are discarded, then the preload
        // session (status 10) goes first, followed by the superclass default task and the status
        // request.
        clearState()
        clearTasks()
        addTask(buildPreloadTask())
        addDefaultTask()
        addTask(TaskFactory.create(ProtocolSession.NORMAL_PRIORITY, createStatusRequest()).apply { status = 180 })
        Logger.info("preload start")
        tryStartExecution()
    }

    @Synchronized
    fun resume() {
        // Only the queue head is inspected; if it is missing, complete or marked Int.MIN_VALUE, a
        // full preload restarts instead.
        if (hasPendingRead()) {
            resumeRead()
        } else {
            startPreload()
        }
    }

    /**
     * 外部触发读取多条设置
     */
    @Synchronized
    fun readSettings(settingBlocks: List<Block>): Boolean {
        // Tasks are appended without clearing the queue. False means nothing was queued, either
        // because the list was empty or because every block had a null setting or an already
        // complete recycle session.
        if (settingBlocks.isEmpty()) {
            return false
        }
        val readTasks = buildReadTasks(settingBlocks)
        if (!readTasks.isEmpty()) {
            addTasks(readTasks)
            Logger.debug("read setting start")
            tryStartExecution()
            return true
        }
        return false
    }

    /**
     * Runs on event types 3, 4 and 6 of preload and data sessions, and does nothing until every
     * block in the setting list reports complete.
     */
    protected open fun decodeSettingFinish() {
        if (this.thSettingRegion?.isAllComplete() != true) {
            Logger.error("decodeTHSettingFinish error")
            return
        }

        // A reset boot region, or a list for which hasNoEmptySetting is true, makes all four
        // fields be replaced by newly created empty regions, and the callback is onRegionReady.
        // Otherwise the existing decoder is reported through onRegionUpdate.
        if (this.bootRegion!!.isReset || this.thSettingRegion!!.hasNoEmptySetting()) {
            val ntfsInit = RegionSet()

            val bootRegion = ntfsInit.createBootRegion()
            val allRegion = ntfsInit.createPageRegion(bootRegion)
            val thSettingRegion = ntfsInit.createThsRegion(allRegion)
            // The same flag is cleared by preloadBootRegion when it meets a reset boot region.
            this.currentTask!!.setProtocolsFlag(false)

            this.bootRegion = bootRegion
            this.allRegion = allRegion
            this.thSettingRegion = thSettingRegion
            this.decoder = ntfsInit

            // 回调
            this.onRegionReady(ntfsInit)
        } else {
            // 回调
            val ntfs = this.decoder
            if (ntfs != null) {
                this.onRegionUpdate(ntfs)
            }
        }
    }

//    ╔══════════════════════════════════════════════════════════════════╗
//    ║                        只读 Task 模块                             ║
//    ║                          override                               ║
//    ╚══════════════════════════════════════════════════════════════════╝

//    =========================== 读 =============================

    protected abstract fun onRegionReady(region: RegionSet)

    protected abstract fun onRegionUpdate(region: RegionSet)

    protected abstract fun onReadFailed()

//    ╔══════════════════════════════════════════════════════════════════╗
//    ║                        只读 Task 模块                             ║
//    ╚══════════════════════════════════════════════════════════════════╝

//    =========================== 读 =============================

    /**
     * 重写Read事件，按当前任务状态分派
     */
    override fun notifyRead(event: ProgressMessage) {
        val task = this.currentTask
        // Events that arrive while no session is current are dropped.
        if (task == null) {
            return
        }
        val type = event.type
        // Type 8 bypasses status dispatch entirely; handleStateEvent decides from the session
        // sequence.
        if (type == 8) {
            handleStateEvent(event)
            return
        }

        // Dispatch is by task status. 120 reads setting data and passes the block stored in
        // settingBlock, 10 is preload, 110 loads page data, and 121 forwards with a null settingBlock.
        if (isReadAllowed() && FileChecks.isEqual(task.status, 120)) {
            // The block was stored on the session by buildRecycleTask or buildOneOffReadTask.
            // Every branch also needs isReadAllowed, and events for any other status, such as 130
            // or 180, are silently dropped.
            event.settingBlock = task.settingBlock as Block?
            super.notifyRead(event)
        } else if (isReadAllowed() && FileChecks.isEqual(task.status, 10)) {
            handlePreloadEvent(event)
        } else if (isReadAllowed() && FileChecks.isEqual(task.status, 110)) {
            handleDataEvent(event)
        } else if (isReadAllowed() && FileChecks.isEqual(task.status, 121)) {
            event.settingBlock = null
            super.notifyRead(event)
        }
    }

//    =========================== 写 =============================

    /**
     * 重写Write事件
     */
    override fun notifyWrite(event: ControlMessage) {
        // Only sessions built by buildWriteSettingTask (status 140) pass through. The current task
        // is dereferenced with !!, so this throws if reading is allowed while no session is
        // current.
        if (this.isReadAllowed()) {
            val task = this.currentTask!!
            if (task.status == 140 && (task.isPayloadSelected || event.type == 8 || event.type == 7)) {
                // Only the setting data write carries a Block as its value. Page index and
                // terminator writes carry the PageIndex, so their events are forwarded without
                // setting settingBlock here.
                if (event.protocol.value is Block) {
                    val block = event.protocol.value as Block
                    event.settingBlock = block
                }
                super.notifyWrite(event)
            }
        }
    }

//    ╔══════════════════════════════════════════════════════════════════╗
//    ║                        只读 接口模块                              ║
//    ║                           override                              ║
//    ╚══════════════════════════════════════════════════════════════════╝

    /**
     * 根据读到的数据加载引导区
     */
    protected open fun preloadBootRegion(protocol: IteratorState, data: ByteArray) {
        // Called on every type-2 chunk and returns at once after a successful parse. A
        // DataFormatException leaves all state unchanged, so the next appended chunk is parsed
        // again from the start of the buffer.
        try {
            if (this.isBootRegionLoaded()) {
                return
            }
            val ntfsInit = RegionSet()
            val bootRegion = ntfsInit.loadBootRegion(data)
            this.bootRegion = bootRegion
            // Clearing here makes the bytes of the next request, the window at 2048, start at
            // offset 0 for preloadSettingRegion.
            this.buffer.clear()
            // For a reset boot region the page and setting lists are created empty rather than
            // parsed. allRegion becomes non-null, so preloadSettingRegion then does nothing and no
            // page-data session is queued.
            if (bootRegion.isReset) { // 直接构建nths
                this.currentTask!!.setProtocolsFlag(false)
                val allRegion = ntfsInit.createPageRegion(bootRegion)
                val thSettingRegion = ntfsInit.createThsRegion(allRegion)
                this.allRegion = allRegion
                this.thSettingRegion = thSettingRegion
                Logger.info("Preload loaded empty nths")
            } else {
                Logger.info("Preload loaded BootRegion")
                protocol.setReady(false)
            }
            // Assigned in both branches, and only after loadBootRegion succeeded.
            this.decoder = ntfsInit
        } catch (ignored: DataFormatException) {
        }
    }

    private fun preloadSettingRegion(protocol: IteratorState, data: ByteArray) {
        // Parses only between a loaded boot region and a loaded page region. Each failed parse is
        // swallowed, so it retries on the next, longer buffer.
        if (this.isBootRegionLoaded() && !this.isRegionLoaded() && FileChecks.isNotNull(data)) {
            try {
                val region = this.decoder!!.loadPageRegion(this.bootRegion!!, data)
                this.allRegion = region
                Logger.info("Preload loaded SettingAllRegion")

                // The page-data session (status 110) runs after preload; it is null when the page
                // region lists no pages.
                val task = this.buildPageReadTask(this.allRegion!!) // 创建全部读取任务
                if (task != null) {
                    this.addTask(task)
                }
                this.thSettingRegion = this.decoder!!.createThsRegion(region)
                Logger.info("Preload loaded THSettingRegion")
                protocol.setReady(false)
            } catch (ignored: DataFormatException) {
            }
        }
    }

//    =========================== 预处理 ===========================

    /**
     * 据读到的信息推进设置块
     */
    protected open fun onThSettingDataRead(protocol: IteratorState, data: ByteArray) {
        // Called with the whole accumulated buffer on each chunk. It matches the request address,
        // cast to AddressProtocol, against each block's page data offset, so only the block at
        // that offset receives a setting.
        val thSettingRegion: RegionBlockList? = this.thSettingRegion
        for (settingBlock in thSettingRegion!!.getBlockList()) {
            if (FileChecks.isEqual((protocol as AddressProtocol).getAddress(), settingBlock.pageIndex.dataOffset)) {
                try {
                    val bootRegion = this.bootRegion
                    if (bootRegion != null) {
                        settingBlock.setting =
                            SettingFactory.createSetting(bootRegion, protocol.getAddress(), data)
                    } else {
                        settingBlock.setting = null
                    }
                    protocol.setReady(false)
                } catch (e: RegionDataException) {
                    // A block whose data cannot be turned into a setting is forced complete
                    // instead of staying pending. A DataFormatException, by contrast, leaves the
                    // block untouched for the next chunk.
                    settingBlock.setForceComplete(true)
                } catch (ignored: DataFormatException) {
                }
            }
        }
    }

    private fun handleStateEvent(event: ProgressMessage) {
        // Three sequence values always report failure. A non-negative sequence reports failure
        // during preload, forwards the event with its block during a setting read, and otherwise
        // is ignored; other negatives and a null sequence are ignored too.
        val id = this.currentTask?.sequence
        when (id) {
            Int.MIN_VALUE, -2147483638, ProtocolSession.TASK_HIGH_PRIORITY -> {
                this.onReadFailed()
            }
            in 0..Int.MAX_VALUE -> {
                val task = this.currentTask
                if (task != null && task.status == 10) {
                    this.onReadFailed()
                } else {
                    val nowTask = this.currentTask
                    if (nowTask != null && nowTask.status == 120) {
                        event.settingBlock = nowTask.settingBlock as Block?
                        super.notifyRead(event)
                    }
                }
            }
        }
    }

    /**
     * Types 3, 4 and 6 end the preload and trigger decodeSettingFinish.
     */
    private fun handlePreloadEvent(event: ProgressMessage) {
        //只读预加载的区块
        when (event.type) {
            1 -> {
                this.buffer.clear()
            }
            2 -> {
                this.buffer.append(event.payload)
                // The buffer is read again below because a successful boot parse clears it. In
                // that case the page region parse is skipped for this chunk, and the next request
                // starts with a fresh buffer.
                val bytesCache = this.buffer.data
                if (bytesCache != null) {
                    this.preloadBootRegion(event.protocol, bytesCache)
                }
                val bytesCache1 = this.buffer.data
                if (bytesCache1 != null) {
                    this.preloadSettingRegion(event.protocol, bytesCache1)
                }
            }
            3, 4, 6 -> {
                this.decodeSettingFinish()
            }
        }
    }

    private fun handleDataEvent(event: ProgressMessage) {
        when (event.type) {
            1 -> {
                this.buffer.clear()
            }
            2 -> {
                // Each chunk re-runs onThSettingDataRead over everything received so far for the
                // current request.
                this.buffer.append(event.payload)
                val protocol = event.protocol
                val bytesCache = this.buffer.data!!
                this.onThSettingDataRead(protocol, bytesCache)
            }
            3, 4, 6 -> {
                this.decodeSettingFinish()
            }
        }
    }

    /**
     * Reads are issued only for records whose isRecycled is true, and each request carries its
     * record as value. With recycleNumber, the length is the end minus the start: counter 256 and
     * number 768 give a 512-byte read at 256.
     */
    private fun buildRecycleTask(settingBlock: Block, recycle: SettingBleRecycle): ProtocolSession {
        val protocols: MutableList<IteratorState> = ArrayList()
        val records = recycle.recycleRecords.toMutableList()
        // Records are sorted by recycleIndex, so reads are issued in index order.
        records.sortWith(Comparator { o1: RecycleRecord?, o2: RecycleRecord? ->
            compareValues(
                o1!!.recycleIndex, o2!!.recycleIndex
            )
        })
        for (record in records) {
            val dataStartAddress: Int = record.recycleCounter
            Logger.info("record.isValid: " + record.isRecycled + ",dataStartAddress:" + dataStartAddress)
            if (record.isRecycled) {
                val length = record.recycleNumber
                if (length != null) { // 有结束地址时按长度读取
                    val readLength = length - dataStartAddress
                    Logger.info("read stable record,dataStartAddress=$dataStartAddress,length=$readLength")
                    val readRequest = this.createReadRequest(dataStartAddress, readLength)
                    readRequest.value = record
                    protocols.add(readRequest)
                } else {
                    val readRequest = this.createStreamReadRequest(dataStartAddress)
                    readRequest.value = record
                    protocols.add(readRequest)
                }
            }
        }
        // Status 120 routes this session's read events to the superclass together with the block.
        // buildReadTasks keeps the session only while isComplete is false.
        val task = TaskFactory.createList(0, protocols)
        task.status = 120
        task.settingBlock = settingBlock
        return task
    }

    /**
     * Elements are dereferenced with !!, so a null entry throws. A block whose setting is null
     * gets no session.
     */
    private fun buildReadTasks(settings: List<Block?>): MutableList<ProtocolSession> {
        val thSettingsSize = settings.size
        val tasks: MutableList<ProtocolSession> = ArrayList()
        for (index in 0..<thSettingsSize) {
            val settingBlock = settings[index]
            val setting: Setting? = settingBlock!!.setting
            if (setting is SettingBleRecycle) { // 可循环使用的标签
                Logger.info("read recyclable Label")
                val task: ProtocolSession = this.buildRecycleTask(settingBlock, setting)
                if (!task.isComplete) {
                    tasks.add(task)
                }
            } else { // 一次性标签
                Logger.info("read one-off Label")
                if (setting != null) {
                    val task: ProtocolSession = this.buildOneOffReadTask(settingBlock)
                    tasks.add(task)
                }
            }
        }

        return tasks
    }

    private fun buildOneOffReadTask(settingBlock: Block): ProtocolSession {
        val setting: Setting = settingBlock.setting!!
        // The read starts after the setting's capacity, offset by the block index: capacity 4096
        // with index 3 starts at 4099.
        val startAddress = setting.capacity + settingBlock.index
        Logger.debug("getStreamReadTask startAddress=$startAddress")
        val readRequest: IteratorState = this.createStreamReadRequest(startAddress)
        readRequest.value = settingBlock
        val task = TaskFactory.create(0, readRequest)
        task.status = 120
        task.settingBlock = settingBlock
        return task
    }

    private fun buildPageReadTask(pageRegion: PageIndexRegion): ProtocolSession? {
        val pageIndexes = pageRegion.getPageIndexes()
        val protocols: MutableList<IteratorState> = ArrayList()
        // Each page gets one read at its data offset, with a length equal to the boot region
        // height. Null is returned when the page index list is null or empty.
        if (!FileChecks.isNull(pageIndexes) && !FileChecks.isZero(pageIndexes.size)) {
            for (pageIndex in pageIndexes) {
                Logger.info("find page:" + pageIndex.entry.toInt() + ",getPageDataAddr:" + pageIndex.dataOffset)
                protocols.add(
                    this.createReadRequest(pageIndex.dataOffset, this.bootRegion!!.getHeight().toInt())
                )
            }
            val task = TaskFactory.createList(0, protocols)
            task.status = 110 //用于加载数据
            return task
        } else {
            Logger.error("no setting page")
            return null
        }
    }

    private fun hasPendingRead(): Boolean {
        // Only the head of the queue is examined, not the sessions behind it.
        if (FileChecks.isNotNull(this.taskQueue)) {
            val task = this.taskQueue.peek() as ProtocolSession?
            return task != null && !FileChecks.isEqual(task.status, Int.MIN_VALUE) && !task.isComplete
        }
        return false
    }

    private fun isRegionLoaded(): Boolean {
        return FileChecks.isNotNull(this.allRegion)
    }

//    =========================== 任务 ===========================

    /**
     * 创建预加载任务
     */
    protected open fun buildPreloadTask(): ProtocolSession {
        // These two windows are the same addresses to which buildSaveTask writes the boot bytes
        // and the page region bytes.
        val first = this.createReadRequest(0, 1024)
        val region = this.createReadRequest(2048, 1024)
        val protocols: MutableList<IteratorState> = ArrayList()
        protocols.add(first)
        protocols.add(region)
        val task = TaskFactory.createList(0, protocols)
        task.status = 10
        return task
    }

    /**
     * 创建更新任务
     */
    protected open fun buildWriteSettingTask(
        settingBlock: Block,
        eraseAfter: Boolean
    ): ProtocolSession {
        val setting: Setting = settingBlock.setting!!
        // The write address comes from recordCount, and offset is set to 0x1000 before getData
        // serializes the setting.
        val startAddress = setting.recordCount
        setting.offset = 0x1000
        val settingData = setting.getData()
        Logger.infoBytes("write setting address=$startAddress setting data =", settingData)

        // 创建设置数据写记录
        val settingWriteProtocol = this.createWriteRequest(startAddress, settingData)
        settingWriteProtocol.value = settingBlock
        // 创建写协议列表
        val dataWrites: MutableList<IteratorState> = ArrayList()
        dataWrites.add(settingWriteProtocol)

        // 创建页记录写记录
        val pageIndex: PageIndex = settingBlock.pageIndex
        val sysWrites: MutableList<IteratorState> = ArrayList()
        // The page entry is written as big-endian short bytes at the page index's own offset, and
        // it goes in the system write list, apart from the data write.
        val pageWriteProtocol: IteratorState = this.createWriteRequest(
            pageIndex.offset,
            BigEndianBytes.toHighShortBytes(pageIndex.entry)
        )
        pageWriteProtocol.value = pageIndex
        sysWrites.add(pageWriteProtocol)

        // 写入结束标记
        if (eraseAfter) {
            // The terminator is four 0xFF bytes at the setting's capacity, written only when the
            // first block was replaced.
            val terminate: IteratorState =
                this.createWriteRequest(
                    setting.capacity, byteArrayOf(-0x1, -0x1, -0x1, -0x1)
                )
            terminate.value = pageIndex
            sysWrites.add(terminate)
        }
        val task = TaskFactory.createWithSys(
            0, dataWrites, sysWrites
        )
        // Status 140 is the only status whose write events notifyWrite forwards.
        task.status = 140
        task.settingBlock = settingBlock
        return task
    }

    protected open fun buildSaveTask(): ProtocolSession {
        val settingWriteProtocolBite: IteratorState =
            this.createWriteRequest(0, this.decoder!!.bootRegion.readBootBytes())

        val pageWriteProtocolBite: IteratorState =
            this.createWriteRequest(2048, this.decoder!!.siRegion.getRegionBytes())

        val protocols: MutableList<IteratorState> = ArrayList()
        protocols.add(settingWriteProtocolBite)
        protocols.add(pageWriteProtocolBite)
        // 创建任务
        val task = TaskFactory.createList(0, protocols)
        // Status 130 is dispatched by neither notifyRead nor notifyWrite, so this session's events
        // are not forwarded.
        task.status = 130
        return task
    }

//    ╔══════════════════════════════════════════════════════════════════╗
//    ║                     缓冲段落  region index buffer                  ║
//    ╚══════════════════════════════════════════════════════════════════╝

    class ByteAccumulator {
        /**
         * Null until the first non-null append. Each append copies into a new array with the old
         * bytes first: 3 bytes then 2 bytes yield one 5-byte array.
         */
        var data: ByteArray? = null
            private set

        fun append(newData: ByteArray?) {
            // A null chunk is ignored and leaves the existing bytes unchanged.
            if (newData == null) {
                return
            }
            val cache = this.data
            if (cache == null) {
                data = ByteArray(newData.size)
                System.arraycopy(newData, 0, this.data, 0, newData.size)
            } else {
                val newLength = cache.size + newData.size
                val newCache = ByteArray(newLength)
                System.arraycopy(cache, 0, newCache, 0, cache.size)
                System.arraycopy(newData, 0, newCache, cache.size, newData.size)
                this.data = newCache
            }
        }

        fun clear() {
            data = null
        }
    }

//    ╔══════════════════════════════════════════════════════════════════╗
//    ║                         读取区块记录                              ║
//    ╚══════════════════════════════════════════════════════════════════╝

    protected fun isBootRegionLoaded(): Boolean {
        // True after preloadBootRegion succeeds, and false again after clearState.
        return FileChecks.isNotNull(this.bootRegion)
    }

}
