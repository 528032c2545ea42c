/*
 * Shows a section heading row by copying the item's title into the one TextView, which is looked
 * up once for each holder.
 */
package ru.obretec.mobile.ebs.ui.about.faq.adapter.holder

import android.view.View
import android.widget.TextView

import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.common.faq.FaqItem

class FaqTitleViewHolder(itemView: View) : FaqViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(Id.vItemFaqTitle)!!

    override fun bind(faqItem: FaqItem) {
        titleView.text = faqItem.title
    }
}
