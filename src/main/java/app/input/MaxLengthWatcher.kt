/*
 * Caps an EditText at a caller-given character count with a LengthFilter. It marks the field with
 * an error and red text whenever the length exceeds that count.
 */
package app.input

import android.content.res.Resources
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.quadaria.nfctemp.R

class MaxLengthWatcher(
    private val maxLength: Int,
    private val editText: EditText
) : TextWatcher {

    private val resources: Resources = editText.resources

    init {
        // This replaces any filters already on the field.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    override fun afterTextChanged(s: Editable) {
        if (editText.length() > maxLength) {
            editText.error = resources.getString(R.string.cannotBig) + " " +
                    maxLength + " " + resources.getString(R.string.charNb)
            editText.setTextColor(ContextCompat.getColor(editText.context, R.color.red))
        } else {
            editText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The error is cleared here, before afterTextChanged runs; afterTextChanged only sets the
        // error and color. So the error goes as soon as the length is back within the cap.
        if (editText.length() <= maxLength) {
            editText.error = null
        }
    }
}
