package app.rx

import io.reactivex.Scheduler

/**
 * The schedulers the app's streams run on: work on io() or computation(), results on ui().
 */
interface Schedulers {
    fun io(): Scheduler
    fun computation(): Scheduler
    fun ui(): Scheduler
}
