/*
 * Runs queued label protocol sessions one protocol step at a time and reports each step to read
 * and write listeners. Tasks wait in a priority queue ordered by sequence, lowest first.
 * tryStartExecution hands a TaskRunner to a single-thread executor, which takes the head task's
 * next protocol and starts a transceiver read or write. The transceiver answers through
 * ReadCallbackImpl or WriteCallbackImpl, which build events, drop the head task once it has no
 * protocol left and call tryStartExecution again, so the chain keeps going until the queue
 * empties, retries run out or stop is called. Subclasses supply the tasks and handle label, URI,
 * firmware and idle events, and transceiver must be set before anything starts.
 */
package com.quadaria.label.driver.impl.channel

import android.net.Uri
import app.protocol.command.SecondaryProtocolImpl
import app.protocol.command.FirmwareInfoProtocolImpl
import app.protocol.command.StatusProtocolImpl
import app.label.session.LabelIdentifierImpl
import app.util2.FileChecks
import app.util2.Logger
import channel.message.ControlMessage
import channel.message.ProgressMessage
import com.quadaria.label.driver.impl.channel.notify.OnReadListener
import com.quadaria.label.driver.impl.channel.notify.OnWriteListener
import com.quadaria.label.driver.impl.channel.protocol.contract.FirmwareInfoProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.label.LabelIdentifier
import java.io.IOException
import java.util.PriorityQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

abstract class TaskManager {

    /**
     * Orders tasks by ascending sequence, so the PriorityQueue head is the lowest sequence: a task
     * with Int.MIN_VALUE runs before one with -2147483638 (Int.MIN_VALUE + 10).
     */
    private class TaskComparator : Comparator<ProtocolSession> {
        fun compareTasks(lhs: ProtocolSession, rhs: ProtocolSession): Int {
            if (FileChecks.isNull(lhs) && FileChecks.isNull(rhs)) {
                return 0
            }
            return if (FileChecks.isNotNull(lhs) && FileChecks.isNull(rhs)) {
                1
            } else lhs.sequence.compareTo(rhs.sequence)
        }

        override fun compare(o: ProtocolSession, o1: ProtocolSession): Int {
            return compareTasks(o, o1)
        }
    }

    val pendingQueue: PriorityQueue<ProtocolSession>? = null
    /**
     * Initial capacity 11 only sizes the backing array; the queue grows as tasks are added.
     */
    protected var taskQueue: PriorityQueue<ProtocolSession> = PriorityQueue(11, TaskComparator())
    private val readCallback = ReadCallbackImpl()
    private val writeCallback = WriteCallbackImpl()
    private val taskRunner: TaskRunner = TaskRunner()
    /**
     * One core and one maximum thread with an unbounded queue; together with the activeCount check
     * in tryStartExecution, at most one TaskRunner runs at a time.
     */
    private val protocolExecutor = ThreadPoolExecutor(
        1,
        1,
        0L,
        TimeUnit.MILLISECONDS,
        LinkedBlockingQueue()
    )
    protected var labelId: LabelIdentifierImpl? = null
        private set
    /**
     * The task whose protocol is in flight; the callbacks read its retries and sequence, and
     * isReadAllowed and isWriteAllowed read its sequence.
     */
    protected var currentTask: ProtocolSession? = null
    protected var transceiver: Transceiver? = null
    /**
     * Set by stop and cleared by tryStartExecution when it launches a runner; while true, a queued
     * runner returns without doing anything.
     */
    private var stopped: Boolean = false
    private var writeListener: OnWriteListener? = null
    private var readListener: OnReadListener? = null

    /**
     * Starts one protocol step and returns; the rest of the step happens in the transceiver
     * callbacks.
     */
    private inner class TaskRunner : Runnable {
        override fun run() {
            if(isStopped()) return
            // Completed tasks at the head are dropped here, so the runner never starts a finished
            // task.
            val task = peekValidTask()
            if (task == null) {
                return
            }
            currentTask = task
            val protocol = currentTask?.nextProtocol()
            logTask(protocol)
            try {
                // 0 reads, 1 writes
                when (protocol?.responseLength) {
                    0 -> {
                        beginRead(protocol)
                    }
                    1 -> {
                        beginWrite(protocol)
                    }
                }
            } catch (e: IOException) {
                // The exception is only printed, so the chain stops until something calls
                // tryStartExecution again.
                e.printStackTrace()
            }
        }
    }

