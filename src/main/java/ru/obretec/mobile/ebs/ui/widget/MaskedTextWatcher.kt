/*
 * Extends the input-mask library's MaskedTextChangedListener so that an empty field stays empty
 * instead of going through the mask. The constructor forwards every argument unchanged to the
 * parent. setText and onTextChanged intercept only the empty-string case. create attaches a new
 * instance to an EditText as both its text watcher and its focus listener, so the caller needs no
 * further wiring.
 */
package ru.obretec.mobile.ebs.ui.widget

import android.text.TextWatcher
import android.widget.EditText

class MaskedTextWatcher(
    primaryFormat: String,
    affineFormats: List<String> = emptyList(),
    customNotations: List<com.redmadrobot.inputmask.model.Notation> = emptyList(),
    affinityCalculationStrategy: com.redmadrobot.inputmask.helper.AffinityCalculationStrategy = com.redmadrobot.inputmask.helper.AffinityCalculationStrategy.WHOLE_STRING,
    autocomplete: Boolean = true,
    field: EditText,
    watcher: TextWatcher? = null,
    valueListener: com.redmadrobot.inputmask.MaskedTextChangedListener.ValueListener? = null,
    showPlaceholder: Boolean = false
) : com.redmadrobot.inputmask.MaskedTextChangedListener(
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

    override fun setText(text: String, field: EditText): com.redmadrobot.inputmask.helper.Mask.Result {
        // For empty input this returns a blank result directly, with the caret at 0 and completion
        // false, and never calls the parent, so nothing is written into the field here.
        return if (text.isEmpty()) {
            com.redmadrobot.inputmask.helper.Mask.Result(com.redmadrobot.inputmask.model.CaretString("", 0), "", 0, false)
        } else {
            super.setText(text, field)
        }
    }

    /**
     * Empty text goes to setText("") instead of the parent's handling.
     */
    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        if (text.isEmpty()) {
            setText("")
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
            customNotations: List<com.redmadrobot.inputmask.model.Notation> = emptyList(),
            affinityCalculationStrategy: com.redmadrobot.inputmask.helper.AffinityCalculationStrategy = com.redmadrobot.inputmask.helper.AffinityCalculationStrategy.WHOLE_STRING,
            autocomplete: Boolean = true,
            watcher: TextWatcher? = null,
            valueListener: com.redmadrobot.inputmask.MaskedTextChangedListener.ValueListener? = null
        ): MaskedTextWatcher {
            // showPlaceholder is not passed, so instances built by create always keep its default
            // of false.
            val callback = MaskedTextWatcher(
                primaryFormat, affineFormats, customNotations, affinityCalculationStrategy,
                autocomplete, editText, watcher, valueListener
            )
            // The instance can serve as both listeners because the parent implements TextWatcher
            // and View.OnFocusChangeListener. The assignment replaces any focus listener the field
            // already had.
            editText.addTextChangedListener(callback)
            editText.onFocusChangeListener = callback
            return callback
        }
    }
}
