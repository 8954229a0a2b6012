/*
 * Validates a minimum-temperature field against bounds fixed at construction, in the unit the
 * settings name, and against the paired maximum field. Empty text gets a required error,
 * unparseable text gets a red format error, and out-of-range values are replaced by the nearer
 * bound. Unlike the other watchers, a minimum above a parsable maximum is overwritten with that
 * maximum instead of flagged.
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

class MinTempWatcher(
    private val editText: EditText,
    private val maxTempEditText: EditText,
    maxTemp: Float,
    minTemp: Float
) : TextWatcher {

    private val resources: Resources = editText.resources
    private val maxValue: Int
    private val minValue: Int

    /**
     * Same conversion as MaxTempWatcher: the inputs are Celsius, the unit is read once, and the
     * results are truncated to whole numbers.
     */
    init {
        if (SettingsStore.getInstance().isCentigrade) {
            maxValue = maxTemp.toInt()
            minValue = minTemp.toInt()
        } else {
            maxValue = TemperatureConverter.celsiusToFahrenheit(maxTemp).toInt()
            minValue = TemperatureConverter.celsiusToFahrenheit(minTemp).toInt()
        }
    }

    override fun afterTextChanged(s: Editable) {
        if (s.isEmpty()) {
            editText.error = resources.getString(R.string.noNullTips)
        } else {
            try {
                val minTemp = s.toString().toDouble()
                when {
                    minTemp > maxValue -> {
                        editText.setText(maxValue.toString())
                        editText.setSelection(maxValue.toString().length)
                    }
                    minTemp < minValue -> {
                        editText.setText(minValue.toString())
                        editText.setSelection(minValue.toString().length)
                    }
                    else -> {
                        editText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
                        maxTempEditText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
                    }
                }

                try {
                    // Empty or unparseable maximum text throws here and skips the cross-check.
                    val maxTemp = maxTempEditText.text.toString().toDouble()
                    // With bounds -20..60, maximum "30" and a typed 45, the text becomes "30.0"
                    // from Double.toString, and no setSelection follows. The nested call then sees
                    // 30.0 <= 30.0 and stops. A maximum below minValue skips this branch and also
                    // fails the else-if test.
                    if (minTemp > maxTemp && maxTemp >= minValue) {
                        editText.setText(maxTemp.toString())
                    } else if (maxTemp in minValue.toDouble()..maxValue.toDouble() && minTemp <= maxTemp) {
                        // This field's color is reset only when the maximum field had an error to
                        // clear.
                        if (maxTempEditText.error != null) {
                            maxTempEditText.error = null
                            editText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
                        }
                    }
                } catch (e: NumberFormatException) {
                    // Ignore
                }
            } catch (e: NumberFormatException) {
                editText.error = resources.getString(R.string.FormatError)
                editText.setTextColor(ContextCompat.getColor(editText.context, R.color.red))
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
