package app.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Schedulers of RxJava and the Android main thread.
 */
class AppSchedulers : Schedulers {
    override fun io(): Scheduler = io.reactivex.schedulers.Schedulers.io()
    override fun computation(): Scheduler = io.reactivex.schedulers.Schedulers.computation()
    override fun ui(): Scheduler = AndroidSchedulers.mainThread()
}
