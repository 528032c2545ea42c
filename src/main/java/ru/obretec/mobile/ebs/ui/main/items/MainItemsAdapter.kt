/*
 * Shows OfferItem values in a RecyclerView, with one of three row layouts per item.
 * getItemViewType maps each OfferItem subtype to a code from 1 to 3, and onCreateViewHolder maps
 * that code back to the matching holder. onBindViewHolder fills in only real offers, because
 * loading and empty rows are fixed layouts. New lists arrive through submitItems and are handed to
 * ListAdapter, which diffs them by id and then by equality.
 */
package ru.obretec.mobile.ebs.ui.main.items

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import ru.obretec.mobile.ebs.stories.dto.OfferItem

class MainItemsAdapter(
    private val onItemClickListener: (OfferItem.Offer) -> Unit
) : ListAdapter<OfferItem, ContainerViewHolder>(getDiffCallback()) {

    override fun onBindViewHolder(holder: ContainerViewHolder, position: Int) {
        when (holder) {
            is OfferViewHolder -> {
                // The cast holds because an OfferViewHolder is created only for code 1, which
                // getItemViewType returns only for OfferItem.Offer, and RecyclerView reuses a
                // holder only for the same view type.
                holder.bind(getItem(position) as OfferItem.Offer, onItemClickListener)
            }
            is OfferPlaceholderViewHolder -> {
                return
            }
            is OfferErrorViewHolder -> {
                return
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContainerViewHolder {
        // These codes must match the ones getItemViewType returns; any other code throws.
        return when (viewType) {
            1 -> OfferViewHolder.create(parent)
            2 -> OfferPlaceholderViewHolder.create(parent)
            3 -> OfferErrorViewHolder.create(parent)
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    fun submitItems(items: List<OfferItem>) {
        submitList(items)
    }

    override fun getItemViewType(position: Int): Int {
        // There is no else branch, so this compiles only while the three cases cover every
        // OfferItem; a new subtype must be mapped here.
        return when (getItem(position)) {
            is OfferItem.Offer -> 1
            is OfferItem.LoadingOffer -> 2
            is OfferItem.EmptyOffer -> 3
        }
    }

    companion object {
        private fun getDiffCallback(): DiffUtil.ItemCallback<OfferItem> {
            return object : DiffUtil.ItemCallback<OfferItem>() {
                /**
                 * areContentsTheSame compares whole items with equals.
                 */
                override fun areContentsTheSame(oldItem: OfferItem, newItem: OfferItem): Boolean {
                    return oldItem == newItem
                }

                /**
                 * areItemsTheSame matches items by id only.
                 */
                override fun areItemsTheSame(oldItem: OfferItem, newItem: OfferItem): Boolean {
                    // When ids match, DiffUtil treats the row as kept or moved instead of removed
                    // and inserted, and then areContentsTheSame decides whether it is rebound.
                    return oldItem.id == newItem.id
                }
            }
        }
    }

}
