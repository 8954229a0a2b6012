/*
 * Turns the regions read from a label into a Label, built either from already parsed regions or
 * from stored byte arrays. Both constructors detect the boot-region format by trial parsing and
 * pick the matching boot region and firmware parser. They then derive flags from the boot region's
 * version checks, build setting objects from the block list, and decode mark points and status
 * from the record and status bytes. The raw byte fields mirror the second constructor's
 * parameters.
 */
package app.label.session

import android.net.Uri
import app.label.region.BootRegion
import app.label.region.RegionBlockList
import app.label.region.RegionSet
import app.label.region.SettingFactory
import app.util2.Logger
import com.quadaria.label.driver.impl.ble.BleExternalLabel
import com.quadaria.label.driver.impl.ble.BleLabel
import com.quadaria.label.driver.impl.ble.BleRecycleLabel
import com.quadaria.label.driver.impl.ble.BleTempHumDriver
import com.quadaria.label.driver.impl.channel.protocol.adaptble.FirmwareInfoProtocol2
import com.quadaria.label.driver.impl.channel.protocol.adaptble.MarkPointProtocolImpl
import com.quadaria.label.driver.impl.channel.protocol.contract.LastRecordValueProtocol
import com.quadaria.label.driver.impl.ntfs.Setting
import com.quadaria.label.driver.impl.usb.UsbBleAdapter
import com.quadaria.label.driver.impl.usb.UsbLabelSetting
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelIdentifier
import com.quadaria.label.driver.label.LabelSetting
import nfc.NfcLabelSetting
import app.protocol.command.FirmwareInfoProtocolImpl
import app.protocol.command.StatusProtocolImpl
import java.net.URI
import java.nio.charset.Charset
import java.util.Calendar
import java.util.Date
import java.util.zip.DataFormatException

class NtfsLabel : Label {
    /**
     * Filled by initCycleIndex and exposed as level; stays 0 when firmware or the first setting is
     * missing.
     */
    private var cycleIndex: Int = 0
    var lastRecordValue: LastRecordValueProtocol.TemperatureRecord? = null
    private var marked = false
    /**
     * Version 13 flag from the USB adapter or a BleTempHumDriver; exposed through
     * isRecyclableValue, not isRecyclable.
     */
    private var recyclable = false
    /**
     * Version 14 flag, reported as hasExternalSensor.
     */
    private var reserved = false
    /**
     * Setting objects built from the block list: one per block in the first constructor, only the
     * first block in the second. setting returns the first entry, or null when the list is empty.
     */
    private val blocks = ArrayList<AbstractLabelSetting>()

    private var status: Label.LabelStatus = Label.LabelStatus.IDLE
    lateinit var ntfs: RegionSet
        private set
    /**
     * The concrete boot region chosen by format; its type drives the flags and createSubLabel.
     */
    private lateinit var driver: BootRegion
    override val identifier: LabelIdentifier
    private val uri: Uri?
    private var firmware: FirmwareInfo? = null
    var createTime: Date? = null
        private set
    private var statusTemperature = 0.0f

    lateinit var idBytes: ByteArray
        private set
    var uriBytes: ByteArray?
        private set
    var firmwareBytes: ByteArray?
        private set
    var bootRegion: ByteArray
        private set
    var settingBytes: ByteArray
        private set
    var extraBytes: ByteArray?
        private set
    var recordBytes: ByteArray?
        private set
    /**
     * Set by trial parsing of the boot-region bytes. Both checks can succeed, and wherever they
     * are tested in order, the default format is tested first.
     */
    private val isNewFormat: Boolean
    private val isOldFormat: Boolean
    private val isUnknownFormat: Boolean
    /**
     * Decoded from recordBytes with the parser for the detected format; for version 12 BLE labels
     * they are also written into the last recycle record.
     */
    private val markPoints: IntArray

    override val setting: LabelSetting?
        get() = blocks.firstOrNull()

    override val sampleInterval: Int
        get() = driver.getTotalCapacity()

    override val labelStatus: Label.LabelStatus
        get() = status

