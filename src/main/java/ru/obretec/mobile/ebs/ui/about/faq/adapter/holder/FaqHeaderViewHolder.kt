/*
 * Binds an expandable FAQ question row. The question is set as plain text built from unescaped
 * HTML, and the answer is set as styled HTML with tappable links. The answer is shown only while
 * the item's expanded flag is set. Tapping the row animates the arrow and flips that flag on the
 * FaqItem itself, so the state survives view recycling and later rebinds.
 */
package ru.obretec.mobile.ebs.ui.about.faq.adapter.holder

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.common.faq.FaqItem
import ru.obretec.mobile.ebs.text_ui.HtmlUtils
import ru.obretec.mobile.ebs.ui.widget.ImageTextImageView
import ru.obretec.mobile.ebs.extensions.isGone
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.extensions.toGoneOrVisible
import ru.obretec.mobile.ebs.extensions.toVisibleOrGone

class FaqHeaderViewHolder(
    itemView: View
) : FaqViewHolder(itemView) {

    private val parentTitle: ImageTextImageView = itemView.findViewById(Id.vItemFaqParentTitle)!!
    private val childTitle: TextView = itemView.findViewById(Id.vItemFaqChildTitle)!!
    private val topDivider: View = itemView.findViewById(Id.vItemFaqHeaderTopDivider)!!

    override fun bind(faqItem: FaqItem) {
        // toString drops the spans, so the question shows as plain text; the answer below keeps
        // its Spanned value so that LinkMovementMethod can make its links clickable.
        parentTitle.text = HtmlUtils.toSpanned(
            HtmlUtils.unescapeHtml(faqItem.content?.parentTitle.nullToEmpty())
        ).toString()
        childTitle.text = HtmlUtils.toSpanned(
            HtmlUtils.unescapeHtml(faqItem.content?.childTitle.nullToEmpty())
        )
        childTitle.movementMethod = LinkMovementMethod.getInstance()
        // The divider's visibility depends on whether this item's position is 0.
        topDivider.toGoneOrVisible(faqItem.position == 0)
        bindChildTitle(faqItem)
        // Sets the arrow without animation so that a recycled view matches this item: the arrow is
        // at -90 degrees when the answer is visible and at 0 when it is gone.
        parentTitle.rightImageView.rotation = if (childTitle.isGone()) 0f else -90f
        itemView.setOnClickListener {
            // The arrow is toggled before the flag flips, so it reads the old visibility: a gone
            // answer animates the arrow to -90, the opened state.
            toggleArrow()
            faqItem.expanded = !faqItem.expanded
            bindChildTitle(faqItem)
        }
    }

    private fun bindChildTitle(faqItem: FaqItem) {
        childTitle.toVisibleOrGone(faqItem.expanded)
    }

    private fun toggleArrow() {
        val toDegrees = if (childTitle.isGone()) -90f else 0f
        parentTitle.rightImageView
            .animate()
            .rotation(toDegrees)
    }
}
