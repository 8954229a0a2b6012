/*
 * Builds the BLE side of a label channel on top of AbstractLabelChannel: it picks the BLE protocol
 * classes for each request kind and sizes reads and writes from MtuHolder. Preload reads the boot
 * and page index areas, preloadBootRegion decodes the boot bytes into RegionSet regions, and
 * decodeSettingFinish then chooses between onRegionReady and onRegionUpdate. Setting writes become
 * one session of payload protocols followed by system protocols. BleTransceiver does the I/O: it
 * sends through BleManager and waits for the reply that onReceive puts into a one-slot queue. A
 * single shared channel comes from getInstance.
 */
package com.quadaria.label.driver.impl.channel

import com.quadaria.label.driver.impl.ble.BleLabel
import com.quadaria.label.driver.impl.ble.BleManager
import com.quadaria.label.driver.impl.ble.BleTempHumDriver
import com.quadaria.label.driver.impl.channel.protocol.adaptble.BleIdProtocol
import com.quadaria.label.driver.impl.channel.protocol.adaptble.ClockProtocol
import com.quadaria.label.driver.impl.channel.protocol.adaptble.FirmwareInfoProtocol2
import com.quadaria.label.driver.impl.channel.protocol.adaptble.FrameCheckedProtocol
import com.quadaria.label.driver.impl.channel.protocol.adaptble.FrameEncodedProtocol
import com.quadaria.label.driver.impl.channel.protocol.adaptble.FrameTrailedProtocol
import com.quadaria.label.driver.impl.channel.protocol.adaptble.FrameWrappedProtocol
import com.quadaria.label.driver.impl.channel.protocol.adaptble.LastRecordValueProtocolImpl
import com.quadaria.label.driver.impl.channel.protocol.adaptble.LazyCodecProtocol
import com.quadaria.label.driver.impl.channel.protocol.adaptble.MarkPointProtocolImpl
import com.quadaria.label.driver.impl.channel.protocol.adaptble.XorFrameProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.LabelSettingWriteListener
import app.label.core.LabelLoadException
import feature.ProtocolFeatures
import app.label.region.BootRegion
import app.label.region.RegionBlockList
import app.label.region.RegionSet
import app.util2.BigEndianBytes
import app.util2.FileChecks
import app.util2.Logger
import app.util2.MtuHolder
import java.io.IOException
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.zip.DataFormatException

open class BleChannel : AbstractLabelChannel() {

    override fun startPreload() {
        // The mark task takes its TaskFactory counter value before any factory call made by
        // super.startPreload(), but it is queued only after the base preload has run.
        val markTask = TaskFactory
            .create(0, MarkPointProtocolImpl())
            .apply { status = 200 }
        super.startPreload()
        addTask(markTask)
        Logger.info("TASK_MARK_POINT")
        // The last-record task is added only when the mark-point feature is enabled, with
        // NORMAL_PRIORITY plus the factory counter.
        if (ProtocolFeatures.isMarkPointEnabled) {
            val lastRecordTask = TaskFactory
                .create(ProtocolSession.NORMAL_PRIORITY, LastRecordValueProtocolImpl())
                .apply { status = 400 }
            addTask(lastRecordTask)
        }
    }

    // The requested length is capped at the BLE chunk size.
    protected open fun newSizedProtocol(
        tag: Int,
        offset: Int,
        length: Int,
    ): IteratorState {
        val mtuChunk = MtuHolder.maxChunkSize()
        // For example, with a chunk size of 20, a request for 1024 bytes becomes a 20-byte
        // XorFrameProtocol.
        return XorFrameProtocol(tag, offset, if (length > mtuChunk) mtuChunk else length)
    }

    fun getBleTransceiver(): BleTransceiver? {
        // A null transceiver gives null, but a non-null transceiver of another type throws
        // ClassCastException.
        return transceiver as BleTransceiver?
    }

    protected open fun newDataProtocol(
        tag: Int,
        data: ByteArray,
        offset: Int,
    ): IteratorState {
        return LazyCodecProtocol(tag, data, offset)
    }

    /**
     * Replaces the current transceiver with one bound to the given BLE device.
     */
    fun connect(
        channelLeProxy: BleManager,
        deviceAddress: String,
    ) {
        // The old transceiver is cancelled before it is dropped, so only the new one stays in use.
        transceiver?.cancel()
        transceiver = BleTransceiver(channelLeProxy, deviceAddress)
    }

