package ru.obretec.mobile.ebs.text_ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /**
     * With a null activity, the cast below fails and the failure is caught, so nothing is hidden.
     */
    fun hideKeyboard(activity: Activity?, view: View? = null) {
        try {
            // Falls back to the currently focused view when no view is given
            (view ?: activity?.currentFocus)?.let {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Flags 0 means no extra hide conditions.
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
    }
}
