package ru.obretec.mobile.ebs.ui.widget

import android.text.TextWatcher
import android.widget.EditText

class MaskedTextWatcher(
    primaryFormat: String,
    affineFormats: List<String> = emptyList(),
    customNotations: List<g.d.a.b.c> = emptyList(),
    affinityCalculationStrategy: com.redmadrobot.inputmask.helper.b = com.redmadrobot.inputmask.helper.b.WHOLE_STRING,
    autocomplete: Boolean = true,
    field: EditText,
    watcher: TextWatcher? = null,
    valueListener: g.d.a.a.a? = null,
    showPlaceholder: Boolean = false
) : g.d.a.a(
    primaryFormat,
    affineFormats,
    customNotations,
    affinityCalculationStrategy,
    autocomplete,
    field,
    watcher,
    valueListener,
    showPlaceholder
) {

    /**
     * Empty text gets a fixed result with empty strings, zero and false, without calling the
     * parent.
     */
    override fun f(text: String, field: EditText): com.redmadrobot.inputmask.helper.f.b {
        return if (text.isEmpty()) {
            com.redmadrobot.inputmask.helper.f.b(g.d.a.b.a("", 0), "", 0, false)
        } else {
            super.f(text, field)
        }
    }

    /**
     * Empty text goes to e("") instead of the parent's handling.
     */
    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        if (text.isEmpty()) {
            e("")
        } else {
            super.onTextChanged(text, start, before, count)
        }
    }

    companion object {

        /**
         * Creates [MaskedTextWatcher] instance and assigns it to the passed [EditText] instance. Call of this method creates not only text change listener, but also focus change listener.
         * @param editText [EditText] to assign to.
         * @return Created [MaskedTextWatcher] instance.
         */
        fun create(
            editText: EditText,
            primaryFormat: String,
            affineFormats: List<String> = emptyList(),
            customNotations: List<g.d.a.b.c> = emptyList(),
            affinityCalculationStrategy: com.redmadrobot.inputmask.helper.b = com.redmadrobot.inputmask.helper.b.WHOLE_STRING,
            autocomplete: Boolean = true,
            watcher: TextWatcher? = null,
            valueListener: g.d.a.a.a? = null
        ): MaskedTextWatcher {
            // showPlaceholder is not passed, so it stays false.
            val callback = MaskedTextWatcher(
                primaryFormat, affineFormats, customNotations, affinityCalculationStrategy,
                autocomplete, editText, watcher, valueListener
            )
            // The same instance serves as both the text watcher and the focus listener.
            editText.addTextChangedListener(callback)
            editText.onFocusChangeListener = callback
            return callback
        }
    }
}
