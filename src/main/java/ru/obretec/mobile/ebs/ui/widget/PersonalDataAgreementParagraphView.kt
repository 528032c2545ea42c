/*
 * Shows a titled paragraph whose title and message come from XML attributes, and exposes the
 * message view so callers can change it later.
 */
package ru.obretec.mobile.ebs.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.view_personal_agreement_paragraph.view.*
import ru.obretec.mobile.ebs.Styleable
import ru.obretec.mobile.ebs.android.R

class PersonalDataAgreementParagraphView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val messageView: AppCompatTextView
        get() = view_personal_agreement_paragraph_message

    init {
        // Attached to this view, so the layout's children become direct children of the
        // ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.view_personal_agreement_paragraph, this, true)

        context.obtainStyledAttributes(attrs, Styleable.PersonalDataAgreementParagraphView).apply {
            try {
                // A missing attribute yields null, which leaves the text empty.
                view_personal_agreement_paragraph_title.text = getString(1)
                view_personal_agreement_paragraph_message.text = getString(0)
            } finally {
                recycle()
            }
        }
    }
}
