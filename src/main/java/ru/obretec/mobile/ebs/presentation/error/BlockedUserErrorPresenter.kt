/*
 * Shows the blocked-user error screen by passing a fresh BlockedUserException and blocked-user
 * screen info, built from isActive, to the inherited openErrorScreen.
 */
package ru.obretec.mobile.ebs.presentation.error

import app.cache.ResourceManager
import ru.obretec.ebs.core.api.app.exception.BlockedUserException
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.core.component.navigation.Router

class BlockedUserErrorPresenter(
    resourceManager: ResourceManager
) : ErrorPresenter2(), BlockedUserErrorHandler {

    override fun showBlockedUser(router: Router, isActive: Boolean) {
        openErrorScreen(router, BlockedUserException(), ErrorInfo.ScreenFactory.blockedUser(isActive))
    }

}
