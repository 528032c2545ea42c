package ru.obretec.mobile.ebs.presentation.error

import ru.obretec.mobile.ebs.core.component.navigation.Router

/**
 * Adds the blocked-user screen to the general error handling contract.
 */
interface BlockedUserErrorHandler : ErrorHandler {

    fun showBlockedUser(router: Router, isActive: Boolean)

}