    override fun preloadBootRegion(
        protocol: IteratorState,
        data: ByteArray,
    ) {
        try {
            // Decoding happens only once. After the boot region is loaded, later calls do nothing.
            if (!isBootRegionLoaded()) {
                val settingDecoder = RegionSet()
                val loadedBootRegion = settingDecoder.loadBleBootRegion(data)
                // These fields are set only after loadBleBootRegion returns, so a
                // DataFormatException leaves the previous bootRegion and decoder unchanged.
                bootRegion = loadedBootRegion
                decoder = settingDecoder
                buffer.clear()

                if (loadedBootRegion.isReset) {
                    // Empty card: no further reads are needed
                    currentTask?.setProtocolsFlag(false)
                    // Here decoder is the settingDecoder assigned just above, so the non-null
                    // assertion holds.
                    val emptyPageRegion = decoder!!.createPageRegion(loadedBootRegion)
                    allRegion = emptyPageRegion
                    thSettingRegion = decoder!!.createThsRegion(emptyPageRegion)
                    Logger.info("Preload loaded empty BTHS(BLE)")
                } else {
                    Logger.info("Preload loaded BLE BootRegion")
                    // A card that is not empty keeps reading: the protocol is marked not ready
                    // instead of the task's protocols being switched off.
                    protocol.setReady(false)
                }
            }
        } catch (alreadyLoaded: DataFormatException) {
            // A malformed boot region is ignored
        }
    }

