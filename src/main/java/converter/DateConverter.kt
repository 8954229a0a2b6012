package converter

import androidx.room.TypeConverter
import java.util.Date

/**
 * Room type converter for the LabelCache last_update column: a Date is stored as its epoch
 * milliseconds.
 */
class DateConverter {
    @TypeConverter
    fun toDate(timestamp: Long?): Date? = timestamp?.let { Date(it) }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time
}
