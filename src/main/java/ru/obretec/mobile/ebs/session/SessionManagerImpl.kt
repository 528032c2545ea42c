package ru.obretec.mobile.ebs.session

import timber.log.Timber
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleMode
import shared.mobile.kit.common.util.rx.Schedulers
import shared.mobile.kit.common.util.time.hasElapsed
import shared.mobile.kit.common.util.time.hasElapsedIn
import app.flags.FeatureFlags
import shared.mobile.kit.core.domain.session.interactor.SessionState
import shared.mobile.kit.core.domain.session.model.AuthState
import java.util.concurrent.TimeUnit

/**
 * Реализация [SessionManager]
 */
class SessionManagerImpl(
    private val appLifecycle: AppLifecycleProvider,
    private val appInteractor: SessionState,
    private val schedulers: Schedulers,
    private val devProcessor: FeatureFlags
) : SessionManager {

    /**
     * Таймаут сессии
     */
    private val timeoutMinutes: Long = 20

    /**
     * Режим активности пользователя
     */
    private var active = true

    /**
     * Шина событий
     */
    private val eventsSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * This subscription lasts as long as the object. Errors reaching the subscriber go to
     * IgnoreErrorConsumer and are dropped.
     */
    init {
        //обработка переключения состояния приложения
        appLifecycle
            .observeMode()
            .observeOn(schedulers.observeScheduler())
            .subscribe(Consumer<AppLifecycleMode> {
                when (it) {
                    AppLifecycleMode.BACKGROUND -> {
                        try {
                            //приложение было приостановлено
                            appInteractor.lastUpdated = System.currentTimeMillis()
                        } catch (e: Exception) {
                            Timber.e(e)
                        }

                        if (active) {
                            active = false
                        }
                    }
                    AppLifecycleMode.FOREGROUND -> {
                        try {
                            //приложение возобновило работу после приостановки
                            if (!active && appInteractor.authState == AuthState.CONFIGURED && isInactiveTooLong()) {
                                eventsSubject.onNext(Unit)
                            }
                        } catch (e: Exception) {
                            Timber.e(e)

                            // If the check throws, the end event is still emitted, so an error
                            // ends the session.
                            try {
                                eventsSubject.onNext(Unit)
                            } catch (e: Exception) {
                                Timber.e(e)
                            }
                        }
                    }
                }
            }, IgnoreErrorConsumer)
    }

    /**
     * Событие завершения сессии
     */
    override val events: Observable<Unit>
        get() = eventsSubject

    /**
     * Проверяет не истек ли таймаут сессии
     */
    private fun isInactiveTooLong() = appInteractor
        .lastUpdated
        .hasElapsedIn(TimeUnit.MINUTES, timeoutMinutes)

    /**
     * Проверяет корректность сессии
     */
    override fun refreshSession(): Boolean {
        try {
            // A blank sessionId leaves nothing to expire, so the result is false.
            if(appInteractor.sessionId.isNotBlank()) {
                if(appInteractor.createdAt.hasElapsed(devProcessor.uptime)) {
                    // True means the session was expired and its data cleared.
                    appInteractor.clear()
                    return true
                }
            }
        } catch (e: Exception) {
            Timber.e(e)

            // On error, the session is cleared anyway. The result is true if that clear works,
            // false if it also throws.
            try {
                appInteractor.clear()
            } catch (e: Exception) {
                Timber.e(e)
                return false
            }

            return true
        }

        return false
    }

    /**
     * Активность пользователя
     */
    override val isActive: Boolean
        get() = active

    /**
     * Обработчик ошибок, который их игнорирует
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) = Unit
    }
}
