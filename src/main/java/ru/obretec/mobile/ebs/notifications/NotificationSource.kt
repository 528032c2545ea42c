/*
 * Abstracts where notification messages come from: a full list and a lookup by id.
 */
package ru.obretec.mobile.ebs.notifications

import io.reactivex.Single
import ru.obretec.mobile.ebs.notification.NotificationMessage

interface NotificationSource {

    fun loadNotifications(): Single<List<NotificationMessage>>

    fun findNotification(id: Int): Single<NotificationMessage>
}
