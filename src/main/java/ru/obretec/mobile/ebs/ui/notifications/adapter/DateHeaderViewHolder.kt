/*
 * Shows a date header row by inflating item_notification_date_header and writing a single text
 * built from the notifications_header_date_format string. That format gets the formatted date and
 * the capitalized weekday name as its two arguments.
 */
package ru.obretec.mobile.ebs.ui.notifications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import org.threeten.bp.format.DateTimeFormatter

import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.notification.NotificationDateHeader

class DateHeaderViewHolder(
    override val containerView: View
) : BaseViewHolder(containerView) {

    /**
     * ofPattern without a locale uses the default locale, so month and weekday names follow the
     * device language.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy")
    private val dayOfWeekFormatter = DateTimeFormatter.ofPattern("EEEE")

    fun bind(header: NotificationDateHeader) {
        // The !! throws if the inflated layout has no view with this id.
        val headerView = containerView.findViewById<AppCompatTextView>(Id.item_notification_header_tv)!!
        headerView.text =
            headerView.context.getString(
                R.string.notifications_header_date_format,
                dateFormatter.format(header.date),
                dayOfWeekFormatter.format(header.date).capitalize()
            )
    }

    companion object {

        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row view itself.
         */
        fun create(
            parent: ViewGroup
        ): DateHeaderViewHolder {

            return DateHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification_date_header, parent, false)
            )
        }
    }
}