    override val batteryLevel: Int
        get() = driver.getSettingSize().toInt()

    override val startTime: Calendar
        get() = driver.getCreateTime()

    override val isTemperatureOnly: Boolean
        get() = firmwareInfo?.getSensorType() == FirmwareInfo.SensorType.TEMP

    override val isEnabled: Boolean
        get() = false

    override val isLocked: Boolean
        get() = false

    override val isRecyclable: Boolean
        get() = marked

    override val firmwareInfo: FirmwareInfo?
        get() = firmware

    override val temperature: Float
        get() = statusTemperature

    override val sampleData: IntArray
        get() = markPoints

    override val hasExternalSensor: Boolean
        get() = reserved

    override val isRecording: Boolean
        get() = isNewFormat

    /**
     * Reads the card name from the boot region on every access.
     */
    override var name: String
        get() = driver.getCardName()
        set(value) {
            // 不支持修改，忽略传入值
        }

    /**
     * Derived from identifier on each access, so it shows the padded identifier when the second
     * constructor padded the bytes.
     */
    override var id: String
        get() = identifier.toString()
        set(value) {
            // 不支持修改，忽略传入值
        }

    override val level: Int
        get() = cycleIndex

    /**
     * Builds from already parsed regions. Requires labelIdentifier to be a LabelIdentifierImpl and
     * firmware to be a non-null FirmwareInfoWrapper, because the casts below throw otherwise. A
     * null uri is replaced by a fixed default in both uri and uriBytes, and null status bytes are
     * stored as an empty array.
     */
    constructor(
        ntfs: RegionSet,
        labelIdentifier: LabelIdentifier,
        uri: Uri?,
        firmware: FirmwareInfo?,
        statusBytes: ByteArray?,
        recordBytes: ByteArray?
    ) {
        status = Label.LabelStatus.IDLE
        this.ntfs = ntfs
        this.driver = ntfs.bootRegion
        this.identifier = labelIdentifier
        this.uri = uri ?: Uri.parse("http://www.label-vendor.example")
        this.firmware = firmware
        this.createTime = Date(System.currentTimeMillis())
        this.statusTemperature = 0.0f
        this.labelIdText = labelIdentifier.toString() //设置了LabelId(ID)

        this.idBytes = (labelIdentifier as LabelIdentifierImpl).getLabelId() //设置了labelIdBytes
        this.uriBytes = (uri?.toString() ?: "http://www.label-vendor.example").toByteArray(Charsets.UTF_8)
        this.firmwareBytes = (firmware as FirmwareInfoWrapper).getWrapped().getRaw()
        this.extraBytes = statusBytes ?: ByteArray(0)
        this.bootRegion = ntfs.bootRegion.getBufferArray() //设置了BootRegion的描述文件
        this.saRegion = ntfs.siRegion.getRegionBytes() //设置了SA Region的描述文件

        val blockList = ntfs.thsRegion.getBlockList()
        // Only the first block's setting payload is kept; no block or no setting yields an empty
        // array.
        this.settingBytes = blockList.getOrNull(0)?.setting?.getPayload()  ?:  ByteArray(0)

        this.recordBytes = recordBytes

        // These read only driver and ntfs, which are assigned above, so they run before the format
        // checks.
        initMarkFlag()
        initRecycleFlag()
        initUsbFlag()
        initBlocks()

        val newFormat = isDefaultFormat(this.bootRegion)
        this.isNewFormat = newFormat
        val oldFormat = isBleFormat(this.bootRegion)
        this.isOldFormat = oldFormat
        this.isUnknownFormat = !newFormat && !oldFormat

        if (newFormat) {
            this.markPoints = app.protocol.command.MarkPointProtocolImpl.MarkPointsImpl(recordBytes).points
        } else {
            this.markPoints = MarkPointProtocolImpl.MarkPoints(recordBytes).indices
            writeRecycleMark(this.markPoints, blockList)
        }
        if (statusBytes != null) {
            // Without status bytes, temperature stays 0.0 and status stays IDLE.
            val labelStatus = StatusProtocolImpl.LabelStatus(statusBytes, newFormat)
            this.statusTemperature = labelStatus.temperature
            this.status = labelStatus.status
        }
        // Runs last because it needs firmware and the first built setting.
        initCycleIndex()

    }

