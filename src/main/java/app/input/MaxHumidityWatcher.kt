/*
 * Validates a maximum-humidity field after each edit. Empty text gets a required error,
 * unparseable text gets a format error, and out-of-range values are replaced by the bound. Then,
 * if the paired minimum field parses, a minimum above the maximum marks this field red with an
 * error, while a valid minimum clears the minimum field's error.
 */
package app.input

import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.quadaria.nfctemp.R

class MaxHumidityWatcher(
    private val editText: EditText,
    private val minHumidityEditText: EditText
) : TextWatcher {

    private val resources: Resources = editText.resources

    /**
     * The other field, minHumidityEditText, is the minimum to compare against. Bounds are fixed
     * at 0..100.
     */
    override fun afterTextChanged(s: Editable) {
        if (s.isEmpty()) {
            editText.error = resources.getString(R.string.noNullTips)
        } else {
            try {
                val maxHumidity = s.toString().toDouble()
                when {
                    maxHumidity > 100 -> {
                        // setText re-enters afterTextChanged with "100". When that returns, this
                        // call goes on comparing the minimum against the typed value, e.g. 150.
                        editText.setText("100")
                        editText.setSelection("100".length)
                    }
                    maxHumidity < 0 -> {
                        editText.setText("0")
                        editText.setSelection("0".length)
                    }
                    else -> {
                        editText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
                        minHumidityEditText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
                    }
                }

                try {
                    // Empty or unparseable minimum text throws here and skips the cross-check.
                    val minHumidity = minHumidityEditText.text.toString().toDouble()
                    if (minHumidity > maxHumidity) {
                        editText.error = resources.getString(R.string.MinBigMaxHumidity)
                        editText.setTextColor(ContextCompat.getColor(editText.context, R.color.red))
                    } else if (minHumidity in 0.0..100.0 && minHumidity <= maxHumidity) {
                        if (minHumidityEditText.error != null) {
                            minHumidityEditText.error = null
                        }
                    }
                } catch (e: NumberFormatException) {
                    // Ignore
                }
            } catch (e: NumberFormatException) {
                // Reached only when this field's own text fails to parse.
                editText.error = resources.getString(R.string.FormatError)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    companion object
}
