package textwatch

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import io.reactivex.Observable

object EditTextObservables {

    /**
     * Emits the field's current text on subscribe and then its text after every change; disposing
     * removes the watcher. Must be subscribed on the main thread, where the field lives.
     */
    fun textChanges(editText: EditText): Observable<CharSequence> =
        Observable.create { emitter ->
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    emitter.onNext(s)
                }
                override fun afterTextChanged(s: Editable?) {}
            }
            emitter.setCancellable { editText.removeTextChangedListener(watcher) }
            emitter.onNext(editText.text)
            editText.addTextChangedListener(watcher)
        }
}
