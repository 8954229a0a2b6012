/*
 * Wraps one EditText for form checks: whether it shows an error, whether it is empty, setting the
 * required-field error, and making it focusable. create only calls the constructor.
 */
package app.input

import android.text.TextUtils
import android.widget.EditText
import com.quadaria.nfctemp.R

class InputFieldHelper(private val editText: EditText) {

    fun enableFocus() {
        editText.isFocusable = true
    }

    fun hasError(): Boolean {
        return editText.error != null
    }

    fun isEmpty(): Boolean {
        return TextUtils.isEmpty(editText.text)
    }

    fun showNoNullError() {
        editText.error = editText.resources.getString(R.string.noNullTips)
    }

    companion object InputFieldFactory {
        fun create(editText: EditText): InputFieldHelper {
            return InputFieldHelper(editText)
        }
    }
}
