/*
 * A NotificationItem that carries nothing but a date.
 */
package ru.obretec.mobile.ebs.notification

import org.threeten.bp.OffsetDateTime

data class NotificationDateHeader(
    val date: OffsetDateTime
) : NotificationItem()
