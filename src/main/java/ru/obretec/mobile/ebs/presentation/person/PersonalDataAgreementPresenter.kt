/*
 * Presenter for the screen that shows the consent text. It inherits the registration check from
 * PersonalDataBasePresenter, adds its own acceptance event and asks the view to show the
 * agreement.
 */
package ru.obretec.mobile.ebs.presentation.person

import androidx.core.os.bundleOf
import app.auth.state.SessionState
import app.registration.service.RegistrationRepository
import app.ui.events.EventTracker
import moxy.InjectViewState
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler
import ru.obretec.mobile.ebs.core.component.navigation.Router

@InjectViewState
class PersonalDataAgreementPresenter(
    router: Router,
    registrationInteractor: RegistrationRepository,
    analyticsManager: EventTracker,
    errorHandler: BlockedUserErrorHandler,
    appInteractor: SessionState
) : PersonalDataBasePresenter<PersonalDataAgreementView>(
    router,
    registrationInteractor,
    analyticsManager,
    errorHandler,
    appInteractor
) {

    /**
     * Called by the base presenter each time checkRegistrationState subscribes. Sent under
     * pdnText, and is_verification carries the current isNotAuthorized.
     */
    override fun trackAcceptance() {
        analyticsManager.click(
            "pdnText",
            "acptPdn",
            bundleOf("is_verification" to isNotAuthorized)
        )
    }

    fun onAgreementRequested() = viewState.showAgreementScreen()
}
