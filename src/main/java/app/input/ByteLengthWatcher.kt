/*
 * Checks an EditText after each edit by the size of the byte array that BigEndianBytes.toBytes
 * makes from its text, not by its character count. Above maxLength it shows an error built from
 * string resources and turns the text red. Otherwise it clears the error and restores the default
 * color. The text itself is never cut.
 */
package app.input

import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.util2.Logger
import app.util2.BigEndianBytes
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.main.CurApp

class ByteLengthWatcher(
    private val editText: EditText,
    private val maxLength: Int = 27
) : TextWatcher {

    private val resources: Resources = editText.resources

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {
        val name = s.toString()
        // A null result from toBytes counts as 0 bytes, so it never triggers the error.
        val length = BigEndianBytes.toBytes(name)?.size ?: 0

        Logger.debug("LabelNameText length= $length")

        if (length > maxLength) {
            editText.error = resources.getString(R.string.noUp) + " " +
                    maxLength + " " +
                    resources.getString(R.string.charNb) + " " +
                    resources.getString(R.string.currentValues) + length + "个"
            editText.setTextColor(ContextCompat.getColor(CurApp.context, R.color.red))
        } else {
            editText.setError(null)
            editText.setTextColor(ContextCompat.getColor(CurApp.context, R.color.default_text))
        }
    }
}
