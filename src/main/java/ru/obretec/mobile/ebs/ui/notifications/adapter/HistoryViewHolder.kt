/*
 * Shows one history entry in the shared item_notification layout. The operation type and the
 * status flag choose the info text. The time is formatted as HH:mm, and the status flag also picks
 * a success or fail icon. An optional client-type icon is shown or hidden on every bind, and a
 * click hands the bound entry to the optional listener.
 */
package ru.obretec.mobile.ebs.ui.notifications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import org.threeten.bp.format.DateTimeFormatter

import app.person.model.PersonOperation

import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.notification.NotificationHistory

class HistoryViewHolder(
    override val containerView: View,
    private val clickListener: ((NotificationHistory) -> Unit)?
) : BaseViewHolder(containerView) {

    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    fun bind(history: NotificationHistory) {

        // This when is used as an expression with no else branch, so the compiler demands that
        // these three branches cover every PersonOperation value. Adding a value means adding a
        // matching pair of strings here.
        val type = when (history.operationType) {
            PersonOperation.REGISTRATION -> {
                if (history.status) {
                    R.string.notifications_history_registration_successful
                } else {
                    R.string.notifications_history_registration_unsuccessful
                }
            }
            PersonOperation.ADAPTATION -> {
                if (history.status) {
                    R.string.notifications_history_adaptation_successful
                } else {
                    R.string.notifications_history_adaptation_unsuccessful
                }
            }
            PersonOperation.VERIFICATION -> {
                if (history.status) {
                    R.string.notifications_history_verification_successful
                } else {
                    R.string.notifications_history_verification_unsuccessful
                }
            }
        }

        containerView.findViewById<AppCompatTextView>(Id.item_notification_info_tv)!!.text =
            containerView.context.getString(type)

        // A 24-hour clock with two digits each, so a quarter past nine in the evening shows as
        // 21:15.
        containerView.findViewById<AppCompatTextView>(Id.item_notification_time_tv)!!.text =
            timeFormatter.format(history.date)


        val statusIconResId = if (history.status) {
            R.drawable.v2_vd_ic_notification_success
        } else {
            R.drawable.v2_vd_ic_notification_fail
        }

        containerView.findViewById<ImageView>(Id.item_notification_status_icon_iv)!!
            .setImageResource(statusIconResId)


        // A zero resource id means there is no client type icon to show
        val clientTypeResId = history.clientType.iconRes
        // Both branches set visibility and the drawable because holders are recycled. Without the
        // else branch, a row with no client type would still show the icon left from an earlier
        // entry.
        if(clientTypeResId != 0) {

            containerView.findViewById<ImageView>(Id.item_notification_client_type_iv)!!.toVisible()

            containerView.findViewById<ImageView>(Id.item_notification_client_type_iv)!!
                .setImageResource(clientTypeResId)
        } else {

            containerView.findViewById<ImageView>(Id.item_notification_client_type_iv)!!.toGone()
            containerView.findViewById<ImageView>(Id.item_notification_client_type_iv)!!
                .setImageDrawable(null)
        }

        // The listener is set again on every bind, so the click reports the entry bound now, not
        // the one from an earlier bind. With a null listener the click does nothing.
        itemView.setOnClickListener { clickListener?.invoke(history) }
    }

    companion object {

        /**
         * Uses the same item_notification layout as MessageViewHolder, so both depend on the same
         * view ids.
         */
        fun create(
            parent: ViewGroup,
            clickListener: ((NotificationHistory) -> Unit)?
        ): HistoryViewHolder {

            return HistoryViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification, parent, false),
                clickListener
            )
        }
    }
}