    /**
     * Rebuilds a label from stored bytes. It parses the regions itself, builds a setting object
     * only for the first block, and leaves uri null when uriBytes is null.
     */
    constructor(
        labelId: String,
        labelIdBytes: ByteArray,
        bootRegionBytes: ByteArray,
        saRegionBytes: ByteArray,
        uriBytes: ByteArray?,
        firmwareBytes: ByteArray?,
        settingBytes: ByteArray,
        statusBytes: ByteArray?,
        recordBytes: ByteArray?,
        createTime: Date?
    ) {
        this.status = Label.LabelStatus.IDLE

        this.labelIdText = labelId
        this.idBytes = labelIdBytes
        this.bootRegion = bootRegionBytes
        this.saRegion = saRegionBytes

        this.uriBytes = uriBytes
        this.firmwareBytes = firmwareBytes
        this.settingBytes = settingBytes
        this.extraBytes = statusBytes
        this.recordBytes = recordBytes
        this.createTime = createTime

        // driver first gets a fresh boot region, so the lateinit is set even when the loads below
        // throw DataFormatException.
        this.ntfs = RegionSet()
        this.driver = this.ntfs.createBootRegion()
        val newFormat = isDefaultFormat(bootRegionBytes)
        this.isNewFormat = newFormat
        val oldFormat = isBleFormat(bootRegionBytes)
        this.isOldFormat = oldFormat
        this.isUnknownFormat = !newFormat && !oldFormat

        try {
            // Parser choice by format: the default format uses loadBootRegion with
            // FirmwareInfoData, and BLE uses loadBleBootRegion with FirmwareInfo2. Anything else
            // goes to loadUsbBootRegion with FirmwareInfo2. Null firmwareBytes leaves firmware
            // null.
            if (newFormat) {
                this.driver = this.ntfs.loadBootRegion(bootRegionBytes)
                val firmwareInfoData = if (firmwareBytes != null) FirmwareInfoProtocolImpl.FirmwareInfoData(firmwareBytes) else null
                this.firmware = firmwareInfoData?.let { return@let FirmwareInfoWrapper(it) }
            } else if (oldFormat) {
                this.driver = this.ntfs.loadBleBootRegion(bootRegionBytes)
                val firmwareData = if (firmwareBytes != null) FirmwareInfoProtocol2.FirmwareInfo2(firmwareBytes) else null
                this.firmware = firmwareData?.let { return@let FirmwareInfoWrapper(it) }
            } else {
                this.driver = this.ntfs.loadUsbBootRegion(bootRegionBytes)
                val firmwareData = if (firmwareBytes != null) FirmwareInfoProtocol2.FirmwareInfo2(firmwareBytes) else null
                this.firmware = firmwareData?.let { return@let FirmwareInfoWrapper(it) }
            }
            // Only the first block receives a setting from settingBytes. An empty block list
            // leaves no block with a setting.
            val block: RegionBlockList.Block? = this.ntfs.createThsRegion(this.ntfs.loadPageRegion(this.driver, saRegionBytes)).getBlockList().getOrNull(0)
            if (block != null) {
                val pageIndex: Int = block.pageIndex.index.toInt()
                val createSetting: Setting = SettingFactory.createSetting(this.driver, pageIndex, settingBytes)
                block.setting = createSetting
            }


        } catch (e5: DataFormatException) {
            e5.printStackTrace()
        }

        if (newFormat) {
            this.markPoints = app.protocol.command.MarkPointProtocolImpl.MarkPointsImpl(recordBytes).points
        } else {
            this.markPoints = MarkPointProtocolImpl.MarkPoints(recordBytes).indices
            writeRecycleMark(this.markPoints, this.ntfs.thsRegion.getBlockList())
        }
        // URI.create throws IllegalArgumentException on malformed text before Uri.parse runs.
        val uriString: String? = uriBytes?.let { bytes -> String(bytes, Charset.defaultCharset()) }
        this.uri = uriString?.let { value -> Uri.parse(URI.create(value).toString()) } // 设置了 Uri

        val parsedIdentifier: LabelIdentifierImpl = LabelIdentifierImpl(labelIdBytes)
        val parsedId: String = parsedIdentifier.toString() //生成ID
        // When the identifier rebuilt from the bytes does not print as the stored id, one zero
        // byte is prepended and used for both idBytes and identifier. For example, 6 stored bytes
        // become 7 with byte 0 first. labelIdText keeps the stored id in both cases.
        if (parsedId != labelId) {
            // ID 不一致时，在前面补一个 0 字节
            val content: ByteArray = labelIdBytes
            val paddedIdBytes: ByteArray = ByteArray(content.size + 1)
            paddedIdBytes[0] = 0.toByte()
            System.arraycopy(labelIdBytes, 0, paddedIdBytes, 1, labelIdBytes.size)
            this.idBytes = paddedIdBytes
            this.identifier = LabelIdentifierImpl(paddedIdBytes)
        } else {
            this.identifier = parsedIdentifier
        }

        this.statusTemperature = 0.0f
        if (statusBytes != null) {
            val labelStatus = StatusProtocolImpl.LabelStatus(statusBytes, newFormat)
            this.statusTemperature = labelStatus.temperature
            this.status = labelStatus.status
        }

        initMarkFlag()
        initRecycleFlag()
        initUsbFlag()

        // 从 ntfs:RegionSet 中创建第一个LabelSetting
        initFirstBlock()

        firmware?.getHardwareVersion()
        initCycleIndex()

    }

