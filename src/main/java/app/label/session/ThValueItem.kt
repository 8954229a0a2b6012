package app.label.session

import com.quadaria.label.driver.label.ThValues

/**
 * One record of an external-sensor data file, as FileThValues reads it: the record's index (as
 * type), its temperature and its humidity (value). A field stored as 0xFFFE (no data) is null.
 */
class ThValueItem(
    override val type: Int,
    override val temp: Float?,
    override val value: Float?
) : ThValues.ThValueExternal
