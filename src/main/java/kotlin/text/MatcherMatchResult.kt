/*
 * Wraps a Matcher that holds a match. range and groups read its live state, while next() searches
 * a new matcher from the same pattern over the same input.
 */
package kotlin.text

import app.range.ClosedIntRange
import java.util.regex.Matcher

private class MatcherMatchResult(private val matcher: Matcher, private val input: CharSequence) : MatchResult {
    private val matchResult: java.util.regex.MatchResult get() = matcher

    override val range: ClosedIntRange get() = matchResult.matchRange()

    override val groups: MatchGroupCollection = MatcherMatchGroupCollection()

    override fun next(): MatchResult? {
        // After an empty match the search starts one further on, so an empty match at 3 resumes at
        // 4 instead of repeating; past the input's end there is no next match.
        val nextIndex = matchResult.end() + if (matchResult.end() == matchResult.start()) 1 else 0
        return if (nextIndex <= input.length) matcher.pattern().matcher(input).findMatchAt(nextIndex, input) else null
    }

    private inner class MatcherMatchGroupCollection : AbstractCollection<MatchGroup?>(), MatchNamedGroupCollection {
        /**
         * Index 0 is the whole match, hence one more than groupCount.
         */
        override val size: Int
            get() = matchResult.groupCount() + 1

        override fun contains(element: MatchGroup?): Boolean {
            return super.contains(element)
        }

        override fun get(index: Int): MatchGroup? {
            val range = matchResult.groupRange(index)
            if (range.start < 0)
                return null

            val groupValue = matchResult.group(index)
            return MatchGroup(groupValue, range)
        }

        override fun isEmpty(): Boolean = false
        override fun iterator(): Iterator<MatchGroup?> = indices.asSequence().map { this[it] }.iterator()
    }
}
