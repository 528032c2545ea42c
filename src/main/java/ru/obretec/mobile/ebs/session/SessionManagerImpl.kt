/*
 * Watches app lifecycle changes to end the session after a long absence. Going to the background
 * saves the current time in appInteractor.createdOnAt and marks the user inactive. Coming back
 * emits on events if the user was inactive, the state is CONFIGURED and the 20-minute timeout has
 * passed. refreshSession separately clears the stored session once the uptime from FeatureFlags
 * has elapsed since that same timestamp.
 */
package ru.obretec.mobile.ebs.session

import timber.log.Timber
import io.reactivex.subjects.PublishSubject
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleMode
import app.rx.Schedulers
import app.flags.FeatureFlags
import app.codec.TimeoutChecks.hasElapsed
import app.codec.TimeoutChecks.hasElapsedIn
import app.auth.state.SessionState
import app.model.info.SessionState as AuthState
import io.reactivex.Observable
import io.reactivex.functions.Consumer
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
     * The subscription is made once, when the object is constructed. Handling runs on the UI
     * scheduler, and stream errors go to IgnoreErrorConsumer.
     */
    init {
        //обработка переключения состояния приложения
        appLifecycle
            .observeMode()
            .observeOn(schedulers.ui())
            .subscribe(Consumer<AppLifecycleMode> {
                when (it) {
                    // The saved timestamp is what both isInactiveTooLong and refreshSession
                    // measure time from.
                    AppLifecycleMode.BACKGROUND -> {
                        try {
                            //приложение было приостановлено
                            appInteractor.createdOnAt = System.currentTimeMillis()
                        } catch (e: Exception) {
                            Timber.e(e)
                        }

                        if (active) {
                            active = false
                        }
                    }
                    AppLifecycleMode.FOREGROUND -> {
                        // Returning to the foreground without having been in the background, for
                        // example right after start, never ends the session, because active is
                        // still true.
                        try {
                            //приложение возобновило работу после приостановки
                            if (!active && appInteractor.authState == AuthState.CONFIGURED && isInactiveTooLong()) {
                                eventsSubject.onNext(Unit)
                            }
                        } catch (e: Exception) {
                            // If the check throws, the session-end event is emitted anyway, so a
                            // failed check ends the session rather than keeping it.
                            Timber.e(e)

                            try {
                                eventsSubject.onNext(Unit)
                            } catch (e: Exception) {
                                Timber.e(e)
                            }
                        }

                        // Reset whatever the outcome, so the next timeout check needs another trip
                        // to the background.
                        active = true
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
    private fun isInactiveTooLong() = hasElapsedIn(appInteractor.createdOnAt, TimeUnit.MINUTES, timeoutMinutes)

    /**
     * Проверяет корректность сессии
     */
    override fun refreshSession(): Boolean {
        // Only a non-blank session id is checked for expiry. A blank id returns false without
        // clearing anything.
        try {
            if(appInteractor.sessionId.isNotBlank()) {
                if(hasElapsed(appInteractor.createdOnAt, devProcessor.getUptime())) {
                    appInteractor.clear()
                    return true
                }
            }
        } catch (e: Exception) {
            // On any error the session is cleared anyway. The method returns true if clearing
            // worked and false if clearing also threw.
            Timber.e(e)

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
        /**
         * Throwable is accepted and dropped, so lifecycle stream errors are neither logged nor
         * passed on.
         */
        override fun accept(throwable: Throwable?) = Unit
    }
}
