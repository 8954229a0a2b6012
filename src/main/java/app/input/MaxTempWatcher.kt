/*
 * Validates a maximum-temperature field in the same way as the humidity watchers, but with bounds
 * fixed at construction. Empty text gets a required error, unparseable text gets a red format
 * error, and values outside minValue..maxValue are replaced by the bound. Afterwards, a parsable
 * minimum field above this value marks this field red with an error. A minimum within the bounds
 * and not above this value clears the minimum field's error.
 */
package app.input

import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.label.util.TemperatureConverter
import app.util.SettingsStore
import com.quadaria.nfctemp.R

/**
 * Same flow as MaxHumidityWatcher. The bounds are passed in as Celsius and shown in the current
 * unit.
 */
class MaxTempWatcher(
    private val editText: EditText,
    private val minTempEditText: EditText,
    maxTemp: Float,
    minTemp: Float
) : TextWatcher {

    private val resources: Resources = editText.resources
    /**
     * Bounds in the unit shown to the user, truncated to whole numbers.
     */
    private val maxValue: Int
    private val minValue: Int

    init {
        // The unit setting is read only once, here, so the bounds don't follow a later change of
        // unit.
        if (SettingsStore.getInstance().isCentigrade) {
            maxValue = maxTemp.toInt()
            minValue = minTemp.toInt()
        } else {
            // toInt truncates toward zero, so a converted 98.6 becomes 98.
            maxValue = TemperatureConverter.celsiusToFahrenheit(maxTemp).toInt()
            minValue = TemperatureConverter.celsiusToFahrenheit(minTemp).toInt()
        }
    }

    override fun afterTextChanged(s: Editable) {
        if (s.isEmpty()) {
            editText.error = resources.getString(R.string.noNullTips)
        } else {
            try {
                val maxTemp = s.toString().toDouble()
                when {
                    maxTemp > maxValue -> {
                        // setText re-enters afterTextChanged with the bound. The outer call then
                        // runs its cross-check with the typed value.
                        editText.setText(maxValue.toString())
                        editText.setSelection(maxValue.toString().length)
                    }
                    maxTemp < minValue -> {
                        editText.setText(minValue.toString())
                        editText.setSelection(minValue.toString().length)
                    }
                    else -> {
                        editText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
                        minTempEditText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
                    }
                }

                try {
                    val minTemp = minTempEditText.text.toString().toDouble()
                    if (minTemp > maxTemp) {
                        // Reuses the same message resource as the humidity watchers.
                        editText.error = resources.getString(R.string.MinBigMaxHumidity)
                        editText.setTextColor(ContextCompat.getColor(editText.context, R.color.red))
                    } else if (minTemp in minValue.toDouble()..maxValue.toDouble() && minTemp <= maxTemp) {
                        if (minTempEditText.error != null) {
                            minTempEditText.error = null
                        }
                    }
                } catch (e: NumberFormatException) {
                    // Ignore
                }
            } catch (e: NumberFormatException) {
                // Unlike MaxHumidityWatcher, a format error here also turns the text red.
                editText.error = resources.getString(R.string.FormatError)
                editText.setTextColor(ContextCompat.getColor(editText.context, R.color.red))
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
