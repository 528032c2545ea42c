/*
 * Tracks whether the app is in the foreground or background from ON_START and ON_STOP events. Each
 * event stores the current mode in a field, then pushes it to a BehaviorSubject, so callers can
 * read isForeground at once or subscribe through observeMode.
 */
package ru.obretec.mobile.ebs.appLifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AppLifecycleObserver : AppLifecycleProvider {

    /**
     * Created empty, so until the first start or stop event subscribers receive nothing, even
     * though mode already reads FOREGROUND.
     */
    private val modeSubject: BehaviorSubject<AppLifecycleMode> = BehaviorSubject.create()
    /**
     * Assumed FOREGROUND before any lifecycle event arrives.
     */
    private var _mode: AppLifecycleMode = AppLifecycleMode.FOREGROUND

    override fun observeMode(): Observable<AppLifecycleMode> = modeSubject

    override val isForeground: Boolean
        get() = mode == AppLifecycleMode.FOREGROUND

    val mode: AppLifecycleMode get() = _mode

    /**
     * The field is set before onNext, so a subscriber that checks isForeground during emission
     * sees the new mode.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        _mode = AppLifecycleMode.BACKGROUND
        modeSubject.onNext(_mode)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        _mode = AppLifecycleMode.FOREGROUND
        modeSubject.onNext(_mode)
    }
}