    private inner class ReadCallbackImpl : Transceiver.ReadCallback {

        /**
         * Finishes the read with a type 3 event that carries no payload, then removes the head
         * task only if it has no protocol left and moves on.
         */
        override fun onComplete(local: IteratorState, total: Int) {
            Logger.info("TaskManager onReadFinish")
            val event = newReadEventWithData(
                local, total, null,
                3
            )
            notifyRead(event)
            dropHeadTask()
            tryStartExecution()
        }

        override fun onFailed(local: IteratorState, total: Int) {
            Logger.info("TaskManager onReadLost")
            // A failed status read neither retries nor reports: its protocol is marked not ready
            // and the queue moves on.
            if ((currentTask!!.nextProtocol() is StatusProtocolImpl)) {
                currentTask?.nextProtocol()?.setReady(false)
                tryStartExecution()
            } else {
                // Each retry consumes one from the task through resumeRead. Once none are left, a
                // type 8 event is sent and onIdle is called, and nothing restarts the queue from
                // here.
                if (currentTask?.hasRetries() == true) {
                    resumeRead()
                } else {
                    val event = newReadEventWithMessage(
                        local,
                        "onReadLost",
                        total,
                        8
                    )
                    notifyRead(event)
                    onIdle()
                }
            }
        }

        /**
         * Every chunk is passed to the read listener as a type 2 event first. It then goes to a
         * hook chosen by the current task's sequence: the ID, URI or firmware handler.
         */
        override fun onData(local: IteratorState, total: Int, data: ByteArray) {
            val event = newReadEventWithData(
                local, total, data,
                2
            )
            notifyRead(event)
            val priority = currentTask?.sequence
            if (priority == Int.MIN_VALUE) {
                // ID task
                onIdBytes(data)
            } else if (priority == -2147483638) {
                // URI task
                onUri((local as SecondaryProtocolImpl).parseUri(data))
            } else if (priority == ProtocolSession.TASK_HIGH_PRIORITY && local is FirmwareInfoProtocol) {
                val firmwareInfoData = local.firmwareInfo
                firmwareInfoData?.let { onFirmwareInfo(it) }
            }
        }

        override fun onSuspend(local: IteratorState, total: Int) {
            val event = newReadEventWithMessage(
                local,
                "onReadPause",
                total,
                4
            )
            notifyRead(event)
            // A protocol set not ready has given what was wanted; the task goes on with its next one.
            tryStartExecution()
        }

        override fun onCancel(local: IteratorState, total: Int) {
            Logger.info("TaskManager onCancel")
            // The head is dropped before the cancel event is sent, so a listener sees the queue
            // without the finished task.
            dropHeadTask()
            val event = newReadEventWithMessage(
                local,
                "onReadCancel",
                total,
                6
            )
            notifyRead(event)
            tryStartExecution()
        }

        /**
         * Only logs; no event is sent and execution is not restarted.
         */
        override fun onProtocolError() {
            Logger.info("ReadCallback tag unauthenticated")
        }

    }

