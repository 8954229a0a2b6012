/*
 * Wraps a raw Long and orders durations by it.
 */
package app.util4

@JvmInline
public value class Duration internal constructor(internal val rawValue: Long) : Comparable<Duration> {

    /**
     * Compares this duration with the [other] duration for order.
     */
    public override operator fun compareTo(other: Duration): Int {
        val r1 = this.rawValue
        val r2 = other.rawValue

        // The signs are compared first: xor is negative only when the signs differ, so with -5
        // against 3 the negative one sorts first and -1 is returned.
        if (r1 xor r2 < 0L) return if (r1 < 0) -1 else +1

        val compareByValue = r1 compareTo r2
        if (compareByValue == 0) return 0
        return compareByValue
    }

    companion object

}
