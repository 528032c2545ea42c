/*
 * Holds the footer row; its layout is shown as inflated, with nothing bound from the item.
 */
package ru.obretec.mobile.ebs.ui.about.faq.adapter.holder

import android.view.View

import ru.obretec.mobile.ebs.common.faq.FaqItem

class FaqFooterViewHolder(itemView: View) : FaqViewHolder(itemView) {
    override fun bind(faqItem: FaqItem) {}
}