    /**
     * Integer division of the firmware's hardware version by the first setting's cycle count, e.g.
     * 7 / 3 gives 2. A zero count throws ArithmeticException, and a null firmware or setting
     * leaves cycleIndex at 0. The cast requires the first setting to be an AbstractLabelSetting.
     */
    private fun initCycleIndex() {
        val currentSetting: AbstractLabelSetting? = setting as AbstractLabelSetting?
        val info = firmware
        if (info != null && currentSetting != null) {
            cycleIndex = info.getHardwareVersion() / currentSetting.getCycleCountValue() //当前标签执行到第几个循环
        }
    }

    lateinit var labelIdText: String
        private set
    lateinit var saRegion: ByteArray
        private set

    val idBytesValue: ByteArray
        get() = idBytes
    val recordBytesValue: ByteArray?
        get() = recordBytes
    val extraBytesValue: ByteArray?
        get() = extraBytes
    val createTimeValue: Date?
        get() = createTime
    fun getlabelId(): String = labelIdText
    fun getSaRegionValue() = saRegion
    fun getSettingBytesValue(): ByteArray = settingBytes
    fun getUriBytesValue(): ByteArray? = uriBytes
    fun isRecyclableValue(): Boolean = recyclable
    fun isNewFormatFlag(): Boolean = isNewFormat
    fun getBootRegionValue(): ByteArray = bootRegion
    fun getFirmwareBytesValue(): ByteArray? = firmwareBytes
    fun getFirmwareInfoValue(): FirmwareInfo? = firmware

    fun setLastRecordProtocol(lastRecordProtocol: LastRecordValueProtocol.TemperatureRecord?) {
        this.lastRecordValue = lastRecordProtocol
    }

    /**
     * Detection is by trial: true when BleTempHumDriver accepts the bytes, false only on
     * DataFormatException. Other exceptions propagate to the constructor.
     */
    private fun isBleFormat(bootRegion: ByteArray): Boolean =
        try {
            BleTempHumDriver().loadDescribeBytes(bootRegion)
            true
        } catch (e: DataFormatException) {
            false
        }

    /**
     * Same trial as isBleFormat, using the default BootRegion parser.
     */
    private fun isDefaultFormat(bootRegion: ByteArray): Boolean =
        try {
            BootRegion().loadDescribeBytes(bootRegion)
            true
        } catch (e: DataFormatException) {
            false
        }

