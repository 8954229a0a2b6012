package app.label.util

import com.quadaria.nfctemp.R

/**
 * Battery icon for a label's battery voltage (volts, e.g. 2.95). The labels run on a 3 V lithium
 * cell, which reads about 3.0 V when new and stops working near 2.5 V. Zero or less means no
 * reading, and gives no icon.
 */
object PowerIconMapper {

    fun iconFor(voltage: Float): Int? = when {
        voltage <= 0f -> null
        voltage >= 2.9f -> R.drawable.ic_power_full
        voltage >= 2.7f -> R.drawable.ic_power_middle
        voltage >= 2.5f -> R.drawable.ic_power_low
        else -> R.drawable.ic_power_empty
    }

    fun getPowerIcon(voltage: Float): Int? = iconFor(voltage)
}
