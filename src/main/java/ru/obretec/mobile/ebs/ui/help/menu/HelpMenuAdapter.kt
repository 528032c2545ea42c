/*
 * Feeds AboutMenuItem values into item_menu rows through ListAdapter. submitList diffs each new
 * list against the current one, and only the rows that changed are rebound. Every row binds with
 * the same clickAction given to the constructor.
 */
package ru.obretec.mobile.ebs.ui.help.menu

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.u0.c.menu.AboutMenuItem

class HelpMenuAdapter (
    private val clickAction: (AboutMenuItem) -> Unit
) : ListAdapter<AboutMenuItem, MenuViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(getItem(position), clickAction)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder =
        MenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false))

    private object diffCallback : DiffUtil.ItemCallback<AboutMenuItem>() {
        // Two entries with the same code count as the same row, so a row can move instead of being
        // removed and inserted again.
        override fun areItemsTheSame(oldItem: AboutMenuItem, newItem: AboutMenuItem): Boolean =
            oldItem.code == newItem.code

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: AboutMenuItem, newItem: AboutMenuItem): Boolean =
            oldItem === newItem

    }
}
