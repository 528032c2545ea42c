/*
 * Holds one item_menu row. bind sets the text from the item's string resource and replaces the
 * row's click listener, so a recycled row reports only its latest item.
 */
package ru.obretec.mobile.ebs.ui.help.menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_menu.*
import ru.obretec.mobile.ebs.u0.c.menu.AboutMenuItem

class MenuViewHolder(
    override val containerView: View,
) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    fun bind(item: AboutMenuItem, clickAction: (AboutMenuItem) -> Unit) {
        vMenuImageTextImageView.text = containerView.context.getString(item.titleRes)
        itemView.setOnClickListener { clickAction(item) }
    }
}
