/*
 * Drives one 4-byte read at address 0 through NfcChannel.IsoDepTransceiver against a shadowed
 * IsoDep whose transceive replies come from a queue. Outcome records each callback by name and
 * releases the test on the first terminal one. A 0x0F reply ends the read at once. Short replies
 * are retried until the count given to read runs out.
 */
package com.quadaria.label.driver.impl.channel

import android.nfc.tech.IsoDep
import app.protocol.command.AddressProtocolImpl
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowIsoDep
import java.util.ArrayDeque
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The label's status byte decides how a read over IsoDep goes on. */
@RunWith(RobolectricTestRunner::class)
class NfcChannelTest {

    /**
     * Collects the callbacks in arrival order. Only the terminal callbacks count the latch down,
     * so onData never ends the wait on its own.
     */
    private class Outcome : Transceiver.ReadCallback {
        val events = mutableListOf<String>()
        var data: ByteArray? = null
        private val done = CountDownLatch(1)

        /**
         * Fails the test if no terminal callback arrives within 5 seconds.
         */
        fun await() = assertTrue(done.await(5, TimeUnit.SECONDS))

        override fun onData(protocol: IteratorState, headerLength: Int, byteArray: ByteArray) {
            events += "data"
            data = byteArray
        }
        override fun onProtocolError() { events += "protocolError"; done.countDown() }
        override fun onFailed(protocol: IteratorState, headerLength: Int) { events += "failed"; done.countDown() }
        override fun onComplete(protocol: IteratorState, headerLength: Int) { events += "complete"; done.countDown() }
        override fun onSuspend(protocol: IteratorState, headerLength: Int) { events += "suspend"; done.countDown() }
        override fun onCancel(protocol: IteratorState, headerLength: Int) { events += "cancel"; done.countDown() }
    }

    /** Reads 4 bytes at 0 (0x75 frame) from a tag that gives these replies in turn. */
    private fun read(vararg replies: ByteArray): Outcome {
        val isoDep: IsoDep = ShadowIsoDep.newInstance()
        // Each transceive call takes the next queued reply, so the order of the arguments is the
        // order the label answers in.
        Shadow.extract<ShadowIsoDep>(isoDep).setTransceiveResponseQueue(ArrayDeque(replies.toList()))
        val outcome = Outcome()
        // Four bytes with a 250-byte chunk need one frame, and 3 is the number of attempts that
        // the recovery and failure cases depend on.
        NfcChannel.IsoDepTransceiver(isoDep).read(outcome, AddressProtocolImpl(0, 4, 250), 3)
        outcome.await()
        return outcome
    }

    @Test
    fun refusedReplyEndsTheReadWithAProtocolError() {
        // Status 0x0F: the label refuses, nothing is retried or reported as data.
        assertEquals(listOf("protocolError"), read(byteArrayOf(0x0F)).events)
    }

    @Test
    fun badRepliesAreRetriedUntilTheRetriesRunOut() {
        val short = byteArrayOf(1, 2, 3)
        // Two 3-byte replies for a 4-byte read are refused, and the third attempt gets the full
        // reply, which is delivered as data and then completes.
        val recovered = read(short, short, byteArrayOf(1, 2, 3, 4))
        assertEquals(listOf("data", "complete"), recovered.events)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), recovered.data)

        // Three short replies use up all 3 attempts, so the read fails without any data callback.
        assertEquals(listOf("failed"), read(short, short, short).events)
    }
}
