/*
 * Describes the settings of a label as a set of properties, with sub-interfaces that add fields
 * for BLE labels, BLE labels with an external sensor, BLE labels holding recycle records, and NFC
 * labels. The nested flag and word classes each unpack one byte or short into a BitSet, let
 * callers read and flip single bits, and pack the result back with toByte or toShort. In all of
 * them index i holds the bit 1 shl (width - 1 - i), so the highest index is the least significant
 * bit. Their flags are active-low: a getter returns true when its bit is 0, and a setter clears
 * the bit for true.
 */
package com.quadaria.label.driver.impl.ntfs

import com.quadaria.label.driver.impl.ble.BleRecycleLabel
import recycle.RecycleRecordEntity
import java.io.File
import java.util.BitSet
import java.util.Calendar
import java.util.UUID

/**
 * Properties declared with var can be written through this interface; the others are read-only
 * here, though SettingBle makes some of them writable.
 */
interface Setting {

    /**
     * The 27-byte name field; null while it is still unwritten (all 0xFF).
     */
    val serialNumber: String?
    val length: Int
    val priority: Short
    val flags: Short
    val index: Int
    fun getPayload(): ByteArray
    fun getData(): ByteArray
    /**
     * The append bytes that follow the fixed header (the order text of the label).
     */
    val checksum: ByteArray
    /**
     * Length of the append bytes, as stored in the header.
     */
    val dataLength: Short
    var startPage: Short
    var endPage: Short
    var recordCount: Int
    var pageSize: Short
    val batteryLevel: Short
    val title: String
    var uuid: UUID

    val description: String
    val isActive: Boolean
    val isEnabled: Boolean

    var labelName: String?
    val createdAt: Calendar
    val updatedAt: Calendar

    var offset: Int
    var interval: Short
    val capacity: Int
    val retryCount: Short
    /**
     * These return bit wrappers rather than raw numbers; toShort or toByte on a wrapper gives back
     * the packed value.
     */
    val statusWord: StatusWord
    val controlWord: ControlWord
    val modeWord: ModeWord

    val mode2: Short

    val alarmFlags: AlarmFlags
    val toggleFlags: ToggleFlags

    var version: Short

    interface SettingBle: Setting {
        var bleStatus: Short
        var channel: Short
        /**
         * Re-declared as var so BLE settings can write these two values, which the base interface
         * only exposes for reading.
         */
        override var batteryLevel: Short
        override var length: Int

        val isOneOffLabel: Boolean
        /**
         * Four separate byte fields share the AlarmFlags decoding, so the same bit positions mean
         * muted and repeating in each of them.
         */
        val recordFlags : AlarmFlags
        val primaryAlarmFlags : AlarmFlags
        val secondaryAlarmFlags : AlarmFlags
        val buttonFlags : AlarmFlags
        val enableFlags: EnableFlags
        var reportUnit: ReportUnit
    }

    interface SettingBleExternal: SettingBle {
        var externalStatus: Short
        var externalChannel: Short
        var externalMode: Short
        var externalLevel: Short
    }

    interface SettingBleRecycle: SettingBle {
        val recycleRecords : List<RecycleRecord>
    }

    /**
     * recycleNumber and file may be null, and writeTo accepts a null lastRecord, so
     * implementations must handle a missing previous entity.
     */
    interface RecycleRecord {
        val isValid: Boolean
        val isComplete: Boolean
        /**
         * True when the record holds data (a non-zero flag and a positive start address).
         */
        val isRecycled: Boolean
        val recycleCounter: Int
        val recycleSize: Int
        val recycleIndex: Int

        val recycleNumber: Int?
        val timestamp: Calendar
        var recycleIds: IntArray
        val recycleCount: Int

        fun writeTo(label: BleRecycleLabel, lastRecord: RecycleRecordEntity?)
        val file: File?
    }

    interface SettingNfc: Setting {
        fun setNfcMode(type: Int)

        /**
         * The temperature upper limit, written where AbstractLabelSetting reads it back.
         */
        override var retryCount: Short

        /**
         * The humidity upper limit, in the field read back as mode2.
         */
        fun setChannel(value: Short)

        /**
         * The humidity lower limit, in the field read back as batteryLevel.
         */
        fun setMinHumidity(value: Short)

        /**
         * The record delay in minutes, in the field AbstractLabelSetting reads back as index.
         */
        fun writeIndex(value: Short)
    }

    /**
     * Example: 0xFE leaves only 0x01 clear, so isRepeating returns true and isMuted returns false,
     * while 0xFF makes both false.
     */
    class AlarmFlags(value: Byte) {
        private val propertyBitSet: BitSet

