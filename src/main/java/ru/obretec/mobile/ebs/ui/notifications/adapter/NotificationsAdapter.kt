/*
 * Feeds one RecyclerView with a mixed list of messages, history entries and date headers.
 * getItemViewType maps each item's class to a constant, and onCreateViewHolder turns that constant
 * into a holder. onBindViewHolder then casts the item at that position to the type that holder
 * expects. One listener on NotificationItem is passed to both clickable holders.
 */
package ru.obretec.mobile.ebs.ui.notifications.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.obretec.mobile.ebs.notification.NotificationDateHeader
import ru.obretec.mobile.ebs.notification.NotificationHistory
import ru.obretec.mobile.ebs.notification.NotificationItem
import ru.obretec.mobile.ebs.notification.NotificationMessage

class NotificationsAdapter(
    private var items: List<NotificationItem>,
    private val listener: ((NotificationItem) -> Unit)? = null,
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * The list reference is replaced and notifyDataSetChanged rebinds every visible row, with no
     * per-item change animations.
     */
    fun setItems(items: List<NotificationItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * This when has no else, so it compiles only because these three classes cover every
     * NotificationItem subtype.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is NotificationMessage -> VIEW_TYPE_MESSAGE
        is NotificationHistory -> VIEW_TYPE_HISTORY
        is NotificationDateHeader -> VIEW_TYPE_HEADER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            VIEW_TYPE_MESSAGE -> MessageViewHolder.create(parent, listener)
            VIEW_TYPE_HISTORY -> HistoryViewHolder.create(parent, listener)
            VIEW_TYPE_HEADER -> DateHeaderViewHolder.create(parent)
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    /**
     * The casts hold only while getItemViewType and onCreateViewHolder map each item class to its
     * matching holder. If the two drift apart, binding throws ClassCastException.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is HistoryViewHolder -> holder.bind(items[position] as NotificationHistory)
            is MessageViewHolder -> holder.bind(items[position] as NotificationMessage)
            is DateHeaderViewHolder -> holder.bind(items[position] as NotificationDateHeader)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private companion object {

        /**
         * These values only need to be distinct, since RecyclerView uses them to keep recycled
         * holders apart by kind.
         */
        const val VIEW_TYPE_MESSAGE = 1

        const val VIEW_TYPE_HISTORY = 2

        const val VIEW_TYPE_HEADER = 3
    }
}