    private inner class WriteCallbackImpl : Transceiver.WriteCallback {
        /**
         * Unlike a read pause, a write pause reports "Label Lost" with type 4 and does not restart
         * execution.
         */
        override fun onSuspend(local: IteratorState, total: Int) {
            val event = newWriteErrorEvent(
                local,
                "Label Lost",
                total,
                4
            )
            notifyWrite(event)
        }

        override fun onComplete(local: IteratorState, total: Int) {
            Logger.debug("TaskManager onWriteFinish")
            val event = newWriteTotalEvent(local, total, 3)
            notifyWrite(event)
            dropHeadTask()
            tryStartExecution()
        }

        override fun onFailed(local: IteratorState, total: Int) {
            Logger.debug("TaskManager onWriteLost")
            if (currentTask?.hasRetries() == true) {
                resumeWrite()
            } else {
                val event =  newWriteErrorEvent(
                    local,
                    "Label Lost",
                    total,
                    8
                )
                notifyWrite(event)
                onIdle()
            }
        }

        /**
         * A cancelled write is retried like a failure while retries remain. Only after that is it
         * reported with type 6, and the queue moves on.
         */
        override fun onCancel(local: IteratorState, total: Int) {
            Logger.debug("TaskManager onWriteCancel")
            if (currentTask?.hasRetries() == true) {
                resumeWrite()
            } else {
                val event = newWriteTotalEvent(local,  total, 6)
                notifyWrite(event)
                dropHeadTask()
                tryStartExecution()
            }
        }

        /**
         * Reports a type 7 failure tagged "WaferException" without dropping the task or restarting
         * execution.
         */
        override fun onStatusError(local: IteratorState, total: Int, errorCode: Byte) {
            Logger.debug(" TaskManager Write WaferException")
            val event = newWriteErrorEvent(
                local,
                "WaferException",
                total,
                7
            )
            notifyWrite(event)
        }

        override fun onWritten(local: IteratorState, total: Int) {
            Logger.debug("TaskManager onWrite")
            val event =
                newWriteTotalEvent(local, total, 2)
            notifyWrite(event)
        }

        override fun onProtocolError() {
            Logger.debug("WriteCallbackImp Tag unauthenticated")
        }
    }

    fun setOnReadListener(listener: OnReadListener) {
        readListener = listener
    }

    fun setOnWriteListener(listener: OnWriteListener) {
        writeListener = listener
    }

    /**
     * Each type goes to the listener's handler for that step.
     */
    open fun notifyWrite(event: ControlMessage){
        // Events are dropped without notice when there is no current task or its sequence is at or
        // below THRESHOLD_PRIORITY, so such tasks run without telling the listeners.
        if(isWriteAllowed()){
            when(event.type){
                1 -> writeListener?.onWriteStarted(event)
                2 -> writeListener?.onWriteProgress(event)
                3 -> writeListener?.onWriteFinished(event)
                4 -> writeListener?.onWritePaused(event)
                5 -> writeListener?.onWriteResumed(event)
                6 -> writeListener?.onWriteCancelled(event)
                // Types 7 and 8 both go to the failure handler; the tag tells them apart.
                7, 8 -> writeListener?.onWriteFailed(event)
            }
        }
    }

    /**
     * As for writes, each type goes to the listener's handler for that step.
     */
    open fun notifyRead(event: ProgressMessage){
        if(isReadAllowed()){
            // Read has no type 7; any type without a branch reaches no listener.
            when(event.type){
                1 -> readListener?.onReadStarted(event)
                2 -> readListener?.onReadData(event)
                3 -> readListener?.onReadComplete(event)
                4 -> readListener?.onReadPaused(event)
                5 -> readListener?.onReadResumed(event)
                6 -> readListener?.onReadCancelled(event)
                8 -> readListener?.onReadLost(event)
            }
        }
    }

    /**
     * Does nothing once the current task has no retries left. Otherwise it spends one retry and
     * lets tryStartExecution run the task's next protocol again.
     */
    fun resumeRead() {
        Logger.debug("resumeRead task")
        if (currentTask?.hasRetries() == true) {
            currentTask?.consumeRetry()
            tryStartExecution()
        }
    }

    fun resumeWrite() {
        Logger.debug("resumeWrite task")
        if (currentTask?.hasRetries() == true) {
            currentTask?.consumeRetry()
            tryStartExecution()
        }
    }

    @Synchronized
    protected fun newReadEvent(
        protocol: IteratorState,
        type: Int
    ):ProgressMessage {
        // Used when a step starts: progress is the protocol's commandId and total is its
        // headerLength; no tag is set.
        val event = ProgressMessage(protocol)
        event.progress = protocol.commandId
        event.total = protocol.headerLength
        event.payload = null
        event.type = type
        return event
    }

    @Synchronized
    protected fun newReadEventWithData(
        protocol: IteratorState,
        total: Int,
        bytes: ByteArray?,
        type: Int
    ):ProgressMessage {
        // Used for transceiver callbacks, where total comes from the transceiver rather than the
        // protocol.
        val event = ProgressMessage(protocol)
        event.progress = protocol.commandId
        event.total = total
        event.payload = bytes
        event.type = type
        return event
    }

