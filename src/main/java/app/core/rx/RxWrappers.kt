package app.core.rx

import app.rx.RxAdapters
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/** Extension form of [RxAdapters.adaptSingle]: brings an inner layer's stream to the app. */
fun <T> Single<T>.wrapSingle(): Single<T> = RxAdapters.adaptSingle(this)

/** Extension form of [RxAdapters.adaptCompletable]. */
fun Completable.wrapCompletable(): Completable = RxAdapters.adaptCompletable(this)

/** Extension form of [RxAdapters.adaptObservable]. */
fun <T> Observable<T>.wrapObservable(): Observable<T> = RxAdapters.adaptObservable(this)
