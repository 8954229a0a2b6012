/*
 * Keeps a numeric EditText within minValue..maxValue after each edit. Empty text gets a
 * required-field error, a parsed value outside the range is replaced by the nearer bound, and an
 * in-range value gets the default color.
 */
package app.input

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.quadaria.nfctemp.R

class DecimalRangeWatcher(
    private val editText: EditText,
    private val minValue: Int,
    private val maxValue: Int
) : TextWatcher {

    private val resources = editText.resources

    override fun afterTextChanged(editable: Editable?) {
        if (editable.isNullOrEmpty()) {
            editText.error = resources.getString(R.string.noNullTips)
            editText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
            return
        }

        try {
            // Text that doesn't parse, such as a lone "-", throws here and is left as typed.
            val value = editable.toString().toDouble()
            if (value > maxValue) {
                // setText re-enters afterTextChanged. With min 0 and max 50, typing 75 gives "50";
                // the nested call finds 50 in range, so it stops there.
                editText.setText(maxValue.toString())
                editText.setSelection(maxValue.toString().length)
            } else if (value < minValue) {
                editText.setText(minValue.toString())
                editText.setSelection(minValue.toString().length)
            } else {
                editText.setTextColor(ContextCompat.getColor(editText.context, R.color.default_text))
            }
        } catch (e: NumberFormatException) {
            // Ignore
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    companion object
}
