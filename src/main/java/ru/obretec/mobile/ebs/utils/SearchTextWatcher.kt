package ru.obretec.mobile.ebs.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Passes the text of one search field to an action on every change. Watching another field first
 * detaches the previous one; unsubscribe detaches it without a replacement.
 */
class SearchTextWatcher {

    private var editText: EditText? = null
    private var textWatcher: TextWatcher? = null

    fun watch(editText: EditText, onTextChanged: (String) -> Unit) {
        unsubscribe()
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                onTextChanged(s?.toString().orEmpty())
            }
        }
        editText.addTextChangedListener(watcher)
        this.editText = editText
        this.textWatcher = watcher
    }

    fun unsubscribe() {
        textWatcher?.let { editText?.removeTextChangedListener(it) }
        textWatcher = null
        editText = null
    }
}
