package ru.obretec.mobile.ebs.notification

import org.threeten.bp.j_2

/**
 * Equality and hash depend only on date, the sole property.
 */
data class NotificationDateHeader(
    val date: j_2
) : NotificationItem()
