package ru.obretec.mobile.ebs.presentation.error

import ru.obretec.mobile.ebs.core.component.navigation.Router

/**
 * Adds the blocked-user screen to the general error handling contract.
 */
interface BlockedUserErrorHandler : ErrorHandler2 {

    fun showBlockedUser(router: Router, isActive: Boolean)

    /** [handleError] under the name the registration screens use. */
    fun processError(router: Router, throwable: Throwable?, isActive: Boolean) =
        handleError(router, throwable, isActive)

}
