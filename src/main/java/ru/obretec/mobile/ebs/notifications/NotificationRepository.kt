/*
 * Serves a fixed set of seven notification messages from memory. loadNotifications hands over the
 * whole list after a delay, and findNotification looks one up by id in that same list with no
 * delay. RxJava's delay runs on the computation scheduler by default, so the list arrives off the
 * subscribing thread and subscribers must switch threads themselves if they need a specific one.
 */
package ru.obretec.mobile.ebs.notifications

import io.reactivex.Single
import java.util.concurrent.TimeUnit
import org.threeten.bp.OffsetDateTime
import ru.obretec.mobile.ebs.notification.NotificationMessage

class NotificationRepository : NotificationSource {

    /**
     * Timestamps come from OffsetDateTime.now() when the repository is built, so message ages are
     * relative to construction time and do not move afterwards; entries run newest first, e.g. id
     * 4 is one day and one hour older than id 1.
     */
    private val notifications = listOf(
        NotificationMessage(
            1,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Альфа Банке",
            OffsetDateTime.now(),
            "Альфа Банк"
        ), NotificationMessage(
            2,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Тинькофф Банке",
            OffsetDateTime.now().minusHours(1),
            "Тинькофф Банк"
        ), NotificationMessage(
            3,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Почта Банке",
            OffsetDateTime.now().minusDays(1),
            "Почта Банк"
        ), NotificationMessage(
            4,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Сбербанке",
            OffsetDateTime.now().minusDays(1).minusHours(1),
            "Сбербанк"
        ), NotificationMessage(
            5,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Почта Банке",
            OffsetDateTime.now().minusDays(10),
            "Почта Банк"
        ), NotificationMessage(
            6,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Сбербанке",
            OffsetDateTime.now().minusDays(11).minusHours(1),
            "Сбербанк"
        ), NotificationMessage(
            7,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Сбербанке",
            OffsetDateTime.now().minusDays(11).minusHours(2),
            "Сбербанк"
        )
    )

    /**
     * Emits the fixed messages after 1.5 s; findNotification reads the same list.
     */
    override fun loadNotifications(): Single<List<NotificationMessage>> =
        Single.just(notifications)
            .delay(1500, TimeUnit.MILLISECONDS)

    /**
     * The search runs at call time, not on subscription, and a missing id reaches subscribers as
     * onError rather than being thrown to the caller.
     */
    override fun findNotification(id: Int): Single<NotificationMessage> {
        // Each id appears once; findLast picks the entry with that id.
        // An unknown id gives an error.
        return notifications.findLast { it.id == id }?.let { Single.just(it) }
            ?: Single.error(NoSuchElementException("No notification with id $id"))
    }
}
