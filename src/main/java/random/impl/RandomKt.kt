/*
 * Shared random helpers: range checks that throw IllegalArgumentException with one common message
 * when until is not greater than from, a seeded factory, and bit utilities.
 */
package random.impl

import kotlin.random.Random

fun emptyRangeMessage(from: Any, until: Any) =
    "Random range is empty: [$from, $until)."

/**
 * The low 32 bits become seed1 and the high 32 bits become seed2; for example, 0x1_00000002 gives
 * 2 and 1.
 */
fun Random(seed: Long): Random = XorWowRandom(seed.toInt(), (seed shr 32).toInt())

fun checkIntRange(from: Int, until: Int) {
    require(until > from) { emptyRangeMessage(from, until) }
}

fun checkLongRange(from: Long, until: Long) {
    require(until > from) { emptyRangeMessage(from, until) }
}

fun checkDoubleRange(from: Double, until: Double) {
    require(until > from) { emptyRangeMessage(from, until) }
}

/**
 * Index of the highest set bit; floorLog2(8) = 3 and floorLog2(0) = -1.
 */
fun floorLog2(value: Int) = 31 - (value.countLeadingZeroBits())

// Keeps the upper bitCount bits of value; yields 0 when bitCount is 0.
fun upperBits(value: Int, bitCount: Int): Int =
    value ushr (32 - bitCount) and (-bitCount shr 31)
