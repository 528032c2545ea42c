/*
 * Binds a partner place row: name and address come from the indexed place, the distance label is
 * chosen by range, a click returns the place to the caller, and the divider follows the item's
 * flag.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationlist.items

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.extensions.toVisibleOrGone
import ru.obretec.mobile.ebs.partner.PartnerPlace

class PartnerViewHolder(itemView: View): PartnerItemViewHolder(itemView) {

    override fun bindPlace(partnerPlaceViewItem: PartnerPlaceViewItem, onItemClick: (PartnerPlace) -> Unit) {
        with(partnerPlaceViewItem.partnerPlaceIndex) {
            itemView.findViewById<AppCompatTextView>(Id.vPartnerPartnersListItemName)!!
                .text = item.name
            itemView.findViewById<AppCompatTextView>(Id.vPartnerPartnersListItemAddress)!!
                .text = item.address

            // A distance of zero or less clears the label text but does not change its visibility.
            if (distance > 0) {
                // A value of 20000 or more hides the label; a later bind with a smaller value
                // shows it again through toVisible.
                if (distance >= 20_000) {
                    itemView.findViewById<AppCompatTextView>(Id.vPartnerPartnersListItemDistance)!!.toGone()
                } else {
                    // Above 1000 the value is divided by 1000 and formatted with the km string; up
                    // to and including 1000 it is converted to an integer and formatted with the
                    // metre string.
                    val distanceText = if (distance > 1_000) {
                        itemView.context.getString(R.string.partners_list_distance_km_text).format(distance / 1000)
                    } else {
                        itemView.context.getString(R.string.partners_list_distance_m_text).format(distance.toInt())
                    }
                    itemView.findViewById<AppCompatTextView>(Id.vPartnerPartnersListItemDistance)!!.run {
                        toVisible()
                        text = distanceText
                    }
                }
            } else {
                itemView.findViewById<AppCompatTextView>(Id.vPartnerPartnersListItemDistance)!!.text = null
            }
            itemView.setOnClickListener {
                onItemClick(item)
            }

            itemView.findViewById<View>(Id.vPartnerPartnersListItemDivider)!!.toVisibleOrGone(partnerPlaceViewItem.showDivider)
        }
    }
}
