package app.rx

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Bridges the streams of the inner layers to the ones the app works with; both are RxJava 2, so
 * the streams pass as they are.
 */
object RxAdapters {
    @JvmStatic
    fun <T> adaptSingle(source: Single<T>): Single<T> = source

    @JvmStatic
    fun adaptCompletable(source: Completable): Completable = source

    @JvmStatic
    fun <T> adaptObservable(source: Observable<T>): Observable<T> = source
}

/** Subscribes on io(), observes on ui(). */
fun <T> Single<T>.applySchedulers(schedulers: Schedulers): Single<T> =
    subscribeOn(schedulers.io()).observeOn(schedulers.ui())

fun <T> Single<T>.applySingleSchedulers(schedulers: Schedulers): Single<T> = applySchedulers(schedulers)

fun Completable.applyCompletableSchedulers(schedulers: Schedulers): Completable =
    subscribeOn(schedulers.io()).observeOn(schedulers.ui())

fun <T> Observable<T>.applyObservableSchedulers(schedulers: Schedulers): Observable<T> =
    subscribeOn(schedulers.io()).observeOn(schedulers.ui())
