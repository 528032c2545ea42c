package ru.obretec.mobile.ebs.presentation.error

import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The fuller error handler: [ErrorHandler] plus a retryable inline error and an error dialog.
 * ErrorPresenter2 implements it.
 */
interface ErrorHandler2 : ErrorHandler {

    /**
     * Shows the error inline with a retry ([onRetry] on the primary button).
     */
    fun showErrorInfo(viewState: BaseView, throwable: Throwable?, onRetry: (() -> Unit)?) =
        showErrorInfo(viewState, throwable, onRetry, null, null)

    /**
     * Shows the error inline; in the bank app the variants with "back to the bank" are used.
     */
    fun showRetryableError(
        view: BaseView,
        error: Throwable?,
        isBankApp: Boolean = false,
        onPrimaryAction: (() -> Unit)? = null
    )

    /**
     * Shows [errorInfo] as it is, with the given button actions.
     */
    fun showErrorDialog(
        view: BaseView,
        errorInfo: ErrorInfo,
        onPrimaryAction: (() -> Unit)? = null,
        onSecondaryAction: (() -> Unit)? = null
    )
}
