/*
 * An inclusive Int range with step 1 whose bounds come from the base's first and last, and in
 * which every empty range equals every other.
 */
package app.range

import kotlin.ranges.ClosedRange

class ClosedIntRange(start: kotlin.Int, endInclusive: kotlin.Int) : IntProgressionBase(start, endInclusive, 1), ClosedRange<kotlin.Int> {
    override val start: Int
        get() {
            return first
        }

    override val endInclusive: Int
        get() {
            return last
        }

    override fun isEmpty(): Boolean {
        return first > last
    }

    fun includes(value: Int): Boolean {
        return start <= value && value <= endInclusive
    }

    /**
     * E.g. 5..2 equals EMPTY (1..0), while non-empty ranges must match on both bounds.
     */
    override fun equals(other: Any?): Boolean {
        return other is ClosedIntRange && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)
    }

    /**
     * All empty ranges hash to -1, which keeps hashCode consistent with equals; 2..5 hashes to 31
     * * 2 + 5 = 67.
     */
    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * start + endInclusive)
    }

    override fun toString(): String = "$start..$endInclusive"

    companion object {
        val EMPTY = ClosedIntRange(1, 0)
    }
}