    @Synchronized
    protected fun newReadEventWithMessage(
        protocol: IteratorState,
        message: String,
        total: Int,
        type: Int
    ):ProgressMessage {
        // Progress and payload are not set and keep whatever ProgressMessage starts with.
        val event = ProgressMessage(protocol)
        event.total = total
        event.tag = message
        event.type = type
        return event
    }

    @Synchronized
    protected fun newWriteEvent(
        protocol: IteratorState,
        type: Int
    ):ControlMessage {
        val event =ControlMessage(protocol)
        event.tag = null
        event.total = protocol.headerLength
        event.progress = protocol.commandId
        event.type = type
        return event
    }

    @Synchronized
    protected fun newWriteTotalEvent(
        protocol: IteratorState,
        total: Int,
        type: Int
    ):ControlMessage {
        // Only total and type are set; the tag stays at ControlMessage's own value.
        val event =ControlMessage(protocol)
        event.total = total
        event.type = type
        return event
    }

    @Synchronized
    protected fun newWriteErrorEvent(
        protocol: IteratorState,
        errorMessage: String,
        total: Int,
        type: Int
    ):ControlMessage {
        val event =ControlMessage(protocol)
        event.tag = errorMessage
        event.total = total
        event.type = type
        return event
    }

    @Synchronized
    protected fun tryStartExecution() {
        Logger.info("Transceiver isIdle=" + (transceiver?.isIdle()))
        // Starts a runner only if the transceiver is idle, no runner is active and a task that is
        // not complete is queued. peekValidTask also drops completed head tasks along the way, and
        // the !! throws if transceiver was never set.
        if (transceiver!!.isIdle() && protocolExecutor.activeCount == 0 && peekValidTask() != null) {
            Logger.info("Start new Task Protocol")
            stopped = false
            protocolExecutor.execute(taskRunner)
        } else {
            // Nothing is retried from here; the queue waits for the next call.
            Logger.error(("mTransceiver!!.isIdle=" + transceiver?.isIdle()
                    ).toString() + " protocolExec.activeCount == 0 " + (protocolExecutor.activeCount == 0)
                    .toString() + " IsUtils.isNonNull(task)=" + FileChecks.isNotNull(peekValidTask()))
        }
    }

    /**
     * After clearTasks the queue is empty, so execution resumes only once tasks are added and
     * tryStartExecution is called, which also clears stopped.
     */
    fun stop() {
        transceiver?.cancel()
        stopped = true
        clearTasks()
    }

    @Synchronized
    protected fun addTask(task: ProtocolSession) {
        taskQueue.add(task)
        Logger.debug("add task ,task.getIdentifier=" + task.status)
    }

    @Synchronized
    protected fun addTasks(tasks: List<ProtocolSession>) {
        // An empty list adds nothing.
        if (FileChecks.isNotNull(tasks) && !FileChecks.isZero(tasks.size)) {
            for (i in tasks.indices) {
                addTask(tasks[i])
            }
        }
    }

    @Synchronized
    fun clearTasks() {
        if (FileChecks.isNotNull(taskQueue)) {
            taskQueue.clear()
        }
    }


    @Throws(IOException::class)
    private fun beginWrite(progress: IteratorState?) {
        // A protocol that is already done only gets a type 3 event; no write starts, so no write
        // callback follows.
        if (progress!!.isDone) {
            val message = newWriteEvent(progress, 3)
            notifyWrite(message)
        } else {
            // With no records left, the protocol is closed after the type 5 event and before the
            // final write.
            if (!progress.hasMoreRecords()) {
                val message = newWriteEvent(progress, 5)
                notifyWrite(message)
                progress.close()
                transceiver!!.write(writeCallback, progress, 3)
            } else {
                val message = newWriteEvent(progress, 1)
                notifyWrite(message)
                transceiver!!.write(writeCallback, progress, 3)
            }
        }
    }

