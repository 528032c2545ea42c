/*
 * Common base that lets the adapter keep any FAQ row holder and fill it through a single bind
 * call.
 */
package ru.obretec.mobile.ebs.ui.about.faq.adapter.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ru.obretec.mobile.ebs.common.faq.FaqItem

abstract class FaqViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(faqItem: FaqItem)
}
