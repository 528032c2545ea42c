/*
 * Compound view that inflates a list-item layout into itself and fills its text view from the
 * first attribute of its styleable, so the item text can be set in XML.
 */
package ru.obretec.mobile.ebs.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.Styleable
import ru.obretec.mobile.ebs.android.R

class UnorderedListItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(
                R.layout.view_unordered_list_item,
                this,
                true
        )
        // A missing attribute gives a null string, which leaves the text view empty. recycle sits
        // in finally so the TypedArray is released even if the lookup throws.
        context.obtainStyledAttributes(attrs, Styleable.UnorderedListItemView).apply {
            try {
                // first attribute of the UnorderedListItemView styleable
                findViewById<AppCompatTextView>(Id.view_unordered_list_item_tv)!!.text =
                        getString(0)
            } finally {
                recycle()
            }
        }
    }

}
