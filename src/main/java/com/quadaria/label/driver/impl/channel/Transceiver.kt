/*
 * Runs frame reads and writes one task at a time on a single background thread, and reports
 * progress through callbacks. submit accepts a task only while the channel is idle and marks it
 * busy; the task clears the flag when its loop ends, just before its closing callback. Each task
 * moves one frame at a time through the subclass's readFrame or writeFrame and advances the
 * iterator with next(). It stops when the iterator is done or not ready, when it sees a cancel, or
 * when failures use up its retries, and that outcome picks onFailed, onComplete or onSuspend.
 */
package com.quadaria.label.driver.impl.channel

import app.util2.Logger
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class Transceiver {

    /**
     * Set on the caller's thread and cleared on the worker, so it is read and written only under
     * this object's lock.
     */
    private var busy = false
    /**
     * Volatile because cancel writes it from the caller while the running task checks it before
     * every frame.
     */
    @Volatile
    private var cancelled = false
    private val executor: ExecutorService

    @Synchronized
    private fun updateBusy(z: Boolean) {
        this.busy = z
    }

    /**
     * Synchronized so the idle check and setting busy form one step and two callers cannot both
     * start a task. Resetting cancelled here means a cancel issued while idle is dropped.
     */
    @Synchronized
    @Throws(IOException::class)
    private fun submit(runnable: Runnable) {
        if (isIdle()) {
            this.cancelled = false
            updateBusy(true)
            this.executor.execute(runnable)
            return
        }
        throw IOException("NFC channel busy")
    }

    @Throws(ChannelException::class, IOException::class, CloneNotSupportedException::class)
    abstract fun readFrame(protocol: IteratorState): ByteArray

    @Throws(IOException::class, CloneNotSupportedException::class)
    abstract fun writeFrame(protocol: IteratorState): ByteArray

    @Synchronized
    fun isIdle(): Boolean {
        return !this.busy
    }

    @Throws(IOException::class)
    fun read(readCallback: ReadCallback, protocol: IteratorState, retries: Int) {
        if (!protocol.isDone) {
            submit(ReadTask(readCallback, protocol, retries))
        }
    }

    fun cancel() {
        this.cancelled = true
    }

    @Throws(IOException::class)
    fun write(writeCallback: WriteCallback, protocol: IteratorState, retries: Int) {
        if (!protocol.isDone) {
            submit(WriteTask(writeCallback, protocol, retries))
        }
    }

    init {
        this.executor = Executors.newSingleThreadExecutor()
    }

    interface ReadCallback {
        fun onCancel(protocol: IteratorState, headerLength: Int)

        fun onSuspend(protocol: IteratorState, headerLength: Int)

        fun onProtocolError()

        fun onFailed(protocol: IteratorState, headerLength: Int)

        fun onComplete(protocol: IteratorState, headerLength: Int)

        fun onData(protocol: IteratorState, headerLength: Int, byteArray: ByteArray)
    }

    interface WriteCallback {
        fun onCancel(protocol: IteratorState, headerLength: Int)

        fun onSuspend(protocol: IteratorState, headerLength: Int)

        fun onProtocolError()

        fun onFailed(protocol: IteratorState, headerLength: Int)

        fun onComplete(protocol: IteratorState, headerLength: Int)

        fun onWritten(protocol: IteratorState, headerLength: Int)

        fun onStatusError(protocol: IteratorState, headerLength: Int, b: Byte)
    }

    inner class ReadTask(
        mReadCallback: ReadCallback,
        readProtocol: IteratorState,
        private val retries: Int
    ) : Runnable {
        private val callback: ReadCallback = mReadCallback
        private val protocol: IteratorState = readProtocol

        /**
         * errorTimes holds the failures left and is reset to retries after every good frame, so
         * retries limits failures in a row, not in total.
         */
        override fun run() {
            var errorTimes = retries
            updateBusy(true)
            while (true) {
                if (protocol.isDone || !protocol.isReady) {
                    break
                }
                if (cancelled) {
                    callback.onCancel(protocol, protocol.headerLength)
                    break
                }
                val nowTime = System.currentTimeMillis()
                try {
                    val frame = readFrame(protocol)
                    callback.onData(protocol, protocol.headerLength, frame)
                    protocol.next()
                    errorTimes = retries
                } catch (e: IOException) {
                    Logger.error("errorTimes=" + errorTimes + "  Exception time= " + (System.currentTimeMillis() - nowTime))
                    e.printStackTrace()
                    Thread.sleep(50)
                    errorTimes -= 1
                    if (errorTimes > 0) continue
                    break
                } catch (e: ChannelException) {
                    callback.onProtocolError()
                    break
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorTimes = 0
                    break
                }
            }
            // Busy is cleared before the closing callback, so that callback can start the next
            // read or write without getting the busy IOException.
            updateBusy(false)
            when {
                errorTimes <= 0 -> callback.onFailed(protocol, protocol.headerLength)
                protocol.isDone -> callback.onComplete(protocol, protocol.headerLength)
                !protocol.isReady -> callback.onSuspend(protocol, protocol.headerLength)
            }
        }
    }

    inner class WriteTask(
        mWriteCallback: WriteCallback,
        writeProtocol: IteratorState,
        private val retries: Int
    ) : Runnable {
        private val callback: WriteCallback = mWriteCallback
        private val protocol: IteratorState = writeProtocol

        override fun run() {
            var errorTimes = retries
            updateBusy(true)
            while (true) {
                if (protocol.isDone || !protocol.isReady) {
                    break
                }
                if (cancelled) {
                    callback.onCancel(protocol, protocol.headerLength)
                    break
                }
                try {
                    val frame = writeFrame(protocol)
                    val statusCode = protocol.checksum(frame)
                    // 15 aborts with a protocol error, 0 means the frame was accepted, anything else is retried
                    when {
                        statusCode.toInt() == 15 -> {
                            callback.onProtocolError()
                            break
                        }
                        statusCode.toInt() == 0 -> {
                            // next() runs before onWritten, so the callback already sees the
                            // advanced iterator; errorTimes is then reset for the next frame.
                            protocol.next()
                            callback.onWritten(protocol, protocol.headerLength)
                            errorTimes = retries
                        }
                        // With retries 2 and the same bad status each time, errorTimes goes from 2
                        // to 1 to 0 over three writes. Then onStatusError fires, and onFailed
                        // follows because errorTimes is 0.
                        errorTimes > 0 -> {
                            errorTimes -= 1
                            protocol.close()
                        }
                        else -> {
                            callback.onStatusError(protocol, protocol.headerLength, statusCode)
                            break
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    errorTimes -= 1
                    Thread.sleep(50)
                    if (errorTimes > 0) {
                        protocol.close()
                        continue
                    }
                    break
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorTimes = 0
                    break
                }
            }
            updateBusy(false)
            when {
                errorTimes <= 0 -> callback.onFailed(protocol, protocol.headerLength)
                protocol.isDone -> callback.onComplete(protocol, protocol.headerLength)
                !protocol.isReady -> callback.onSuspend(protocol, protocol.headerLength)
            }

        }
    }
}