    /**
     * Only the USB adapter or a BleTempHumDriver can set the flag; any other region type gives
     * false.
     */
    private fun initUsbFlag() {
        val region = this.driver
        this.reserved = if (region is UsbBleAdapter) {
            region.isVersion14
        } else {
            region is BleTempHumDriver && region.isVersion14
        }
    }

    private fun initRecycleFlag() {
        val region = this.driver
        this.recyclable = if (region is UsbBleAdapter) {
            region.isVersion13
        } else {
            region is BleTempHumDriver && region.isVersion13
        }
    }

    /**
     * Only a version 12 BleTempHumDriver sets marked, which isRecyclable reports. The USB adapter
     * never does.
     */
    private fun initMarkFlag() {
        val region = this.driver
        if (region is BleTempHumDriver) {
            this.marked = region.isVersion12
        } else {
            this.marked = false
        }
    }

    /**
     * Chooses the setting class by region. Default regions give NfcLabelSetting. BLE regions give
     * BleRecycleLabel for version 12, BleExternalLabel for version 14 and BleLabel otherwise.
     * Everything else gives UsbLabelSetting. Version 12 is tested first, so it wins if both
     * version checks hold.
     */
    private fun createSubLabel(block: RegionBlockList.Block): AbstractLabelSetting {
        val region = this.driver
        return when {
            SettingFactory.isDefaultRegion(region) -> NfcLabelSetting(this, block)
            SettingFactory.isBleRegion(region) ->
                when {
                    region is BleTempHumDriver && region.isVersion12 -> BleRecycleLabel(this, block)
                    region is BleTempHumDriver && region.isVersion14 -> BleExternalLabel(this, block)
                    else -> BleLabel(this, block)
                }
            else -> UsbLabelSetting(this, block)
        }
    }

    /**
     * Clears first, so a repeated call never appends. An empty block list only logs and leaves the
     * list empty, which makes setting null.
     */
    private fun initFirstBlock() {
        val blocks = ntfs.thsRegion.getBlockList()
        this.blocks.clear()
        if (blocks.isEmpty()) {
            Logger.error("blocks isEmpty")
        } else {
            this.blocks.add(createSubLabel(blocks.first()))
        }
    }

    /**
     * Like initFirstBlock, but builds one setting object per block, in block-list order.
     */
    private fun initBlocks() {
        val blocks = ntfs.thsRegion.getBlockList()
        this.blocks.clear()

        if (blocks.isEmpty()) {
            Logger.error("blocks isEmpty")
        } else {
            for (block in blocks) {
                this.blocks.add(createSubLabel(block))
            }
        }
    }

    /**
     * Acts only for a version 12 BleTempHumDriver whose first block holds a SettingBleRecycle with
     * at least one record. The last record's recycleIds are replaced by the mark points: always
     * below version 1210, and at 1210 or later only when that record is valid.
     */
    private fun writeRecycleMark(markPoints: IntArray, blocks: List<RegionBlockList.Block>) {
        val bRegion = this.driver
        if (bRegion is BleTempHumDriver && bRegion.isVersion12) {
            Logger.info("bRegion.isRecordContainMark: " + bRegion.isVersionAtLeast1210)
            val block = if (blocks.isEmpty()) null else blocks.first()
            if (block != null) {
                val setting = block.setting
                if (setting != null && setting is Setting.SettingBleRecycle) {
                    if (setting.recycleRecords.isNotEmpty()) {
                        val lastRecord = setting.recycleRecords.last()
                        if (bRegion.isVersionAtLeast1210 && lastRecord.isValid) {
                            Logger.info("原有mark(正常此时为[])：" + lastRecord.recycleIds.joinToString())
                            lastRecord.recycleIds = markPoints
                        } else if (!bRegion.isVersionAtLeast1210) {
                            lastRecord.recycleIds = markPoints
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes alter what setting returns.
     */
    fun getLabelSettings(): ArrayList<AbstractLabelSetting> {
        return blocks
    }
}