        init {
            propertyBitSet = BitSet(8)
            initBits(value)
        }

        private fun initBits(value: Byte) {
            for (i in 0..7) {
                // Minus binds tighter than the infix shl and and, which run left to right, so this
                // is (1 shl (7 - i)) and value; a negative byte sign-extends, but only the low
                // eight bits are tested.
                val b = ((1 shl 7 - i and value.toInt()) != 0)
                propertyBitSet.set(i, b)
            }
        }

        fun isRepeating() = !propertyBitSet.get(7)
        fun isMuted() = !propertyBitSet.get(6)
        fun setMuted(param: Boolean) = propertyBitSet.set(6, !param)
        fun setRepeating(param: Boolean) = propertyBitSet.set(7, !param)
        fun setLocked(param: Boolean) = propertyBitSet.set(5, !param)

        /**
         * Adds the weight of each set bit back up; for 0xFF the sum is 255, which toByte turns
         * into -1, so an untouched wrapper returns exactly its constructor value.
         */
        fun toByte(): Byte {
            var result = 0
            for (i in 0..7)   result += (if (propertyBitSet[i]) 1 shl 7 - i else 0).toShort()
            return result.toByte()
        }

        companion object
    }

    /**
     * Bits 0x01 (index 7) and 0x02 (index 6) act as a pair, both active-low.
     */
    class ToggleFlags(value: Byte) {
        private val propertyBitSet: BitSet

        init {
            propertyBitSet = BitSet(8)
            initBits(value)
        }

        private fun initBits(value: Byte) {
            for (i in 0..7) {
                val b = ((1 shl 7 - i and value.toInt()) != 0)
                propertyBitSet.set(i, b)
            }
        }

        fun isPrimary() = !propertyBitSet.get(7)
        /**
         * setSecondary(true) pulls 0x02 low and 0x01 high, so isPrimary then returns false;
         * setPrimary(true) writes the reverse. Passing false to either setter gives the pattern
         * the other setter writes for true.
         */
        fun setSecondary(param: Boolean) {
            propertyBitSet.set(6, !param)
            propertyBitSet.set(7, param)
        }
        fun setPrimary(param: Boolean) {
            propertyBitSet.set(7, !param)
            propertyBitSet.set(6, param)
        }

        fun toByte(): Byte {
            var result = 0
            for (i in 0..7) result += (if (propertyBitSet[i]) 1 shl 7 - i else 0).toShort()
            return result.toByte()
        }

        companion object
    }

    /**
     * Only the lowest bit, 0x01, has an accessor; the other seven bits are kept as read and
     * written back unchanged by toByte.
     */
    class EnableFlags(value: Byte) {
        private val propertyBitSet: BitSet

        init {
            propertyBitSet = BitSet(8)
            initBits(value)
        }

        private fun initBits(value: Byte) {
            for (i in 0..7) {
                val b = ((1 shl 7 - i and value.toInt()) != 0)
                propertyBitSet.set(i, b)
            }
        }

        fun isEnabled() = !propertyBitSet.get(7)
        fun setEnabled(param: Boolean) = propertyBitSet.set(7, !param)

        fun toByte(): Byte {
            var result = 0
            for (i in 0..7) result += (if (propertyBitSet[i]) 1 shl 7 - i else 0).toShort()
            return result.toByte()
        }

        companion object
    }

    /**
     * Index 15 is 0x0001 and index 14 is 0x0002; isIdle holds only when both bits are 1, while
     * isHumidityMode needs both at 0.
     */
    class StatusWord(value: Short) {
        private val propertyBitSet: BitSet

        init {
            propertyBitSet = BitSet(16)
            initBits(value.toInt())
        }

        private fun initBits(value: Int) {
            for (i in 0..15) {
                val b = ((1 shl 15 - i and value) != 0)
                propertyBitSet.set(i, b)
            }
        }

        fun isBusy() = !propertyBitSet.get(15)
        fun isReady() = !propertyBitSet.get(14)
        fun setReady(param: Boolean) {
            propertyBitSet.set(15, false)
            propertyBitSet.set(14, param)
        }

        val isPaused get() = !propertyBitSet.get(13)
        val isActive get() = !propertyBitSet.get(12)
        val isIdle get() = !isBusy() && !isReady()

