/*
 * Contract for the notification feed, the details of one notification by id, and a feed built from
 * person records.
 */
package ru.obretec.mobile.ebs.feature.interactor.notification

import io.reactivex.Single
import ru.obretec.mobile.ebs.notification.NotificationItem
import ru.obretec.mobile.ebs.notification.NotificationMessage

interface Feed {

  fun getNotifications(): Single<List<NotificationItem>>

  fun getNotificationDetails(notificationId: Int): Single<NotificationMessage>

  fun getPersonItems(): Single<List<NotificationItem>>

}
