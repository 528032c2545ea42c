package ru.obretec.mobile.ebs.notifications

import io.reactivex.Single
import ru.obretec.mobile.ebs.notification.NotificationItem

interface NotificationSource {

    fun loadNotifications(): Single<List<NotificationItem.NotificationMessage>>

    fun findNotification(id: Int): Single<NotificationItem.NotificationMessage>
}
