package app.range

/**
 * Base of [ClosedIntRange]: holds first and last of an ascending progression. Kotlin's own
 * IntProgression cannot be extended here, its constructor being internal.
 */
open class IntProgressionBase(start: Int, endInclusive: Int, val step: Int) {
    val first: Int = start

    /** The last value reached from start by step, not above endInclusive. */
    val last: Int = if (start >= endInclusive) endInclusive else endInclusive - (endInclusive - start) % step
}
