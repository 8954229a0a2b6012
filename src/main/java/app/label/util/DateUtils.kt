/*
 * Turns dates, signed hour offsets and minute counts into display text, and parses text back into
 * dates. Most date formatters load the date into a new Calendar in the default time zone, read its
 * fields and join them by hand, zero-padding through padTwoDigits. formatDate, formatDateLocale
 * and parseDate instead build a SimpleDateFormat on each call. The duration formatters split a
 * count of minutes into days, hours and minutes, taking unit labels from ReportStrings or from
 * string resources.
 */
package app.label.util

import android.content.Context
import android.text.TextUtils
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.statistics.doc.ReportStrings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * Zero-padded text for 0 to 9, looked up by value; any other index throws, so callers check
     * the range first.
     */
    private val FIX_NUM = arrayListOf(
        "00", "01", "02", "03", "04", "05", "06",
        "07", "08", "09"
    )

    /**
     * Single digits come from the table, so 7 gives "07"; 10 and above and all negatives print
     * unchanged, so 45 gives "45" and -3 gives "-3".
     */
    private fun padTwoDigits(num: Int): String =
        if (num in 0 until 10) FIX_NUM[num] else num.toString()

    /**
     * 格式化日期为给定格式的字符串
     *
     * @param date    待格式化的日期
     * @param pattern 格式
     * @return 格式化后的字符串
     */
    fun formatDate(date: Date?, @Suppress("SameParameterValue") pattern: String = "yyyy-MM-dd HH:mm"): String {
        // A null date gives an empty string instead of throwing.
        return if (date != null) SimpleDateFormat(pattern).format(date) else ""
    }

    fun formatDateLocale(date: Date, @Suppress("SameParameterValue") format: String = "yyyy-MM-dd HH:mm"): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(date)
    }

    /**
     * The year is taken mod 100 and month and day are left unpadded, while the time is padded and
     * follows a line break, so 5 April 2026 09:07 gives "26/4/5" and "09:07".
     */
    fun formatShortDateTimeSlash(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR] % 100
        // Calendar months count from 0, so 1 is added to get 1 to 12.
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val min = calendar[Calendar.MINUTE]
        return year.toString() + "/" + month + "/" + day + "\n" + padTwoDigits(hour) + ":" + padTwoDigits(min)
    }

    fun formatDateTime(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val min = calendar[Calendar.MINUTE]
        // Two spaces separate date and time, as in "2026-04-05  09:07".
        return year.toString() + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + "  " +
            padTwoDigits(hour) + ":" + padTwoDigits(min)
    }

    /**
     * Format date-time as multi-line: date on first line, time on second line.
     */
    fun formatDateTimeLines(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val min = calendar[Calendar.MINUTE]
        return year.toString() + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + "\n" +
            padTwoDigits(hour) + ":" + padTwoDigits(min)
    }

    /**
     * Format date-time with slash date and space before time, e.g. "26/04/21  15:30".
     */
    fun formatShortDateTimeSpaced(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val min = calendar[Calendar.MINUTE]
        // The two-digit year is not padded, so 2005 gives "5/04/05  09:07".
        val year2 = year % 100
        return "$year2/${padTwoDigits(month)}/${padTwoDigits(day)}  ${padTwoDigits(hour)}:${padTwoDigits(min)}"
    }

    /**
     * Same layout as formatShortDateTimeSpaced but with dashes, as in "26-04-05  09:07".
     */
    fun formatShortDateTimeDash(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val min = calendar[Calendar.MINUTE]
        val year2 = year % 100
        return "$year2-${padTwoDigits(month)}-${padTwoDigits(day)}  ${padTwoDigits(hour)}:${padTwoDigits(min)}"
    }

    /**
     * Negatives keep their own minus sign, and zero or positives get a plus, with no padding: -3
     * gives "-3", 0 gives "+0" and 12 gives "+12".
     */
    fun formatSignedHour(hour: Int): String {
        if (hour < 0) {
            return if (hour >= -9 && hour < 0) "-" + hour * -1 else "$hour"
        }
        return if (hour in 0..9) "+$hour" else "+$hour"
    }

    /**
     * Pads single-digit magnitudes through the table and appends ":00": -3 gives "-03:00", 5 gives
     * "+05:00" and -11 gives "-11:00".
     */
    fun formatSignedHourMinute(hour: Int): String {
        if (hour < 0) {
            return if (hour >= -9 && hour < 0) "-" + FIX_NUM[hour * -1] + ":00" else "$hour:00"
        }
        return if (hour in 0..9) "+" + FIX_NUM[hour] + ":00" else "+$hour:00"
    }

    /**
     * The duration is in minutes, and only the largest whole unit is shown, truncated. 1500 gives
     * 25 hours and so 1 day, and 90 gives 1 hour. 45, or any zero or negative value, falls to
     * minutes with a leading space.
     */
    fun formatDurationUnit(duration: Int, resource: ReportStrings.DefaultReportStrings): String {
        val hour = duration / 60
        return if (hour >= 24) {
            val day = duration / (60 * 24)
            "$day${resource.day}"
        } else if (hour in 1..23) {
            "$hour${resource.hour}"
        } else {
            " $duration${resource.minute}"
        }
    }

    fun formatDurationLocalized(duration: Int, context: Context): String {
        val hour = duration / 60
        // Nonzero remainders are appended: 1530 gives 25 hours, so 1 day, 1 hour left and 30
        // minutes, and all three parts show; 1440 shows only the day.
        return if (hour >= 24) {
            val day = duration / (60 * 24)
            "$day${context.getString(R.string.day)}" +
                (if ((hour - day * 24) > 0) " ${hour - day * 24}${context.getString(R.string.hour)}" else "") +
                (if ((duration - hour * 60) > 0) " ${duration - hour * 60}${context.getString(R.string.min)}" else "")
        } else if (hour in 1..23) {
            "$hour${context.getString(R.string.hour)}" +
                (if ((duration - hour * 60) > 0) " ${duration - hour * 60}${context.getString(R.string.min)}" else "")
        } else {
            " $duration${context.getString(R.string.min)}"
        }
    }

    fun formatDurationClock(duration: Int, resource: ReportStrings.DefaultReportStrings): String {
        val hour = duration / 60
        return if (hour >= 24) {
            // All three parts are always printed, zeros included, so 90 gives 0 days, 1 hour and
            // 30 minutes.
            val day = duration / (60 * 24)
            "$day${resource.dayUnit} ${hour - day * 24}${resource.hourUnit} ${duration - hour * 60}${resource.minuteUnit}"
        } else if (hour in 1..23) {
            "0${resource.dayUnit} $hour${resource.hourUnit} ${duration - hour * 60}${resource.minuteUnit}"
        } else {
            "0${resource.dayUnit} 0${resource.hourUnit} $duration${resource.minuteUnit}"
        }
    }

    /**
     * 根据给定的格式解析给定的日期
     *
     * @param strDate 日期
     * @param pattern 格式
     * @return 日期
     */
    fun parseDate(strDate: String, pattern: String): Date? {
        // Empty text, or any exception from building the formatter or from parsing, gives null.
        if (TextUtils.isEmpty(strDate)) return null
        return try {
            val sf = SimpleDateFormat(pattern, Locale.getDefault())
            sf.parse(strDate)
        } catch (e: Exception) {
            null
        }
    }
}
