/*
 * Adapts a Kotlin lambda to View.OnClickListener and passes the clicked view through.
 */
package ru.obretec.mobile.ebs.ui.widget

import android.view.View

internal class LambdaClickListener(private val action: (View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        action(v)
    }

}
