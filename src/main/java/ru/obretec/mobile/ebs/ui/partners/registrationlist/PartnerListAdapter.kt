/*
 * Shows a mixed list of partner place rows and distance rows in a RecyclerView. getItemViewType
 * maps each item's class to a view type, onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder binds according to the holder's class. Only partner rows get the click
 * callback, which receives the row's PartnerPlace. The whole list is replaced through setItems,
 * and nothing is diffed.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.partner.PartnerPlace
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.DistanceViewHolder
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.ListItemType
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.PartnerItemViewHolder
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.DistanceViewItem
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.PartnerListItem
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.PartnerPlaceViewItem
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.PartnerViewHolder

class PartnerListAdapter(
    private var items: List<PartnerListItem>,
    private val onItemClick: (PartnerPlace) -> Unit
) : RecyclerView.Adapter<PartnerItemViewHolder>() {

    /**
     * Keeps the given list and signals that all data changed, so every visible row is rebound and
     * no per-item animations run.
     */
    fun setItems(items: List<PartnerListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Anything that is neither a place nor a distance item gets the NONE type, which
     * onCreateViewHolder handles in its else branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is PartnerPlaceViewItem -> ListItemType.PARTNER_VIEW_ITEM.viewType
            is DistanceViewItem -> ListItemType.LETTER_VIEW_ITEM.viewType
            else -> ListItemType.NONE.viewType
        }
    }

    override fun onBindViewHolder(holder: PartnerItemViewHolder, position: Int) {
        val item = items[position]
        // Every holder other than PartnerViewHolder is bound as a distance row. The cast throws
        // ClassCastException if the item at that position is not a DistanceViewItem.
        when (holder) {
            is PartnerViewHolder -> holder.bindPlace(item as PartnerPlaceViewItem, onItemClick)
            else -> holder.bindDistance(item as DistanceViewItem)
        }
    }

    /**
     * Only PARTNER_VIEW_ITEM gets the partner layout, and both LETTER_VIEW_ITEM and NONE produce a
     * DistanceViewHolder. Rows are inflated with attachToRoot false because RecyclerView attaches
     * them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerItemViewHolder {
        val viewHolderItem: PartnerItemViewHolder
        if (viewType == ListItemType.PARTNER_VIEW_ITEM.viewType) {
            viewHolderItem = PartnerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_partner_partners_list, parent, false)
            )
        } else {
            viewHolderItem = DistanceViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_distance_partners_list, parent, false)
            )
        }
        return viewHolderItem
    }

}
