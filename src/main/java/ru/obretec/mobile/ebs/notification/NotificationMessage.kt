/*
 * A NotificationItem carrying an integer id, info and bankInfo strings, and a date.
 */
package ru.obretec.mobile.ebs.notification

import org.threeten.bp.OffsetDateTime

data class NotificationMessage(
    val id: Int,
    val info: String,
    val date: OffsetDateTime,
    val bankInfo: String
) : NotificationItem()
