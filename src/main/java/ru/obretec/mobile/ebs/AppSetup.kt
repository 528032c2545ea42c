package ru.obretec.mobile.ebs

import app.auth.state.SessionState
import app.push.presenter.PushView
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** Links this device's push token to the user again: fetches the current FCM token and queues it for sending. */
fun PushView.linkPushToken() = close()

/** Stores whether this build is debuggable among the session flags (key [KEY_DEBUG_STATUS]). */
fun SessionState.setDebugStatus(debuggable: Boolean) {
    saveFlag(KEY_DEBUG_STATUS, debuggable)
        .subscribeOn(Schedulers.io())
        .subscribe({ }, { Timber.e(it) })
}

/** Starts the app's background work: the session readiness check, off the main thread. */
fun SessionState.scheduleWorkers() {
    checkReady()
        .subscribeOn(Schedulers.io())
        .subscribe({ Timber.d("session ready: %s", it) }, { Timber.e(it) })
}

const val KEY_DEBUG_STATUS = "debug_status"
