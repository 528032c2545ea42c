/*
 * A NotificationItem holding an operation type, a date, a client platform and a status flag that
 * can change after construction.
 */
package ru.obretec.mobile.ebs.notification

import org.threeten.bp.OffsetDateTime
import app.person.model.PersonOperation

data class NotificationHistory(
    val operationType: PersonOperation,
    val date: OffsetDateTime,
    val clientType: NotificationPlatform,
    var status: Boolean
) : NotificationItem()
