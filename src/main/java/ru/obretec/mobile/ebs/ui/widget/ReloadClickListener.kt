/*
 * Lambda-backed click listener that StoriesProgressBar uses for its reload button.
 */
package ru.obretec.mobile.ebs.ui.widget

import android.view.View

internal class ReloadClickListener(private val action: (View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        action(v)
    }

}
