/*
 * Hands out a writer, reader or status manager that is bound to one label at a time. Each factory
 * method first checks the device mode, then locks the label through lockLabel, and only then asks
 * the subclass for a fresh channel through openChannel. unlock clears the lock and its timeout.
 * createEvent builds events and postEvent sends them to the main thread, where dispatchEvent
 * routes them to the one listener set by addListener.
 */
package app.label.session

import android.content.Context
import app.executor.AppExecutors
import app.label.core.LabelChangedEvent
import app.label.core.LabelException
import app.label.core.LabelLoadException
import app.util2.FileChecks
import app.util2.Logger
import com.quadaria.label.driver.impl.channel.AbstractLabelChannel
import com.quadaria.label.driver.label.Device
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelListener
import com.quadaria.label.driver.label.LabelSettingReader
import com.quadaria.label.driver.label.LabelSettingRecyclableReader
import com.quadaria.label.driver.label.LabelSettingWriter
import com.quadaria.label.driver.label.LabelStatusManager

abstract class AbstractLabelDevice : Device {

    private var context: Context? = null
    override var mode: Int = 0
    private var listener: LabelListener? = null
    /**
     * This is the label held by the current reader, writer or status manager; null means no label
     * is locked.
     */
    private var lockedLabel: Label? = null
    /**
     * Set on every successful lockLabel: 0 for writers and status managers, and Long.MAX_VALUE for
     * readers.
     */
    private var lockTimeout: Long = 0L

    override fun initialize(context: Context) {
        // Once a context is stored, later calls skip this block, so the file store and cache are
        // set up once with the application context.
        if (FileChecks.isNull(this.context)) {
            this.context = context.applicationContext
            LabelFileStore.init(context.applicationContext)
            LabelCache.getInstance().init(context.applicationContext)
        }
    }

    @Throws(LabelException::class, LabelLoadException::class)
    override fun createWriter(label: Label, writePassword: String): LabelSettingWriter {
        if (FileChecks.notEqual(mode, 22)) throw LabelLoadException("设备为非写模式，系统尝试写错误。")
        if (FileChecks.isNull(label)) throw LabelException()
        // Locking comes before openChannel, so a call for a different label throws without opening
        // a channel.
        lockLabel(label, 0L)
        return LabelSettingWriterImpl(openChannel())
    }

    @Throws(LabelException::class, LabelLoadException::class)
    override fun createStatusManager(label: Label): LabelStatusManager {
        // Only bit 0x1000 is tested here. A mode of 0x1000 | 22 (4118) passes this check but fails
        // the exact writer check against 22.
        if (FileChecks.notEqual(mode and 0x1000, 4096)) throw LabelLoadException("设备为非状态管理模式，系统尝试写错误。")
        if (FileChecks.isNull(label)) throw LabelException()
        lockLabel(label, 0L)
        return LabelStatusManagerImpl(openChannel())
    }

    @Throws(LabelException::class, LabelLoadException::class)
    override fun createRecyclableReader(label: Label, readPassword: String): LabelSettingRecyclableReader {
        // This gets the read-mode check and the lock from createReader. The cast throws
        // ClassCastException if the returned reader is not also a LabelSettingRecyclableReader.
        return createReader(label, readPassword) as LabelSettingRecyclableReader
    }

    override fun addListener(listener: LabelListener?) { this.listener = listener }

    @Throws(LabelException::class, LabelLoadException::class)
    override fun createReader(label: Label, readPassword: String): LabelSettingReader {
        if (FileChecks.notEqual(mode, 21)) throw LabelLoadException("设备为非读模式，系统尝试读错误。")
        if (FileChecks.isNull(label)) throw LabelException()
        lockLabel(label, Long.MAX_VALUE)
        return LabelSettingReaderImpl(openChannel())
    }

    override fun unlock() {
        // Both fields are cleared, so the next lockLabel accepts any label.
        setLockedLabel(null)
        setLockTimeout(0L)
    }

    abstract fun openChannel(): AbstractLabelChannel

    // 已锁定其他标签时拒绝再次锁定
    @Throws(LabelException::class)
    open fun lockLabel(label: Label, timeout: Long) {
        if (getLockedLabel() != null) {
            // A label passes if it is the same instance as the locked one or equal to it, and then
            // only the timeout changes. Example: createReader(A) sets Long.MAX_VALUE; after the
            // mode changes, createWriter(A) succeeds and resets the timeout to 0, while any call
            // for B throws.
            if (getLockedLabel() !== label && getLockedLabel() != label) {
                Logger.debug("lockedLabel=${getLockedLabel()} label=$label")
                throw LabelException("Current locked label: ${getLockedLabel()!!.id}, try to lock label: ${label.id}")
            }
        } else {
            setLockedLabel(label)
        }
        setLockTimeout(timeout)
    }

    fun postEvent(event: LabelChangedEvent) {
        // Dispatch runs later on the main thread, so whichever listener is set at that moment gets
        // the event, and nothing is called if it is null.
        AppExecutors.instance.mainThread.execute {
            dispatchEvent(event, this)
        }
    }

    fun createEvent(label: Label?, oldLabel: Label?, eventType: Int, message: String): LabelChangedEvent {
        return LabelChangedEvent(label).also {
            it.eventType = eventType
            it.newLabel = label
            it.oldLabel = oldLabel
            it.message = message
        }
    }

    fun getContext(): Context? = context
    open fun getListener(): LabelListener? = listener
    /**
     * These accessors are open and lockLabel reads and writes the lock only through them, so
     * overriding them changes how locking behaves.
     */
    open fun getLockedLabel(): Label? = lockedLabel
    open fun getLockTimeout(): Long = lockTimeout
    open fun setLockedLabel(label: Label?) { lockedLabel = label }
    open fun setLockTimeout(timeout: Long) { lockTimeout = timeout }

    companion object {
        /**
         * Each event type goes to the listener's handler of that name (1 changed, 2 not applicable,
         * 4 attached, 5 unattached). Types 6, 7 and 8 all end in onLabelException. Any other type,
         * such as 3, is dropped.
         */
        private fun dispatchEvent(event: LabelChangedEvent, h: AbstractLabelDevice) {
            when (event.eventType) {
                LabelChangedEvent.TYPE_CHANGED -> h.getListener()?.onLabelChanged(event)
                LabelChangedEvent.TYPE_NOT_APPLICABLE -> h.getListener()?.onLabelNotApplicable(event)
                LabelChangedEvent.TYPE_ATTACHED -> h.getListener()?.onLabelAttached(event)
                LabelChangedEvent.TYPE_UNATTACHED -> h.getListener()?.onLabelUnattached(event)
                LabelChangedEvent.TYPE_EXCEPTION, LabelChangedEvent.TYPE_EXCEPTION_IO, LabelChangedEvent.TYPE_EXCEPTION_VERSION_BLE_LOW ->
                    h.getListener()?.onLabelException(event)
            }
        }
    }
}
