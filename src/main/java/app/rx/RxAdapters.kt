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

/** Extension form of RxAdapters.adaptSingle. */
fun <T> Single<T>.adaptSingle(): Single<T> = RxAdapters.adaptSingle(this)

/** Extension form of RxAdapters.adaptCompletable. */
fun Completable.adaptCompletable(): Completable = RxAdapters.adaptCompletable(this)

/** Extension form of RxAdapters.adaptObservable. */
fun <T> Observable<T>.adaptObservable(): Observable<T> = RxAdapters.adaptObservable(this)

fun <T> Single<T>.applySingle(schedulers: Schedulers): Single<T> = applySchedulers(schedulers)

fun Completable.applyCompletable(schedulers: Schedulers): Completable = applyCompletableSchedulers(schedulers)

fun Completable.applyRefreshSchedulers(schedulers: Schedulers): Completable = applyCompletableSchedulers(schedulers)

/**
 * Function forms of the scheduler extensions, for callers that wrap a stream in one call.
 */
object RxTransformers {
    @JvmStatic
    fun <T> applySingle(source: Single<T>, schedulers: Schedulers): Single<T> = source.applySchedulers(schedulers)

    @JvmStatic
    fun applyCompletable(source: Completable, schedulers: Schedulers): Completable =
        source.applyCompletableSchedulers(schedulers)
}
