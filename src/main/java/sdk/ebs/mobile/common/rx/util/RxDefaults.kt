package sdk.ebs.mobile.common.rx.util

import io.reactivex.Observable
import io.reactivex.Single

/**
 * A one-shot source (a timer) as a Single of its only item; a source that ends empty or emits
 * more than one item fails.
 */
fun <T> Observable<T>.withDefaults(): Single<T> = singleOrError()
