package ru.obretec.mobile.ebs.notifications

import io.reactivex.Single
import java.util.concurrent.TimeUnit
import org.threeten.bp.OffsetDateTime
import ru.obretec.mobile.ebs.notification.NotificationItem

class NotificationRepository : NotificationSource {

    /**
     * Timestamps are taken once, when the repository is built, newest first: now, 1 hour, 1 day, 1
     * day 1 hour, 10 days, 11 days 1 hour and 11 days 2 hours back.
     */
    private val notifications = listOf(
        NotificationItem.NotificationMessage(
            1,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Альфа Банке",
            OffsetDateTime.now(),
            "Альфа Банк"
        ), NotificationItem.NotificationMessage(
            2,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Тинькофф Банке",
            OffsetDateTime.now().minusHours(1),
            "Тинькофф Банк"
        ), NotificationItem.NotificationMessage(
            3,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Почта Банке",
            OffsetDateTime.now().minusDays(1),
            "Почта Банк"
        ), NotificationItem.NotificationMessage(
            4,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Сбербанке",
            OffsetDateTime.now().minusDays(1).minusHours(1),
            "Сбербанк"
        ), NotificationItem.NotificationMessage(
            5,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Почта Банке",
            OffsetDateTime.now().minusDays(10),
            "Почта Банк"
        ), NotificationItem.NotificationMessage(
            6,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Сбербанке",
            OffsetDateTime.now().minusDays(11).minusHours(1),
            "Сбербанк"
        ), NotificationItem.NotificationMessage(
            6,
            "Ух ты! Что-то новенькое. Теперь вы можете открыть вклад \"Капитальный\" в Сбербанке",
            OffsetDateTime.now().minusDays(11).minusHours(2),
            "Сбербанк"
        )
    )

    /**
     * Always emits an empty list; the fixed messages are reached only through findNotification.
     */
    override fun loadNotifications() =
        Single.just(listOf<NotificationItem.NotificationMessage>())
            .g(1500, TimeUnit.MILLISECONDS)

    override fun findNotification(id: Int): Single<NotificationItem.NotificationMessage> {
        // Id 6 appears twice; findLast picks the later entry, the one 11 days 2 hours old.
        return Single.just(notifications.findLast { it.id == id })
    }
}
