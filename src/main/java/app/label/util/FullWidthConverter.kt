package app.label.util

/**
 * Converts between half-width ASCII and the full-width forms CJK text uses: '!'..'~' map to
 * U+FF01..U+FF5E and the space to the ideographic space U+3000. Other characters stay as they are.
 */
object FullWidthConverter {

    private const val OFFSET = 0xFEE0

    fun toFullWidth(text: String): String {
        val chars = text.toCharArray()
        for (i in chars.indices) {
            val c = chars[i]
            if (c == ' ') {
                chars[i] = '\u3000'
            } else if (c in '!'..'~') {
                chars[i] = c + OFFSET
            }
        }
        return String(chars)
    }

    fun toHalfWidth(text: String): String {
        val chars = text.toCharArray()
        for (i in chars.indices) {
            val c = chars[i]
            if (c == '\u3000') {
                chars[i] = ' '
            } else if (c in '\uFF01'..'\uFF5E') {
                chars[i] = c - OFFSET
            }
        }
        return String(chars)
    }
}
