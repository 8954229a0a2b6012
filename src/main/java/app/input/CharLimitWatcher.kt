/*
 * Caps an EditText at 20 characters with a LengthFilter. After each edit it shows an error with
 * red text when the length is above 20, or clears the error and restores the default color.
 */
package app.input

import android.content.res.Resources
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.quadaria.nfctemp.R

class CharLimitWatcher(private val editText: EditText) : TextWatcher {

    private val maxLength = 20
    private val resources: Resources = editText.resources

    init {
        // Assigning the array replaces any filters already on the field. Since the filter blocks
        // input past 20 characters, afterTextChanged normally takes the else branch.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {
        val length = s.length
        if (length > maxLength) {
            editText.error = resources.getString(R.string.noUp) + " " +
                    maxLength + " " +
                    resources.getString(R.string.charNb) + " " +
                    resources.getString(R.string.currentValues) + length + "个"
            editText.setTextColor(ContextCompat.getColor(editText.context, R.color.red))
        } else {
            editText.error = null
            editText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
        }
    }
}
