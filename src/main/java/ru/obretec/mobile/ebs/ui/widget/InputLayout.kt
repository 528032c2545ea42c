/*
 * Wraps a title, an input field and an error label, all inflated from one layout and configured
 * from XML attributes. Setting errorText shows or hides the error label and switches the input's
 * background tint. A text watcher clears the error on every edit, including programmatic ones, and
 * darkens the title while the field is empty. The input's text is saved and restored through this
 * view's own SavedState, not through the EditText.
 */
package ru.obretec.mobile.ebs.ui.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.view_input_layout.view.*
import ru.obretec.mobile.ebs.Styleable
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.toInvisible
import ru.obretec.mobile.ebs.extensions.toVisible

class InputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var titleText: String? = null
        set(value) {
            field = value
            vTitle.text = value
        }

    var hintText: String? = null
        set(value) {
            field = value
            vInput.hint = value
        }

    var errorText: String? = null
        set(value) {
            field = value

            // Null and empty both count as no error: the label is hidden but keeps its space, and
            // the normal tint comes back.
            if (value.isNullOrEmpty()) {
                vErrorText.text = null
                vErrorText.toInvisible()
                setInputBgTint(R.color.v2_col_tint_input_layout)
            }
            else {

                vErrorText.text = value

                setInputBgTint(R.color.v2_col_tint_input_layout_err)
                vErrorText.toVisible()
            }
        }

    val editText: EditText
        get() = vInput

    val text: String
        get() = vInput.text.toString()

    init {

        this.addView(
            inflate(
                context,
                R.layout.view_input_layout,
                null
            ),
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )

        // Saving is turned off for the inner field, so several InputLayouts on one screen, whose
        // inner fields share the layout's id, do not restore each other's text. This view saves
        // the text instead.
        this.isSaveEnabled = true
        this.vInput.isSaveEnabled = false
        this.vInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Also runs on setText and on restore, so any text change removes an error that is
                // shown.
                clearError()
                if (vInput.text.isNullOrEmpty()) {
                    vTitle.setTextColor(ContextCompat.getColor(context, R.color.col_text_black))
                } else {
                    vTitle.setTextColor(ContextCompat.getColor(context, R.color.col_text_gray))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Установка кастомных аттрибутов для вью
        context.obtainStyledAttributes(attrs, Styleable.InputLayout).apply {
            try {
                titleText = getString(6)
                hintText = getString(3)
                // -1 marks a missing attribute. Otherwise the input's filters are replaced by a
                // single length filter of that many characters.
                getInt(0, -1).also {
                    if (it != -1) {
                        vInput.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(it)))
                    }
                }

                getInt(2, InputType.TYPE_NULL).also {
                    if (it != InputType.TYPE_NULL) {
                        vInput.inputType = it
                    }
                }

                // Runs after inputType, so a non-blank digits string replaces the input type with
                // that of the DigitsKeyListener.
                getString(1)?.also {
                    if (it.isNotBlank()) {
                        vInput.keyListener = DigitsKeyListener.getInstance(it)
                    }
                }

                // Runs after the input type and digits steps, so a non-editable field ends with
                // TYPE_NULL whatever those steps set.
                this@InputLayout.setNotEditable(getBoolean(4, false))
                this@InputLayout.setSingleLine(getBoolean(5, false))
            } finally {
                recycle()
            }
        }
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        vInput.addTextChangedListener(textWatcher)
    }

    /**
     * Сброс текста ошибки
     */
    fun clearError() {
        errorText = null
        vErrorText.toInvisible()
        setInputBgTint(R.color.v2_col_tint_input_layout)
    }

    /**
     * Восстановление состояния вью из bundle
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state of any other type gives null here, and the input is then emptied.
        val ss = state as? SavedState
        super.onRestoreInstanceState(ss?.superState)

        vInput.setText(ss?.text)
    }

    /**
     * Сохранение состояния вью в bundle
     */
    override fun onSaveInstanceState(): Parcelable? {

        val ss = SavedState(super.onSaveInstanceState())
        ss.text = vInput.text?.toString()

        return ss
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The listener goes to the inner views, not to this view itself, so taps on the field
        // reach it. Null entries are skipped, and a null listener clears the listener on all of
        // them.
        val viewsToSetClickListener = listOf<View?>(
            view_input_layout_root,
            vTitle,
            vInput,
            vErrorText
        )

        viewsToSetClickListener.forEach { view ->
            view?.setOnClickListener(l)
        }
    }

    /**
     * Для внешнего вызова установки текста
     */
    fun setText(value: String) {
        vInput.setText(value)
    }

    private fun setInputBgTint(@ColorRes colorId: Int) {
        vInput.backgroundTintList = ContextCompat.getColorStateList(context, colorId)
    }

    /**
     * false only turns the cursor and long click back on. Clickability, IME options and input type
     * are left as they are.
     */
    private fun setNotEditable(isNotEditable: Boolean) {
        this.vInput.apply {
            isCursorVisible = !isNotEditable
            isLongClickable = !isNotEditable

            if (isNotEditable) {
                isClickable = true
                imeOptions = EditorInfo.IME_ACTION_NONE
                inputType = InputType.TYPE_NULL
            }
        }
    }

    private fun setSingleLine(isSingleLine: Boolean) {
        vInput.apply {
            // Resolves to the EditText's own method, because inside apply the field is the nearest
            // receiver, not this private function.
            setSingleLine(isSingleLine)
            if (isSingleLine) {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
        }
    }

    class SavedState : BaseSavedState {

        var text: String? = null

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Reads in the order writeToParcel writes: the superclass state first, then the text.
         */
        private constructor(parcels: Parcel?)  : super(parcels) {
            text = parcels?.readString()
        }

        override fun writeToParcel(destination: Parcel, flags: Int) {
            super.writeToParcel(destination, flags)
            destination?.writeString(text)
        }

        /**
         * Named CREATOR so that Kotlin emits the static CREATOR field that Parcelable lookup
         * expects.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(source: Parcel): SavedState {
                return SavedState(source)
            }

            override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)

        }
    }
}
