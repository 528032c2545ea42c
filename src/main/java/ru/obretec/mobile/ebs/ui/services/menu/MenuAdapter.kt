/*
 * Shows Account items as menu rows in a RecyclerView. The adapter inflates an item_menu row for
 * each holder and passes each holder its Account and the click callback on bind. ListAdapter
 * compares each submitted list with the previous one through the shared callback below.
 */
package ru.obretec.mobile.ebs.ui.services.menu

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.app.model.accounts.Account

class MenuAdapter(private val onItemClickListener: (Account) -> Unit) :
    ListAdapter<Account, MenuViewHolder>(diffCallback) {

    /**
     * Rows match by account id, so a changed account keeps its row and is only rebound. Contents
     * are compared with ==, which relies on Account's own equals.
     */
    private class MenuDiffCallback : DiffUtil.ItemCallback<Account>() {
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Account, newItem: Account): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: Account, newItem: Account): Boolean {
            return oldItem.id == newItem.id
        }
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(getItem(position), onItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_menu, parent, false)
        return MenuViewHolder(view)
    }

    companion object {
        /**
         * One stateless callback instance serves every adapter.
         */
        private val diffCallback = MenuDiffCallback()
    }
}
