/*
 * Base holder for partner list rows: both bind hooks do nothing by default, so each subclass
 * overrides only the hook for its own kind of item.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationlist.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.obretec.mobile.ebs.partner.PartnerPlace

abstract class PartnerItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    open fun bindDistance(distanceViewItem: DistanceViewItem) {}
    open fun bindPlace(partnerPlaceViewItem: PartnerPlaceViewItem, onItemClick: (PartnerPlace) -> Unit) {}
}
