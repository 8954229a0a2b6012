package app.label.util

/**
 * The offset part of a "UTC+8" style time-zone label.
 */
object TimeZoneFormatter {

    /** Hours east of UTC with their sign: 8 gives "+8", -5 gives "-5", 0 gives "+0". */
    fun formatUtcOffset(hours: Short): String = (if (hours >= 0) "+" else "") + hours
}
