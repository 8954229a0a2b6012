package kotlin.text

import app.range.ClosedIntRange

/**
 * Represents a single group matched by a regular expression.
 *
 * @property value the value of the group.
 * @property range the range of indices in the input where the group was matched.
 */
public data class MatchGroup(
    public val value: String,
    public val range: ClosedIntRange
)
