/*
 * Shows a dialog for entering a template name and intro, and passes the pair to a listener only
 * after the name is confirmed not to match any stored template. Checks start when the name field
 * loses focus or when Save is tapped with an unchecked name. A check loads every template on an io
 * thread and parses each template's intro JSON as ProfileInfo to compare its name. It then returns
 * to the main thread to set checkedName and either flag the field or enable the save button.
 * validateInput then accepts only a name equal to checkedName.
 */
package com.quadaria.nfctemp.feature.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.input.MaxLengthWatcher
import app.label.util.ScreenUtils
import app.profile.ProfileInfo
import app.repository.RepositoryHub
import app.template.TemplateData
import com.google.gson.Gson
import com.quadaria.nfctemp.R
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable


class SaveNewTemplateDialog(context: Context) : Dialog(context) {

    /**
     * Null means Save only dismisses the dialog.
     */
    private var listener: OnSaveTemplateListener? = null
    /**
     * Holds the running name check, so a newer check or onStop can cancel it.
     */
    private var disposable: Disposable? = null
    /**
     * Holds the last name found free of collisions, or null after a collision or before any check;
     * validateInput compares the field text against it.
     */
    private var checkedName: String? = null

    /**
     * Whitespace-only names are rejected at once, but a non-blank name is compared untrimmed and
     * must match exactly.
     */
    private fun checkNameAndSave(name: String) {
        if (name.trim().isEmpty()) {
            findViewById<EditText>(R.id.etTemplateName).error = context.getString(R.string.template_template_name_not_empty)
            return
        }

        val gson = Gson()

        // Cancelling first keeps a slower, older check from overwriting checkedName after a newer
        // one finishes.
        disposable?.dispose()
        // toList waits for every per-template result. For example, three templates with one match
        // give [false, true, false], so checkedName becomes null and the error is shown.
        disposable = Observable.create<List<TemplateData>> { loadTemplates(it) }
                .subscribeOn(Schedulers.io())
                .flatMap { checkTemplatesExist(gson, name, it) }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ checkedName = if (it.contains(true)) null else name; onNameCheckResult(this, it) }, { logError(it) })

    }

    /**
     * Emits the whole table as a single list; an exception thrown here ends the check through
     * logError and leaves the UI as it was.
     */
    private fun loadTemplates(emitter: ObservableEmitter<List<TemplateData>>) {
        emitter.onNext(RepositoryHub.templateRepository.getDao()!!.getAll())
        emitter.onComplete()
    }

    // Emits one result per template: whether its stored name equals the given name
    private fun checkTemplatesExist(gson: Gson,
                                    name: String,
                                    templates: List<TemplateData>): ObservableSource<Boolean> {
        // Each template is parsed on the computation scheduler, and merge interleaves the results,
        // so their order does not follow template order. Only the presence of any true matters,
        // and an empty table yields an empty list, which accepts the name.
        val list = templates
                .map { template ->
                    Observable.create<Boolean> { emitter -> checkTemplateName(gson, template, name, emitter) }
                            .subscribeOn(Schedulers.computation())
                }
                .asIterable()
        return Observable.merge(list)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Any exception during parsing or name access is caught and counted as no match, so one bad
     * template cannot abort the whole check; every path emits exactly one value and then
     * completes.
     */
    private fun checkTemplateName(gson: Gson, template: TemplateData, name: String, emitter: ObservableEmitter<Boolean>) {
        try {
            val profileInfo = gson.fromJson(template.templateIntro, ProfileInfo::class.java)
            emitter.onNext(profileInfo.name == name)
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onNext(false)
        }
        emitter.onComplete()
    }

    /**
     * A null or empty list means no collision; this method only ever enables the button and never
     * disables it.
     */
    private fun onNameCheckResult(dialog: SaveNewTemplateDialog, list: List<Boolean>?) {
        var hasExisted = false
        if (list != null) {
            list.forEach { hasExisted = hasExisted || it }
        }

        if (hasExisted) {
            dialog.findViewById<EditText>(R.id.etTemplateName).error = dialog.context.getString(R.string.template_template_existed)
        } else {
            dialog.findViewById<TextView>(R.id.tvSaveTemplate).isEnabled = true
        }
    }

    private fun logError(e: Throwable?) {
        e?.printStackTrace()
    }

    /**
     * The checks run in order. A name that differs from checkedName starts a fresh async check and
     * fails this attempt, so Save must be tapped again once the result arrives. The intro is
     * checked separately, so both fields can show errors together.
     */
    private fun validateInput(): Boolean {
        val templateName = findViewById<EditText>(R.id.etTemplateName).text.toString()
        val templateIntro = findViewById<EditText>(R.id.etTemplateIntro).text.toString()
        var result = true
        if (templateName.isEmpty()) {
            result = false
            findViewById<EditText>(R.id.etTemplateName).error = context.getString(R.string.template_template_name_not_empty)
        } else if (findViewById<EditText>(R.id.etTemplateName).error != null) {
            result = false
        } else if (templateName != checkedName) {
            result = false
            checkNameAndSave(templateName)
        }

        if (templateIntro.isEmpty()) {
            result = false
            findViewById<EditText>(R.id.etTemplateIntro).error = context.getString(R.string.template_template_name_not_empty)
        }
        return result
    }

    private fun onCancelClick(dialog: SaveNewTemplateDialog, view: View) {
        dialog.dismiss()
    }

    private fun onSaveClick(dialog: SaveNewTemplateDialog, view: View) {
        if (!dialog.validateInput()) return

        // Values are passed through untrimmed.
        val templateName = dialog.findViewById<EditText>(R.id.etTemplateName).text.toString()
        val templateIntro = dialog.findViewById<EditText>(R.id.etTemplateIntro).text.toString()

        dialog.listener?.onSave(templateName, templateIntro)
        dialog.dismiss()
    }

    /**
     * Checking on blur usually has checkedName ready before Save is tapped.
     */
    private fun onNameFocusChange(dialog: SaveNewTemplateDialog, v: View, hasFocus: Boolean) {
        if (!hasFocus) { // hasFocus是判断是否获得焦点，false时说明失去焦点
            val name = dialog.findViewById<EditText>(R.id.etTemplateName).text.toString()
            dialog.checkNameAndSave(name)
        }
    }

    private fun requestInputFocus(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val inputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Opens the soft keyboard for the focused field
        inputMethodManager.showSoftInput(editText, 4)
    }

    /**
     * The width is 80% of the screen width, for example 1080 px gives 864 px, with the height
     * wrapping the content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_save_new_template, null)
        val layoutParams = LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context) * 0.8).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT)
        setContentView(view, layoutParams)

        findViewById<TextView>(R.id.tvCancel).setOnClickListener { onCancelClick(this, it) }
        findViewById<TextView>(R.id.tvSaveTemplate).setOnClickListener { onSaveClick(this, it) }
        findViewById<EditText>(R.id.etTemplateName).setOnFocusChangeListener { view, b -> onNameFocusChange(this, view, b) }

        findViewById<EditText>(R.id.etTemplateName).addTextChangedListener(
                MaxLengthWatcher(30, findViewById<EditText>(R.id.etTemplateName)))
        findViewById<EditText>(R.id.etTemplateIntro).addTextChangedListener(
                MaxLengthWatcher(30, findViewById<EditText>(R.id.etTemplateIntro)))

        requestInputFocus(findViewById<EditText>(R.id.etTemplateName))
    }

    /**
     * Stops a pending check so its result does not reach a stopped dialog.
     */
    override fun onStop() {
        super.onStop()
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    fun showWithTemplate(name: String, intro: String) {
        // Showing first makes the dialog run onCreate and set its content view, so the
        // findViewById calls below find the fields. The new text is not checked until focus leaves
        // the field or Save is tapped.
        if (!isShowing) this.show()
        findViewById<EditText>(R.id.etTemplateName).setText(name)
        findViewById<EditText>(R.id.etTemplateIntro).setText(intro)
    }

    fun setOnSaveTemplateListener(listener: OnSaveTemplateListener?) {
        this.listener = listener
    }

    interface OnSaveTemplateListener {
        fun onSave(templateName: String, templateIntro: String)
    }
}
