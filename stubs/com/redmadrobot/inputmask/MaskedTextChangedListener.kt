// Stand-in for the input-mask library (com.redmadrobot:input-mask-android, not served by any registry):
// keeps the text of an EditText formatted by a mask while the user types.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString
import com.redmadrobot.inputmask.model.Notation

open class MaskedTextChangedListener(
    primaryFormat: String,
    affineFormats: List<String> = emptyList(),
    customNotations: List<Notation> = emptyList(),
    private val affinityCalculationStrategy: AffinityCalculationStrategy = AffinityCalculationStrategy.WHOLE_STRING,
    private val autocomplete: Boolean = true,
    private val field: EditText,
    private val listener: TextWatcher? = null,
    private val valueListener: ValueListener? = null,
    rightToLeft: Boolean = false
) : TextWatcher, View.OnFocusChangeListener {

    /** Told after each change: whether all required slots are filled, the extracted and the shown value. */
    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private val primaryMask = Mask(primaryFormat, customNotations, rightToLeft)
    private val affineMasks = affineFormats.map { Mask(it, customNotations, rightToLeft) }
    private var afterText = ""
    private var caretPosition = 0
    private var editing = false

    /** The mask that fits [text] best; the primary one on a tie. */
    private fun pickMask(text: String): Mask {
        var best = primaryMask
        var bestAffinity = affinityCalculationStrategy.calculateAffinity(primaryMask, text)
        for (mask in affineMasks) {
            val affinity = affinityCalculationStrategy.calculateAffinity(mask, text)
            if (affinity > bestAffinity) {
                best = mask
                bestAffinity = affinity
            }
        }
        return best
    }

    /** Puts [text] into [field] through the mask and returns the result. */
    open fun setText(text: String, field: EditText): Mask.Result {
        val result = pickMask(text).apply(CaretString(text, text.length), autocomplete)
        afterText = result.formattedText.string
        caretPosition = result.formattedText.caretPosition
        if (!editing) {
            editing = true
            field.setText(afterText)
            field.setSelection(caretPosition.coerceIn(0, field.text.length))
            editing = false
        }
        valueListener?.onTextChanged(result.complete, result.extractedValue, afterText)
        return result
    }

    /** Puts [text] into the field of this listener through the mask. */
    fun setText(text: String) {
        setText(text, field)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        listener?.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        if (!editing) {
            val isDeletion = before > 0 && count == 0
            val typed = text.toString()
            val result = pickMask(typed).apply(CaretString(typed, start + count), autocomplete && !isDeletion)
            afterText = result.formattedText.string
            caretPosition = if (isDeletion) start.coerceAtMost(afterText.length) else result.formattedText.caretPosition
            valueListener?.onTextChanged(result.complete, result.extractedValue, afterText)
        }
        listener?.onTextChanged(text, start, before, count)
    }

    override fun afterTextChanged(edit: Editable?) {
        if (!editing) {
            editing = true
            // field.setText re-enters this watcher. The editing flag skips the reformat, yet the
            // wrapped listener still gets a nested round of callbacks, and the Editable later
            // passed to it is no longer the field's text. The library instead detaches the watcher
            // and replaces the text inside edit, so the wrapped listener sees neither.
            field.setText(afterText)
            field.setSelection(caretPosition.coerceIn(0, field.text.length))
            editing = false
        }
        listener?.afterTextChanged(edit)
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (autocomplete && hasFocus && field.text.isEmpty()) {
            setText("", field)
        }
    }
}
