/*
 * Builds flat notification lists in which each day's entries follow a NotificationDateHeader. Both
 * feeds share the same group, prefix and flatten steps, and person records are first mapped into
 * NotificationHistory.
 */
package ru.obretec.mobile.ebs.feature.interactor.notification

import io.reactivex.Single
import app.rx.RxAdapters
import app.rx.Schedulers
import app.rx.applySchedulers
import app.person.source.PersonSource
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.temporal.ChronoUnit
import ru.obretec.mobile.ebs.notification.NotificationDateHeader
import ru.obretec.mobile.ebs.notification.NotificationHistory
import ru.obretec.mobile.ebs.notification.NotificationItem
import ru.obretec.mobile.ebs.notification.NotificationMessage
import ru.obretec.mobile.ebs.notification.NotificationPlatform
import ru.obretec.mobile.ebs.notifications.NotificationSource

class FeedImpl(
  private val notificationRepository: NotificationSource,
  private val personInteractor: PersonSource,
  private val schedulersProvider: Schedulers
) : Feed {

  // Groups items by day and puts a date header before each day's items
  override fun getNotifications(): Single<List<NotificationItem>> {
    // groupBy keeps days in first-seen order. For example, entries at 10:00 and 15:00 on one day
    // and 09:00 the next give [header, 10:00, 15:00, header, 09:00]. Keys also compare the offset,
    // and an empty source gives an empty list with no headers.
    return notificationRepository.loadNotifications()
        .map { it.groupBy { it.date.truncatedTo(ChronoUnit.DAYS) } }
        .map { it.map { entry -> listOf<NotificationItem>(NotificationDateHeader(entry.key)) + entry.value } }
        .map { it.flatten() }
        .let(RxAdapters::adaptSingle)
        .applySchedulers(schedulersProvider)
  }

  override fun getNotificationDetails(notificationId: Int): Single<NotificationMessage> {
    return notificationRepository.findNotification(notificationId)
        .let(RxAdapters::adaptSingle)
        .applySchedulers(schedulersProvider)
  }

  override fun getPersonItems(): Single<List<NotificationItem>> {
    // A record without a date gets the current time, so it lands under today's header. The mapping
    // runs after observeOn with io(), and results arrive on ui().
    return personInteractor.fetchPersons()
        .observeOn(schedulersProvider.io())
        .map {
          it.map { item ->
            NotificationHistory(
                item.operationType,
                item.date ?: OffsetDateTime.now(),
                NotificationPlatform.fromValue(item.clientType),
                item.status
            )
          }
        }
        .map { items -> items.groupBy { it.date.truncatedTo(ChronoUnit.DAYS) } }
        .map { it.map { entry -> listOf<NotificationItem>(NotificationDateHeader(entry.key)) + entry.value } }
        .map { it.flatten() }
        .let(RxAdapters::adaptSingle)
        .observeOn(schedulersProvider.ui())
  }
}
