package app.util4

import java.io.Serializable

/**
 * Represents a generic pair of two values.
 *
 * There is no meaning attached to values in this class, it can be used for any purpose.
 * Pair exhibits value semantics, i.e. two pairs are equal if both components are equal.
 *
 * @property first First value.
 * @property second Second value.
 * */
public data class Pair(val first: Any?, val second: Any?) : Serializable {

    /**
     * Returns string representation of the [Pair] including its [first] and [second] values.
     */
    public override fun toString(): String {
        // Prints as "(first, second)", so Pair(1, null) gives "(1, null)".
        return "($first, $second)"
    }
}
