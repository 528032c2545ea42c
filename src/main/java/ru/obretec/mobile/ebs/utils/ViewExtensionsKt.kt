/*
 * View helpers that resolve a color resource against the view's context and show or hide several
 * views at once, using GONE when hidden.
 */
package ru.obretec.mobile.ebs.utils

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun View.getColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

fun List<View>.setVisible(isVisible: Boolean) {
    forEach {
        it.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
