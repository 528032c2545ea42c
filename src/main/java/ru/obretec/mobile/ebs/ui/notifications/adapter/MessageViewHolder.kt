/*
 * Shows a free-text notification in the shared item_notification layout. Only the info text and
 * the HH:mm time are filled in. The status and client-type icons are never touched here, so they
 * keep whatever the layout declares.
 */
package ru.obretec.mobile.ebs.ui.notifications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import org.threeten.bp.format.DateTimeFormatter

import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.notification.NotificationMessage

class MessageViewHolder(
    override val containerView: View,
    private val clickListener: ((NotificationMessage) -> Unit)?
) : BaseViewHolder(containerView) {

    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    fun bind(message: NotificationMessage) {

        // The text comes straight from the message, unlike history rows, which look up a string
        // resource.
        containerView.findViewById<AppCompatTextView>(Id.item_notification_info_tv)!!.text = message.info

        containerView.findViewById<AppCompatTextView>(Id.item_notification_time_tv)!!.text =
            timeFormatter.format(message.date)

        // This is rebound on each bind so the listener gets the message now in this row. With a
        // null listener, clicks are ignored.
        itemView.setOnClickListener { clickListener?.invoke(message) }
    }

    companion object {

        fun create(
            parent: ViewGroup,
            clickListener: ((NotificationMessage) -> Unit)?
        ): MessageViewHolder {

            return MessageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification, parent, false),
                clickListener
            )
        }
    }
}
