/*
 * Shows FAQ entries in a RecyclerView and picks one of three row holders for each entry by the
 * ordinal of its FaqItemType. getItemViewType reports that ordinal, and onCreateViewHolder maps it
 * back to a layout and holder: TITLE becomes a title row, ITEM becomes an expandable header row,
 * and any other type becomes a footer. The adapter keeps the mutable list it was given, and
 * setItems replaces that list's contents in place before redrawing every row.
 */
package ru.obretec.mobile.ebs.ui.about.faq.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.common.faq.FaqItem
import ru.obretec.mobile.ebs.common.faq.FaqItemType
import ru.obretec.mobile.ebs.ui.about.faq.adapter.holder.FaqFooterViewHolder
import ru.obretec.mobile.ebs.ui.about.faq.adapter.holder.FaqHeaderViewHolder
import ru.obretec.mobile.ebs.ui.about.faq.adapter.holder.FaqTitleViewHolder
import ru.obretec.mobile.ebs.ui.about.faq.adapter.holder.FaqViewHolder

class FaqAdapter(
    private val items: MutableList<FaqItem>
) : RecyclerView.Adapter<FaqViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        return when (viewType) {
            // Both sides use the ordinal, so the mapping stays consistent even if the enum
            // constants are reordered. A type other than TITLE or ITEM falls through to the footer
            // layout.
            FaqItemType.TITLE.ordinal -> FaqTitleViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_faq_title, parent, false)
            )
            FaqItemType.ITEM.ordinal -> FaqHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_faq_header, parent, false)
            )
            else -> FaqFooterViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_faq_footer, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        // The holder here is always the kind created for this position's type, so each holder's
        // bind receives an item of its own kind.
        holder.bind(items[position])
    }

    /**
     * Empties and refills the same list object passed to the constructor, so the caller's list
     * changes too. notifyDataSetChanged then rebinds every visible row, with no per-item
     * animations.
     */
    fun setItems(items: List<FaqItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }
}
