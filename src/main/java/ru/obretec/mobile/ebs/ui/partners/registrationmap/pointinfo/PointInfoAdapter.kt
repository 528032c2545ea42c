/*
 * Shows partner places in a RecyclerView, one row per place with its name, and reports a tapped
 * row through the callback given to the constructor.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.partner.PartnerPlace

class PointInfoAdapter(
    private var items: List<PartnerPlace>,
    private val onItemClick: (item: PartnerPlace) -> Unit
) : RecyclerView.Adapter<PointInfoAdapter.PointInfoViewHolder>() {

    /**
     * The same callback is passed on every bind, so a recycled row reports the place it currently
     * shows, not one it showed earlier.
     */
    override fun onBindViewHolder(holder: PointInfoViewHolder, position: Int) {
        holder.bind(items[position], onItemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointInfoViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_map_point_info_list, parent, false)
        return PointInfoViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    class PointInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: PartnerPlace, onItemClick: (item: PartnerPlace) -> Unit) {
            // The !! throws if the inflated row layout has no view with this id.
            itemView.findViewById<AppCompatTextView>(Id.vItemMapPointInfoListAddress)!!.text = item.name
            itemView.setOnClickListener { onItemClick(item) }
        }

    }

}
