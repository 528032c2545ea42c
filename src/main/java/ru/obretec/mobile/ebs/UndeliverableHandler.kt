/*
 * Global RxJava error consumer. An UndeliverableException is logged through Timber with its cause
 * and message, or with a fixed label when the message is null. Any other throwable is rethrown.
 */
package ru.obretec.mobile.ebs

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Обработчик ошибок рекативных стримов
 */
internal object UndeliverableHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        if (e is UndeliverableException) {
            val cause = e.cause
            val message = e.message ?: "UndeliverableException"
            Timber.e(cause, message)
        } else {
            // Non-undeliverable errors escape the handler instead of being swallowed.
            throw e
        }
    }
}
