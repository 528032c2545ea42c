/*
 * Lists route apps in a RecyclerView and shows each app's name from its string resource. The
 * tapped app is passed to the click callback. The list is fixed when the adapter is constructed.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R

class RouteAppAdapter(
    private val items: List<RouteApp>,
    private val onItemClickListener: (item: RouteApp) -> Unit
) : RecyclerView.Adapter<RouteAppAdapter.RouteAppViewHolder>() {

    override fun onBindViewHolder(holder: RouteAppViewHolder, position: Int) {
        holder.bind(item = items[position], onItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteAppViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_route_app, parent, false)
        return RouteAppViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The holder is declared inner, so it keeps a reference to its adapter, but bind uses only its
     * own parameters.
     */
    inner class RouteAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: RouteApp, onItemClickListener: (item: RouteApp) -> Unit) {
            // With an Int, setText looks up that string resource id. The !! throws if the row
            // layout has no view with this id.
            itemView.findViewById<AppCompatTextView>(Id.vItemRouteAppName)!!.setText(item.nameResId)
            itemView.setOnClickListener { onItemClickListener(item) }
        }

    }

}
