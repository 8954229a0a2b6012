package com.quadaria.label.driver.impl.channel

import app.protocol.command.AddressProtocolImpl
import app.protocol.command.FirmwareInfoProtocolImpl
import app.protocol.command.TagIdProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.AddressProtocol
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.label.LabelIdentifier
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class TaskManagerTest {

    /**
     * A task manager as the channels set it up: the label id read as the default task and the
     * firmware info as the main task; the transport answers every frame after a few ms.
     */
    private class Channel : TaskManager() {
        val sent: MutableList<String> = Collections.synchronizedList(mutableListOf())
        var changedLabel: LabelIdentifier? = null

        init {
            transceiver = object : Transceiver() {
                override fun readFrame(protocol: IteratorState): ByteArray {
                    Thread.sleep(10)
                    sent += when (protocol) {
                        is TagIdProtocol -> "TagIdProtocol"
                        is AddressProtocol -> "read@${protocol.getAddress()}"
                        else -> protocol.javaClass.simpleName
                    }
                    return byteArrayOf(1, 0x12, 0x34, 0x56, 0x78)
                }

                override fun writeFrame(protocol: IteratorState): ByteArray = ByteArray(0)
            }
        }

        fun start(vararg tasks: ProtocolSession) {
            tasks.forEach { addTask(it) }
            addDefaultTask()
            tryStartExecution()
        }

        override fun createMainTask() = TaskFactory.createDirect(ProtocolSession.TASK_HIGH_PRIORITY, FirmwareInfoProtocolImpl())
        override fun createSecondaryTask(): ProtocolSession? = null
        override fun createDefaultTask() = TaskFactory.createDirect(Int.MIN_VALUE, TagIdProtocol())
        override fun onLabelChanged(identifier: LabelIdentifier?) { changedLabel = identifier }
        override fun onLabelDetected(identifier: LabelIdentifier?) {}
        override fun onIdle() {}
    }

    @Test
    fun labelIdThenFirmwareThenTheQueuedReadsInTheirOrder() {
        val channel = Channel()
        channel.start(
            TaskFactory.create(0, AddressProtocolImpl(0, 4, 250)),
            TaskFactory.create(0, AddressProtocolImpl(2048, 4, 250)),
        )
        val deadline = System.currentTimeMillis() + 5000
        while (channel.sent.size < 4 && System.currentTimeMillis() < deadline) Thread.sleep(10)

        assertEquals(listOf("read@4096", "FirmwareInfoProtocolImpl", "read@0", "read@2048"), channel.sent.toList())
        // The id read (TagIdProtocol at 4096) reports the label it found.
        assertEquals(byteArrayOf(0x12, 0x34, 0x56, 0x78).toList(), channel.changedLabel?.toBytes()?.toList())
    }
}
