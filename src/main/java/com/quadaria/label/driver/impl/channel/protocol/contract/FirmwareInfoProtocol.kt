/*
 * Turns single flag bytes into boolean checks and exposes nullable firmware information. ModeFlags
 * and StatusFlags each spread their byte over an eight-entry BitSet, most significant bit first,
 * so index 7 is the byte's lowest bit and index 6 the next one up. ModeFlags is active when index
 * 7 is clear, and StatusFlags is ready only when indexes 6 and 7 are both clear, so 0x02 is active
 * but not ready.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

import app.protocol.command.FirmwareInfoProtocolImpl
import java.util.BitSet

interface FirmwareInfoProtocol {

    class ModeFlags(b1: Byte) {
        companion object {
        }

        private val propertyBitSet: BitSet = initBits(b1.toInt())

        // Bit 0 of the set holds the most significant bit of the byte
        private fun initBits(i: Int): BitSet {
            val bits = BitSet(8)
            for (bit in 0 until 8) {
                // Infix shl binds looser than minus, so bit 0 gets mask 0x80 and bit 7 gets 0x01.
                val set = (1 shl 7 - bit)
                val z = set and i != 0
                bits[bit] = z
            }
            return bits
        }

        val isActive: Boolean
            get() {
                val booting = !propertyBitSet[7]
                return booting
            }
    }

    class StatusFlags(b1: Byte) {
        companion object {
        }

        private val propertyBitSet: BitSet = initBits(b1.toInt())

        // Bit 0 of the set holds the most significant bit of the byte
        private fun initBits(i: Int): BitSet {
            val bits = BitSet(8)
            for (bit in 0 until 8) {
                val set = (1 shl 7 - bit)
                val z = set and i != 0
                bits[bit] = z
            }
            return bits
        }

        fun isReady(): Boolean {
            val b = !(propertyBitSet[7] || propertyBitSet[6])

            return b
        }
    }

    val firmwareInfo: FirmwareInfoProtocolImpl.FirmwareInfoData?
}
