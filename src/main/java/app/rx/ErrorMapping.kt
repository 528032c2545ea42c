package app.rx

import io.reactivex.Single
import ru.obretec.ebs.common.network.InternetConnectionException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns the errors of a lost connection (no host, refused, timed out) into
 * [InternetConnectionException], which the error screens show as "no internet"; other errors pass
 * as they are.
 */
fun <T> Single<T>.mapErrors(): Single<T> = onErrorResumeNext { error: Throwable ->
    Single.error(
        when (error) {
            is UnknownHostException, is ConnectException, is SocketTimeoutException ->
                InternetConnectionException().apply { initCause(error) }
            else -> error
        }
    )
}
