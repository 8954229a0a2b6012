/*
 * Sets up the NFC side of the label channel over an Android IsoDep link. Reads and writes use
 * fixed sizes from app.protocol.command classes instead of BLE chunk sizes. Sessions are built
 * with TaskFactory: a secondary task is provided but no status task. IsoDepTransceiver handles
 * each frame as one blocking transceive. The private constructor leaves getInstance as the only
 * way to obtain a channel.
 */
package com.quadaria.label.driver.impl.channel

import android.nfc.tech.IsoDep
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import app.protocol.command.AddressProtocolImpl
import app.protocol.command.AddressWriter
import app.protocol.command.BootProtocolImpl
import app.protocol.command.FirmwareInfoProtocolImpl
import app.protocol.command.MarkPointProtocolImpl
import app.protocol.command.SecondaryProtocolImpl
import app.protocol.command.SentinelAddressProtocol
import app.protocol.command.StatusProtocolImpl
import app.protocol.command.TagIdProtocol
import app.protocol.command.TimeSyncCommand
import app.util2.Logger
import java.io.IOException

/**
 * NFC label channel over ISO-DEP.
 */
class NfcChannel private constructor() : AbstractLabelChannel() {

    /**
     * Only the mark-point task is added here. Unlike the BLE channel, no feature flag adds a
     * last-record task.
     */
    override fun startPreload() {
        val markTask =
            TaskFactory
                .create(0, MarkPointProtocolImpl())
                .apply { status = 200 }
        super.startPreload()
        addTask(markTask)
        Logger.info("TASK_MARK_POINT")
    }

    protected fun newSizedProtocol(
        tag: Int,
        offset: Int,
        length: Int,
    ): IteratorState {
        return AddressProtocolImpl(tag, offset, length)
    }

    protected fun newDataProtocol(
        tag: Int,
        data: ByteArray,
        offset: Int,
    ): IteratorState {
        return AddressWriter(tag, data, offset, AddressWriter.WriteMode.MODE_NORMAL)
    }

    /**
     * Replaces the current transceiver with one bound to the given IsoDep.
     */
    fun connect(isoDep: IsoDep) {
        transceiver?.cancel()
        // The previous transceiver is cancelled first, so the earlier IsoDep link is no longer
        // used for frames.
        transceiver = IsoDepTransceiver(isoDep)
    }

    override fun createBootRequest(): IteratorState {
        return BootProtocolImpl()
    }

    override fun createStatusRequest(): IteratorState {
        return StatusProtocolImpl()
    }

    override fun createReadRequest(
        tag: Int,
        offset: Int,
    ): IteratorState {
        // Every read asks for a fixed length of 0xFA, which is 250 bytes.
        return newSizedProtocol(tag, offset, 0xFA)
    }

    override fun createMainTask(): ProtocolSession {
        return TaskFactory.createDirect(
            ProtocolSession.TASK_HIGH_PRIORITY,
            FirmwareInfoProtocolImpl(),
        )
    }

    /**
     * NFC has no status task.
     */
    override fun createStatusTask(): ProtocolSession? {
        return null
    }

    override fun createDefaultTask(): ProtocolSession {
        return TaskFactory.createDirect(Int.MIN_VALUE, TagIdProtocol())
    }

    override fun createStreamReadRequest(length: Int): IteratorState {
        return SentinelAddressProtocol(length)
    }

    override fun createSecondaryTask(): ProtocolSession {
        // Like the default task, this priority is used without the factory counter, ten above
        // Int.MIN_VALUE.
        return TaskFactory.createDirect(
            Int.MIN_VALUE + 10,
            SecondaryProtocolImpl(),
        )
    }

    override fun createTimeSyncRequest(): IteratorState {
        return TimeSyncCommand()
    }

    override fun createWriteRequest(
        tag: Int,
        data: ByteArray,
    ): IteratorState {
        // The fixed value 244 is passed as the third argument of newDataProtocol.
        return newDataProtocol(tag, data, 244)
    }

    /**
     * NFC Transceiver: every frame is a single IsoDep transceive.
     */
    class IsoDepTransceiver(private val mIsoDep: IsoDep) : Transceiver() {
        @Synchronized
        override fun readFrame(protocol: IteratorState): ByteArray {
            val request = protocol.copyCurrent()
            // transceive blocks until the tag replies, and IsoDep's IOException passes straight to
            // the caller.
            val frame = mIsoDep.transceive(request)
            val status = protocol.checksum(frame)
            // Status 15 raises ChannelException and any other non-zero status raises IOException.
            // A null result from encode is also an IOException.
            if (status.toInt() == 15) {
                throw ChannelException()
            } else if (status.toInt() != 0) {
                throw IOException()
            }
            return protocol.encode(frame) ?: throw IOException()
        }

        @Synchronized
        override fun writeFrame(protocol: IteratorState): ByteArray {
            val request = protocol.copyCurrent()
            val frame = mIsoDep.transceive(request)
            // Writes skip the checksum check and go straight to encode.
            return protocol.encode(frame) ?: throw IOException()
        }
    }

    companion object {
        @Volatile
        private var instance: NfcChannel? = null

        /**
         * The channel is created lazily once, using the same double-checked locking as BleChannel.
         */
        fun getInstance(): NfcChannel {
            if (instance == null) {
                synchronized(NfcChannel::class.java) {
                    if (instance == null) {
                        instance = NfcChannel()
                    }
                }
            }
            return instance!!
        }
    }
}
