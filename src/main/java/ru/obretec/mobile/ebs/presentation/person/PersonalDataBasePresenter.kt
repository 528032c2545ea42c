/*
 * Checks the user's registration state after consent and routes to the next screen.
 * checkRegistrationState subscribes to the repository's filtered result and passes changeCheckSum
 * as its checksum callback. Each result is then mapped, together with isNotAuthorized, to a screen
 * or an error handler. Failures go through handleError, where a connection error shows a dialog
 * whose retry runs the whole check again. Subclasses supply only trackAcceptance.
 */
package ru.obretec.mobile.ebs.presentation.person

import app.auth.state.SessionState
import app.registration.model.RegistrationResult
import app.registration.model.RegistrationResult.COMPLETE
import app.registration.model.RegistrationResult.COMPLETE_UNCONFIGURED_RNG_BIO
import app.registration.model.RegistrationResult.NOT_HAS_COMPLETE
import app.registration.model.RegistrationResult.NOT_HAS_EBS
import app.registration.model.RegistrationResult.NOT_HAS_ESIA
import app.registration.model.RegistrationResult.NOT_HAS_ESIA_AND_EBS
import app.registration.service.RegistrationRepository
import app.ui.events.EventTracker
import ru.obretec.ebs.common.network.InternetConnectionException
import ru.obretec.ebs.core.api.app.exception.ConfiguredRegistrationIllegalStateException
import ru.obretec.ebs.security.skzi.api.CheckScope
import ru.obretec.mobile.ebs.PersonalDataScreen
import ru.obretec.mobile.ebs.PinCodeInputScreen
import ru.obretec.mobile.ebs.StartRngBioRegistrationScreen
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import ru.obretec.mobile.ebs.core.component.navigation.Router

/**
 * Базовый презентер для открытия связанных с согласием на обработку персональных данных экранов.
 */
abstract class PersonalDataBasePresenter<T : PersonalDataView>(
    protected val router: Router,
    private val registrationInteractor: RegistrationRepository,
    protected val analyticsManager: EventTracker,
    protected val errorHandler: BlockedUserErrorHandler,
    appInteractor: SessionState
) : VerificationPresenter<T>() {

    /**
     * Each call makes a new subscription, so a retry from showError also records acceptance again.
     */
    fun checkRegistrationState() {
        val subscription = registrationInteractor.getRegistrationResultFiltered(::changeCheckSum)
            .doOnSubscribe {
                // Runs on subscribe, before any result arrives: it records acceptance, then hides
                // the error info and the loading view.
                trackAcceptance()
                viewState.hideErrorInfo()
                viewState.hideLoading()
            }
            .subscribe({ result ->
                val resultOrDefault = result ?: RegistrationResult.NOT_HAS_COMPLETE

                // A null result counts as NOT_HAS_COMPLETE and opens PersonalDataScreen. Any value
                // not listed leaves the screen unchanged.
                when (resultOrDefault) {
                    NOT_HAS_COMPLETE -> router.navigateTo(PersonalDataScreen)
                    // The three "not has" cases send an authorized user to a new
                    // PinCodeInputScreen. An unauthorized user gets a connection error, except for
                    // NOT_HAS_EBS, which goes to handleUnauthorized.
                    NOT_HAS_ESIA -> when (isNotAuthorized) {
                        true -> errorHandler.showConnectionError(router, true)
                        else -> router.navigateTo(PinCodeInputScreen())
                    }
                    NOT_HAS_EBS -> when (isNotAuthorized) {
                        true -> errorHandler.handleUnauthorized(router, isNotAuthorized)
                        else -> router.navigateTo(PinCodeInputScreen())
                    }
                    NOT_HAS_ESIA_AND_EBS -> when (isNotAuthorized) {
                        true -> errorHandler.showConnectionError(router, true)
                        else -> router.navigateTo(PinCodeInputScreen())
                    }
                    // COMPLETE with isNotAuthorized true replaces the current screen with input
                    // instead of pushing a new one.
                    COMPLETE -> when (isNotAuthorized) {
                        true -> router.replaceScreen(input)
                        else -> router.navigateTo(PinCodeInputScreen())
                    }
                    COMPLETE_UNCONFIGURED_RNG_BIO -> router.navigateTo(
                        StartRngBioRegistrationScreen
                    )
                    else -> {
                    }
                }
            }, ::handleError)

        addToComposite(subscription)
    }

    /**
     * Forwards the scopes from getRegistrationResultFiltered to the inherited checkChecksums,
     * together with this router, the error handler and the current isNotAuthorized.
     */
    private fun changeCheckSum(onCheckScopes: Set<CheckScope>) =
        checkChecksums(router, errorHandler, isNotAuthorized, onCheckScopes)

    /**
     * An InternetConnectionException gets a retry dialog,
     * ConfiguredRegistrationIllegalStateException moves on via openNextScreen, and any other error
     * opens the base error screen.
     */
    private fun handleError(throwable: Throwable) = when (throwable) {
        is InternetConnectionException -> showError(throwable, ::checkRegistrationState)

        is ConfiguredRegistrationIllegalStateException -> openNextScreen(router)

        else -> errorHandler.openBaseErrorScreen(router, throwable, isNotAuthorized)
    }


    private fun showError(error: Throwable, onRetry: () -> Unit) {
        // Only unauthorized users get a cancel action, which closes tertiaryRequest; otherwise
        // null is passed.
        val onCancelAction: (() -> Unit)? = if (isNotAuthorized) ({
            router.closeDialog(tertiaryRequest)
        }) else null

        val errorMessageInfo =
            errorHandler.getErrorInfo(error, true, isNotAuthorized)

        errorHandler.showErrorDialog(
            viewState,
            errorMessageInfo,
            onRetry,
            onCancelAction
        )
    }

    protected abstract fun trackAcceptance()
}
