package ru.obretec.mobile.ebs.ui.main.items

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import ru.obretec.mobile.ebs.model.entity.main.BaseOffer

class MainItemsAdapter(
    private val onItemClickListener: (BaseOffer.Offer) -> Unit
) : ListAdapter<BaseOffer, ContainerViewHolder>(getDiffCallback()) {

    override fun onBindViewHolder(holder: ContainerViewHolder, position: Int) {
        when (holder) {
            is OfferViewHolder -> {
                // This cast holds only while view type 1 is given to Offer items alone in
                // getItemViewType.
                holder.bind(getItem(position) as BaseOffer.Offer, onItemClickListener)
            }
            is OfferPlaceholderViewHolder -> {
                // Placeholder and error rows are static layouts with nothing to bind.
                return
            }
            is OfferErrorViewHolder -> {
                return
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContainerViewHolder {
        // These numbers must match getItemViewType; any other value throws.
        return when (viewType) {
            1 -> OfferViewHolder.create(parent)
            2 -> OfferPlaceholderViewHolder.create(parent)
            3 -> OfferErrorViewHolder.create(parent)
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    /**
     * ListAdapter ignores a list that is the same instance as the current one, so pass a new list
     * rather than mutating and resubmitting.
     */
    fun submitItems(items: List<BaseOffer>) {
        submitList(items)
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is BaseOffer.Offer -> 1
            is BaseOffer.LoadingOffer -> 2
            is BaseOffer.EmptyOffer -> 3
        }
    }

    companion object {
        private fun getDiffCallback(): DiffUtil.ItemCallback<BaseOffer> {
            return object : DiffUtil.ItemCallback<BaseOffer>() {
                /**
                 * a compares whole items with equals.
                 */
                override fun a(oldItem: BaseOffer, newItem: BaseOffer): Boolean {
                    return oldItem == newItem
                }

                /**
                 * b matches items by id only.
                 */
                override fun b(oldItem: BaseOffer, newItem: BaseOffer): Boolean {
                    return oldItem.id == newItem.id
                }
            }
        }
    }

}