    @Throws(IOException::class)
    private fun beginRead(progress: IteratorState?) {
        // Checks records before isDone, the reverse of beginWrite: a protocol with no more records
        // is read again even if it is done.
        if (!progress!!.hasMoreRecords()) {
            val message = newReadEvent(progress, 5)
            notifyRead(message)
            transceiver!!.read(readCallback, progress, 1)
        } else {
            if (progress.isDone) {
                val message = newReadEvent(progress, 3)
                notifyRead(message)
            } else {
                val message = newReadEvent(progress, 1)
                notifyRead(message)
                transceiver!!.read(readCallback, progress, 1)
            }
        }
    }

    fun logTask(protocol: IteratorState?) {
        Logger.info(
            "Priority=" + currentTask?.sequence +
                    "  getIdentifier=" + currentTask?.status +
                    "  PayloadProgress=" + currentTask?.payloadLength +
                    "  ProtocolImp= " + protocol?.javaClass?.simpleName
        )
    }

    /**
     * Each task factory is called only when no queued task has the matching sequence, so
     * duplicates are not added.
     */
    protected abstract fun createMainTask(): ProtocolSession
    /**
     * Returning null means no secondary task is queued.
     */
    protected abstract fun createSecondaryTask(): ProtocolSession?
    protected abstract fun createDefaultTask(): ProtocolSession

    /**
     * Does nothing on an empty queue or while an Int.MIN_VALUE task sits at the head. Otherwise it
     * queues a default task and then makes sure the secondary and main tasks are queued.
     */
    protected fun addDefaultTask() {
        val head = taskQueue.peek() ?: return
        if (head.sequence == Int.MIN_VALUE) {
            return
        }
        Logger.info("Add Default task")
        taskQueue.add(createDefaultTask())
        ensureSecondaryTask()
        ensureMainTask()
    }

    /**
     * Scans the whole queue, because PriorityQueue iteration is not in priority order.
     */
    protected fun ensureMainTask() {
        for (task in taskQueue) {
            if (task.sequence == ProtocolSession.TASK_HIGH_PRIORITY) {
                return
            }
        }
        addTask(createMainTask())
    }

    protected fun ensureSecondaryTask() {
        for (task in taskQueue) {
            if (task.sequence == -2147483638) {
                return
            }
        }
        createSecondaryTask()?.let { addTask(it) }
    }

    protected abstract fun onLabelChanged(identifier: LabelIdentifier?)

    protected open fun onUri(uri:Uri?) {
    }

    protected open fun onFirmwareInfo(firmwareInfo: FirmwareInfoProtocolImpl.FirmwareInfoData) {
    }

    abstract fun onLabelDetected(identifier: LabelIdentifier?)

    abstract fun onIdle()

    /**
     * Same gate as isWriteAllowed: true only for a current task whose sequence is above
     * THRESHOLD_PRIORITY.
     */
    protected fun isReadAllowed(): Boolean {
        val task = currentTask ?: return false
        return task.sequence > ProtocolSession.THRESHOLD_PRIORITY
    }

    protected fun isWriteAllowed(): Boolean {
        val task = currentTask ?: return false
        return task.sequence > ProtocolSession.THRESHOLD_PRIORITY
    }

    /**
     * The stored labelId is updated in place, or created on first use, and its isChanged result
     * picks the hook. Each hook gets a new LabelIdentifierImpl built from the same bytes.
     */
    private fun onIdBytes(data: ByteArray) {
        if (FileChecks.isNotNull(labelId)) {
            labelId?.setLabelId(data)
        } else {
            labelId = LabelIdentifierImpl(data)
        }
        if (labelId?.isChanged() == true) {
            onLabelChanged(LabelIdentifierImpl(data))
        } else {
            onLabelDetected(LabelIdentifierImpl(data))
        }
        Logger.info("ID task, Label ID: " + labelId.toString())
    }


    fun isStopped(): Boolean {
        return stopped
    }

    @Synchronized
    protected fun dropHeadTask() {
        try {
            if (taskQueue.isNotEmpty()) {
                val task = taskQueue.peek()
                if (FileChecks.isNull(task?.nextProtocol()) && taskQueue.size > 0) {
                  taskQueue.remove()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    private fun peekValidTask(): ProtocolSession? {
        while (taskQueue.isNotEmpty()) {
            val task = taskQueue.peek()
            if (task == null) {
                return task
            }
            if (!task.isComplete) {
                return task
            }
            dropHeadTask()
        }
        return null
    }
}
