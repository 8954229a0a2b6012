/*
 * Validates a minimum-humidity field after each edit and checks it against the paired maximum.
 * Empty text gets a required error and unparseable text gets a red format error. A value outside
 * the bounds is replaced by the bound, with the cursor at the end, and in-range values reset both
 * fields' colors.
 */
package app.input

import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.quadaria.nfctemp.R

/**
 * The other field, maxHumidityEditText, is the maximum to compare against. Input is clamped to
 * the fixed 0..100 range.
 */
class MinHumidityWatcher(
    private val editText: EditText,
    private val maxHumidityEditText: EditText
) : TextWatcher {

    private val resources: Resources = editText.resources
    private val minValue = 0
    private val maxValue = 100

    override fun afterTextChanged(s: Editable) {
        if (s.isEmpty()) {
            editText.error = resources.getString(R.string.noNullTips)
        } else {
            try {
                val minHumidity = s.toString().toDouble()
                when {
                    minHumidity > maxValue -> {
                        // Typing 150 gives "100". setText re-enters afterTextChanged, and the
                        // nested call finds 100 in range before this call continues with 150.
                        editText.setText(maxValue.toString())
                        editText.setSelection(maxValue.toString().length)
                    }
                    minHumidity < minValue -> {
                        editText.setText(minValue.toString())
                        editText.setSelection(minValue.toString().length)
                    }
                    else -> {
                        editText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
                        maxHumidityEditText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
                    }
                }

                try {
                    // Empty or unparseable maximum text throws here and skips the cross-check
                    // without any message.
                    val maxHumidity = maxHumidityEditText.text.toString().toDouble()
                    // With minimum 70 and maximum 50, this field gets the error and red text. The
                    // maximum field is left untouched.
                    if (minHumidity > maxHumidity) {
                        editText.error = resources.getString(R.string.MinBigMaxHumidity)
                        editText.setTextColor(ContextCompat.getColor(editText.context, R.color.red))
                    } else if (maxHumidity in 0.0..100.0 && minHumidity <= maxHumidity) {
                        if (maxHumidityEditText.error != null) {
                            maxHumidityEditText.error = null
                        }
                    }
                } catch (e: NumberFormatException) {
                    // Ignore
                }
            } catch (e: NumberFormatException) {
                editText.setTextColor(ContextCompat.getColor(editText.context, R.color.red))
                editText.error = resources.getString(R.string.FormatError)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
