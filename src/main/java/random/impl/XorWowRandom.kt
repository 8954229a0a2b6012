/*
 * Xorwow generator with five 32-bit state words that shift like a queue, plus an addend that grows
 * by 362437 on each output. The two-seed constructor fills z and w with zero, v with ~seed1 and
 * addend from both seeds. init then discards 64 outputs.
 */
package random.impl

import java.io.Serializable
import kotlin.random.Random

class XorWowRandom(
    private var x: Int,
    private var y: Int,
    private var z: Int,
    private var w: Int,
    private var v: Int,
    private var addend: Int
) : Random(), Serializable {

    constructor(
        seed1: Int,
        seed2: Int
    ) : this(seed1, seed2, 0, 0, seed1.inv(), seed1 shl 10 xor (seed2 ushr 4))

    init {
        // This check cannot fail through the two-seed constructor: seed1 = 0 makes v = -1, and any
        // other seed1 makes x nonzero.
        require((x or y or z or w or v) != 0) { "Initial state must have at least one non-zero element." }
        // Discard the first outputs to mix the initial state.
        repeat(64) {
            nextInt()
        }
    }

    /**
     * Each step moves x through v down one slot and builds the new v from the old x and v. The
     * addend is added only to the returned value and never feeds back into the state.
     */
    override fun nextInt(): Int {
        var t = x
        t = t xor (t ushr 2)
        x = y
        y = z
        z = w
        val v0 = v
        w = v0
        t = t xor (t shl 1) xor v0 xor (v0 shl 4)
        v = t
        addend += 362437
        return t + addend
    }

    override fun nextBits(bitCount: Int): Int =
        upperBits(nextInt(), bitCount)

    companion object {
        @Deprecated("")
        private const val serialVersionUID: Long = 0
    }
}
