/*
 * Contract for reporting errors either inline on a BaseView or by navigating to a full error
 * screen. Several members are overloads, so callers passing arguments by position get the overload
 * whose parameter types match.
 */
package ru.obretec.mobile.ebs.presentation.error

import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.obretec.mobile.ebs.core.component.navigation.NavigationAction
import ru.obretec.mobile.ebs.core.component.navigation.Router

interface ErrorHandler {
    fun handleError(router: Router, throwable: Throwable?, isActive: Boolean)

    /**
     * The three showErrorInfo overloads differ in their second and third parameters. A positional
     * lambda in third place selects this one, because the next overload expects a Boolean there.
     */
    fun showErrorInfo(
        view: BaseView,
        throwable: Throwable? = null,
        onPrimaryClick: (() -> Unit)? = null,
        onSecondaryClick: (() -> Unit)? = null,
        errorInfo: ErrorInfo? = null
    )

    fun showConnectionError(router: Router, isActive: Boolean)

    fun showServerError(router: Router, isActive: Boolean)

    fun showErrorInfo(
        view: BaseView,
        throwable: Throwable? = null,
        replace: Boolean = false,
        retryOperation: (() -> Unit)? = null
    )

    /**
     * Unless navigation is given, the error screen opens as a new root (NEW_ROOT).
     */
    fun openBaseErrorScreen(
        router: Router,
        throwable: Throwable? = null,
        isActive: Boolean,
        navigation: NavigationAction = NavigationAction.NEW_ROOT
    )

    fun openErrorPage(router: Router, isActive: Boolean)

    fun handleUnauthorized(router: Router, isActive: Boolean)

    fun openErrorScreen(
        router: Router,
        throwable: Throwable? = null,
        errorInfo: ErrorInfo,
        navigation: NavigationAction = NavigationAction.NEW_ROOT
    )

    /**
     * Builds the ErrorInfo for a throwable. When baseErrorInfo is given, it is passed in as a
     * starting value.
     */
    fun getErrorInfo(
        throwable: Throwable?,
        isActive: Boolean,
        showFullScreen: Boolean,
        baseErrorInfo: ErrorInfo? = null
    ): ErrorInfo

    fun showErrorInfo(
        view: BaseView,
        errorInfo: ErrorInfo,
        onPrimaryClick: (() -> Unit)? = null,
        onSecondaryClick: (() -> Unit)? = null
    )

}
