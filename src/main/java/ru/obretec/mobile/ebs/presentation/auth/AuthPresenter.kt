/*
 * Handles the start screen's login action: each openLogIn call records a click event and then asks
 * the router to navigate to the registration screen.
 */
package ru.obretec.mobile.ebs.presentation.auth

import moxy.InjectViewState
import ru.obretec.mobile.ebs.EsiaAuthRegistrationScreen
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import app.ui.events.EventTracker
import app.auth.state.SessionState

@InjectViewState
class AuthPresenter(
  appInteractor: SessionState,
  private val analyticsManager: EventTracker,
  private val router: Router,
) : BasePresenter<AuthView>() {

  fun openLogIn() {
    analyticsManager.click("startScreen", "LogIn")
    router.navigateTo(EsiaAuthRegistrationScreen)
  }
}
