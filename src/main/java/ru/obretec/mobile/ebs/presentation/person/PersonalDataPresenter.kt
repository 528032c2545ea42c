/*
 * Presenter for the consent screen itself. It reuses the base registration check and adds
 * analytics for accepting consent and for opening the agreement text.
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
class PersonalDataPresenter(
    router: Router,
    registrationInteractor: RegistrationRepository,
    analyticsManager: EventTracker,
    errorHandler: BlockedUserErrorHandler,
    appInteractor: SessionState
) : PersonalDataBasePresenter<PersonalDataScreenView>(
    router,
    registrationInteractor,
    analyticsManager,
    errorHandler,
    appInteractor
) {

    /**
     * Sent each time checkRegistrationState subscribes. It uses pdnScreen, where the agreement
     * screen uses pdnText.
     */
    override fun trackAcceptance() {
        analyticsManager.click(
            "pdnScreen",
            "acptPdn",
            bundleOf("is_verification" to isNotAuthorized)
        )
    }

    /**
     * Logs the read event with the current isNotAuthorized first, then asks the router to open the
     * agreement screen.
     */
    fun openAgreement() {
        analyticsManager.click(
            "pdnScreen",
            "readPdn",
            bundleOf("is_verification" to isNotAuthorized)
        )
        router.openPersonalDataAgreement()
    }
}
