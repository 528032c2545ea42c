package ru.obretec.mobile.ebs.presentation.error

import ru.obretec.mobile.ebs.error.ErrorInfo

/**
 * The error screen's view: [ErrorView2] plus drawing the error itself (title, message, image).
 */
interface ErrorView : ErrorView2 {

	fun displayError(info: ErrorInfo)
}
