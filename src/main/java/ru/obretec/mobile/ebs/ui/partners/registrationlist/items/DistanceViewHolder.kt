/*
 * Binds a distance header row by setting its title to the text resource of the item's distance
 * bucket; the title view must exist in the layout, or the non-null assertion throws.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationlist.items

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import ru.obretec.mobile.ebs.Id

class DistanceViewHolder(itemView: View): PartnerItemViewHolder(itemView) {
    
    override fun bindDistance(distanceViewItem: DistanceViewItem) {
        itemView.findViewById<AppCompatTextView>(Id.vPartnersListItemTitle)!!
            .setText(distanceViewItem.distanceType.textRes)
    }
}