        /**
         * Temperature and humidity are both recorded when the busy and ready bits are both 0, as
         * AbstractLabelSetting reads the measure type.
         */
        fun isHumidityMode() = isReady() && isBusy()
        /**
         * Paused is 0x0004 and active is 0x0008, each written low when true, so setStates(true,
         * false) leaves 0x0004 clear and 0x0008 set.
         */
        fun setStates(paused: Boolean, active: Boolean) {
            propertyBitSet.set(13, !paused)
            propertyBitSet.set(12, !active)
        }

        /**
         * With all sixteen bits set the sum is 65535, which toShort wraps to -1, matching how a
         * negative short was read in.
         */
        fun toShort(): Short {
            var result = 0
            for (i in 0..15)  result += (if (propertyBitSet[i]) 1 shl 15 - i else 0).toShort()
            return result.toShort()
        }

        companion object
    }

    /**
     * Busy is 0x0001 and ready is 0x0002, both active-low; each setter touches only its own bit.
     */
    class ControlWord(value: Short) {
        private val propertyBitSet: BitSet

        init {
            propertyBitSet = BitSet(16)
            initBits(value)
        }

        private fun initBits(value: Short) {
            for (i in 0..15)
                propertyBitSet.set(i, ((1 shl 15 - i and value.toInt()) != 0))
        }

        fun isBusy() = !propertyBitSet.get(15)
        fun setBusy(param: Boolean) = propertyBitSet.set(15, !param)

        fun isReady() = !propertyBitSet.get(14)
        fun setReady(param: Boolean) = propertyBitSet.set(14, !param)

        fun toShort(): Short {
            var result = 0
            for (i in 0..15)  result += (if (propertyBitSet[i]) 1 shl 15 - i else 0).toShort()
            return result.toShort()
        }

        companion object
    }

    /**
     * Same busy and ready bits as ControlWord, plus paused at 0x0004, which this class can write
     * but has no getter for.
     */
    class ModeWord(value: Short) {
        private val propertyBitSet: BitSet
        init {
            propertyBitSet = BitSet(16)
            initBits(value)
        }

        private fun initBits(value: Short) {
            for (i in 0..15)
                propertyBitSet.set(i, ((1 shl 15 - i and value.toInt()) != 0))
        }

        fun isBusy() = !propertyBitSet.get(15)
        fun setBusy(param: Boolean) = propertyBitSet.set(15, !param)

        fun isReady() = !propertyBitSet.get(14)
        fun setReady(param: Boolean) = propertyBitSet.set(14, !param)

        fun setPaused(param: Boolean) = propertyBitSet.set(13, !param)

        fun toShort(): Short {
            var result = 0
            for (i in 0..15)  result += (if (propertyBitSet[i]) 1 shl 15 - i else 0).toShort()
            return result.toShort()
        }

        companion object
    }

    enum class TemperatureMode (val type: Int) {
        TEMP_RH_4(0x01),
        TEMP_ONLY_4(0x02),
        TEMP_RH_3(0x03),
        TEMP_ONLY_2(0x04),
        TEMP_RH_EXTERNAL_8(0x05),
        OLD_DEFAULT_TEMP_RH_4(0xFF)
    }

    /**
     * In two's complement each code has exactly one bit cleared: -2 is 0xFE, -3 is 0xFD and -5 is
     * 0xFB, following the active-low pattern of the flag classes.
     */
    enum class ReportUnit (val type: Byte) {
        REPORT_CENTIGRADE(-2),
        REPORT_FAHRENHEIT(-3),
        REPORT_CENTIGRADE_FAHRENHEIT_BOTH(-5)
    }

    /**
     * Likewise -2 (0xFE) and -3 (0xFD) each clear a single low bit.
     */
    enum class RecordMode (val mode: Byte) {
        SINGLE(-2),
        REUSABLE(-3)
    }

    /**
     * -9 is 0xF7, so the four event codes clear bits 0x01, 0x02, 0x04 and 0x08 in turn.
     */
    enum class EventType (val mode: Byte) {
        BATTERY_LOST(-2),
        USB_CHARGE(-3),
        BUTTON_STOP(-5),
        RECORD_FULL(-9);
        companion object {
            // Any unrecognised mode is treated as RECORD_FULL
            public fun fromMode (param: Byte): EventType {
                // Matching is by exact byte value; RECORD_FULL's own -9 reaches the else branch
                // too, and so does 0xFF or any combined pattern.
                return when(param) {
                    BATTERY_LOST.mode -> BATTERY_LOST
                    USB_CHARGE.mode -> USB_CHARGE
                    BUTTON_STOP.mode -> BUTTON_STOP
                    else -> RECORD_FULL
                }
            }
        }
    }
}
