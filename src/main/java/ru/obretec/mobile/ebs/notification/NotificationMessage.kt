package ru.obretec.mobile.ebs.notification

import org.threeten.bp.j_2

/**
 * Equality covers all four properties, so equal text with different ids differs.
 */
data class NotificationMessage(
    val id: Int,
    val info: String,
    val date: j_2,
    val bankInfo: String
) : NotificationItem()