    override fun writeSetting(
        setting: LabelSetting,
        listener: LabelSettingWriteListener,
    ) {
        // Any mode but write mode (22) is rejected before the listener is stored, so a refused
        // write leaves the previous listener in place.
        if (FileChecks.notEqual(getDevice()!!.mode, 22)) {
            throw LabelLoadException("cur mode=${getDevice()!!.mode} Device.MODE_READ_ONLY=22")
        }
        setWriteListener(listener)
        try {
            // The setting must be a BleLabel. An IOException is only printed, and the
            // listener stays set.
            writeSetting((setting as BleLabel).block)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun decodeSettingFinish() {
        Logger.info(
            "thsRegion.isLoaded=${thSettingRegion?.isAllComplete() ?: false},bootRegion?.isEmptyCard=${bootRegion?.isReset},thsRegion.isEmpty:${thSettingRegion?.hasNoEmptySetting()}",
        )
        // Nothing is decided until a setting region exists and reports that every part is
        // complete.
        if (thSettingRegion == null || !thSettingRegion!!.isAllComplete()) {
            return
        }
        val isEmptyCard = bootRegion?.isReset == true
        val isThsEmpty = thSettingRegion?.hasNoEmptySetting() == true

        // An empty card or an empty setting region rebuilds the regions and reports through
        // onRegionReady. Every other case goes to onRegionUpdate.
        if (isEmptyCard || isThsEmpty) {
            // Only a reset boot region is replaced with a fresh BLE boot region. A loaded one is
            // kept, and the page and setting regions are rebuilt from it.
            if (bootRegion!!.isReset) {
                bootRegion = decoder?.createBleBootRegion()
            }
            // This follows the empty-card path of preloadBootRegion: the current task's protocols
            // are switched off and new page and setting regions are built.
            currentTask?.setProtocolsFlag(false)
            allRegion = decoder?.createPageRegion(bootRegion!!)
            thSettingRegion = decoder?.createThsRegion(allRegion!!)
            decoder?.let { onRegionReady(it) }
        } else {
            decoder?.let { onRegionUpdate(it) }
        }
    }

    override fun createBootRequest(): IteratorState {
        return FrameWrappedProtocol()
    }

    /**
     * Builds a task that writes a default boot region and its page region to the card.
     */
    override fun buildSaveTask(): ProtocolSession {
        val regionSet = RegionSet()
        // The default boot bytes come from BleTempHumDriver. A DataFormatException while decoding
        // is only printed, and the task is still built from whatever regionSet holds.
        val defaultBootRegion: BootRegion = BleTempHumDriver()
        try {
            regionSet.loadBleBootRegion(defaultBootRegion.readBootBytes())
            regionSet.createPageRegion(regionSet.bootRegion)
            regionSet.createThsRegion(regionSet.siRegion)
        } catch (e: DataFormatException) {
            e.printStackTrace()
        }
        // The boot region goes to address 0 and the page region to 8192, the same two areas that
        // buildPreloadTask reads.
        val bootRequest = createWriteRequest(0, regionSet.bootRegion.readBootBytes())
        val pageRequest = createWriteRequest(8192, regionSet.siRegion.getRegionBytes())
        val requests = ArrayList<IteratorState>()
        requests.add(bootRequest)
        requests.add(pageRequest)
        // Both writes run in one list session with priority 0 plus the factory counter.
        return TaskFactory.createList(0, requests)
            .apply { status = 130 }
    }

    override fun createStatusRequest(): IteratorState {
        return FrameEncodedProtocol()
    }

    /**
     * Reads the boot region (offset 0) and the page index region (offset 8192).
     */
    override fun buildPreloadTask(): ProtocolSession {
        // Each call passes its first argument as the tag and 1024 as the offset. The read length
        // is set inside createReadRequest.
        val bootRequest = createReadRequest(0, 1024)
        val pageIndexRequest = createReadRequest(8192, 1024)
        val requests = ArrayList<IteratorState>()
        requests.add(bootRequest)
        requests.add(pageIndexRequest)
        return TaskFactory.createList(0, requests)
            .apply { status = 10 }
    }

    override fun createReadRequest(
        tag: Int,
        offset: Int,
    ): IteratorState {
        // The length passed in is already the chunk size, so the cap in newSizedProtocol does not
        // shorten it unless a subclass overrides it.
        return newSizedProtocol(tag, offset, MtuHolder.maxChunkSize())
    }

    override fun createMainTask(): ProtocolSession {
        return TaskFactory.createDirect(
            ProtocolSession.TASK_HIGH_PRIORITY,
            FirmwareInfoProtocol2(),
        )
    }

    override fun createStatusTask(): ProtocolSession {
        val timeProtocol: IteratorState =
            ClockProtocol()
        val requests = ArrayList<IteratorState>()
        requests.add(timeProtocol)
        return TaskFactory.createList(0, requests)
            .apply { status = 300 }
    }

    override fun createDefaultTask(): ProtocolSession {
        // createDirect keeps Int.MIN_VALUE exactly. Adding the factory counter to it would not be
        // needed to order this task.
        return TaskFactory.createDirect(Int.MIN_VALUE, BleIdProtocol())
    }

    /**
     * The chunk size is the BLE chunk size rounded down to a multiple of 4.
     */
    override fun createStreamReadRequest(length: Int): IteratorState {
        // Integer division drops the remainder. For example, a chunk size of 182 gives 182 / 4 * 4
        // = 180.
        val chunkSize = MtuHolder.maxChunkSize() / 4 * 4
        return FrameCheckedProtocol(length, chunkSize)
    }

    /**
     * BLE has no secondary task.
     */
    override fun createSecondaryTask(): ProtocolSession? {
        return null
    }

    override fun createTimeSyncRequest(): IteratorState {
        return FrameTrailedProtocol()
    }

    override fun createWriteRequest(
        tag: Int,
        data: ByteArray,
    ): IteratorState {
        // The maximum write size goes into the third parameter of newDataProtocol.
        return newDataProtocol(tag, data, MtuHolder.maxWriteSize())
    }

    /**
     * Writes the setting payload first; the page index (and, for a changed setting,
     * the terminating 0xFFFFFFFF marker) are written as system protocols afterwards.
     */
    override fun buildWriteSettingTask(
        settingBlock: RegionBlockList.Block,
        settingChanged: Boolean,
    ): ProtocolSession {
        val setting: Setting = settingBlock.setting!!
        // The setting's recordCount is the first argument of the payload write request.
        val address = setting.recordCount
        val baseOffset =
            if (settingChanged) {
                16384
            } else {
                // A changed setting is placed at 16384. Otherwise it keeps the data offset its
                // page index already records.
                settingBlock.pageIndex.dataOffset
            }
        // The offset is assigned before getData() is called, so the payload is built with the
        // chosen offset in place.
        setting.offset = baseOffset
        val data = setting.getData()

        Logger.debug("write setting address=$address setting data length=${data.size}")
        Logger.infoBytes("write setting payload=", data)
        val payloadRequest = createWriteRequest(address, data)
        payloadRequest.setValue(settingBlock)
        val payloadProtocols = ArrayList<IteratorState>()
        payloadProtocols.add(payloadRequest)
        val page = settingBlock.pageIndex
        val pageIndexProtocols = ArrayList<IteratorState>()
        val pageOffset = page.offset
        // The page entry is converted with BigEndianBytes.toHighShortBytes and written at the
        // page's own offset.
        val pageData = BigEndianBytes.toHighShortBytes(page.entry)
        val pageIndexRequest = createWriteRequest(pageOffset, pageData)
        pageIndexRequest.setValue(page)
        pageIndexProtocols.add(pageIndexRequest)
        if (settingChanged) {
            // The four 0xFF bytes are written at the address given by the setting's capacity.
            val highestEntry = setting.capacity
            val highestEntryBytes = byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte())
            val highestEntryRequest = createWriteRequest(highestEntry, highestEntryBytes)
            highestEntryRequest.setValue(page)
            pageIndexProtocols.add(highestEntryRequest)
        }
        // The payload list is the session's main list and the page index writes are its system
        // list. The block is attached so that later steps can reach it.
        return TaskFactory.createWithSys(
            0,
            payloadProtocols,
            pageIndexProtocols,
        ).apply {
            status = 140
            this.settingBlock = settingBlock
        }
    }

    /**
     * BLE Transceiver
     *
     * Requests are written to the device; responses arrive asynchronously through
     * [onReceive] and are awaited for at most 400 ms.
     */
    class BleTransceiver(
        private val channelLeProxy: BleManager,
        private val deviceAddress: String,
    ) : Transceiver() {
        /**
         * The queue holds one frame at a time, so put in onReceive blocks while an earlier frame
         * has not been taken.
         */
        private var queue = ArrayBlockingQueue<ByteArray>(1)
        /**
         * One background thread runs the blocking take, so receive can wait on it with a timeout.
         */
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()

        /**
         * Synchronized, so one transceiver never has two requests waiting for replies from the
         * shared queue at once.
         */
        @Synchronized
        override fun readFrame(protocol: IteratorState): ByteArray {
            val request = protocol.copyCurrent()
            Logger.infoBytes("read trans BLE address= $deviceAddress,Cmd bytes= ", request)
            // A false result from BleManager.send fails the frame at once, and no reply is
            // awaited.
            if (!channelLeProxy.send(deviceAddress, request)) {
                throw IOException("Send failed")
            }
            try {
                val frame = receive()
                val status = protocol.checksum(frame)
                // A checksum status of 15 raises ChannelException and any other non-zero status
                // raises IOException. Only 0 lets the frame be encoded, and a null result is also
                // an IOException.
                if (status.toInt() == 15) {
                    throw ChannelException()
                }
                if (status.toInt() != 0) {
                    throw IOException()
                }
                return protocol.encode(frame) ?: throw IOException()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                throw IOException()
            } finally {
                // Clearing the queue in every outcome drops any leftover frame, so it is not read
                // as the reply to the next request.
                queue.clear()
            }
        }

        @Synchronized
        override fun writeFrame(protocol: IteratorState): ByteArray {
            val request = protocol.copyCurrent()
            if (!channelLeProxy.send(deviceAddress, request)) {
                throw IOException()
            }
            try {
                // Unlike readFrame, the reply is passed to encode without a checksum check.
                return protocol.encode(receive()) ?: throw IOException()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                throw IOException()
            } finally {
                queue.clear()
            }
        }

        /**
         * If the thread is interrupted while blocked on a full queue, the stack trace is printed
         * and the frame is lost.
         */
        fun onReceive(data: ByteArray) {
            try {
                queue.put(data)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        fun receive(): ByteArray {
            // queue.take() runs on the executor so that the caller can stop waiting after 400 ms.
            val future = executor.submit(Callable { queue.take() })
            var bytes: ByteArray? = null
            try {
                bytes = future.get(400L, TimeUnit.MILLISECONDS)
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: TimeoutException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Cancelling with interruption stops a take still pending after a timeout, so that
                // thread does not later swallow a frame meant for the next request.
                future.cancel(true)
                Logger.infoBytes("receive data size=${bytes?.size ?: 0},", bytes ?: ByteArray(0))
            }
            // Timeout, interruption and every other failure are only printed here. They all end as
            // an IOException because no bytes were received.
            return bytes ?: throw IOException()
        }
    }

    companion object {
        @Volatile
        private var instance: BleChannel? = null

        fun getInstance(): BleChannel {
            if (instance == null) {
                synchronized(BleChannel::class.java) {
                    if (instance == null) {
                        instance = BleChannel()
                    }
                }
            }
            return instance!!
        }
    }
}
