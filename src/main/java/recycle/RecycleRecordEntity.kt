/*
 * Holds one recycle record's fields; status is mutable and starts at zero.
 */
package recycle

import java.util.Date

class RecycleRecordEntity(
    val labelId: String, val type: Int, val startDate: Date, val progress: Int, val total: Int
) {
    var status: Int = 0
}
