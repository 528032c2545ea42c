/*
 * Sends recorded biometrics and routes the user afterwards. requestBiometric() fetches the
 * registration status, submitBiometric() stores it in currentState and completes the verification,
 * and handleResult() or handleError() update the view according to whether the mode is demo or
 * not-authorized. isProcessing is true from the moment the completion request is subscribed until
 * either handler runs, and in that window it blocks resumeState() and openBank(). currentState.ebs
 * decides whether onFinalBack() forwards the help path or the partners-map path.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import androidx.core.os.bundleOf
import app.registration.model.RegistrationStatus
import app.registration.service.RegistrationRepository
import app.ui.events.EventTracker
import moxy.InjectViewState
import verification.base.model.VerificationOutput
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationOutcomeHandler
import verification.flow.service.VerificationService

@InjectViewState
class BioSendEbsPresenter(
        private val interactor: VerificationService,
        private val registrationInteractor: RegistrationRepository,
        private val router: VerificationOutcomeHandler,
        private val analyticsManager: EventTracker
) : VerificationPresenter<EbsOptionsView>() {

    /**
     * Set on the first requestBiometric() call; while it is true, later calls return at once.
     */
    private var isLoading = false
    private var isProcessing = false
    /**
     * Holds ebs = true until a status arrives, so onFinalBack() before any request takes the help
     * path, and an error from the status fetch itself passes true to setNextEnabled in demo mode.
     */
    private var currentState: RegistrationStatus = RegistrationStatus(ebs = true)

    private fun submitBiometric(registrationStatus: RegistrationStatus) {
        currentState = registrationStatus

        // No clearSubscriptions() here, so the completion request is added beside the status
        // subscription that delivered this status.
        addToComposite(interactor.completeVerification(input)
                .doOnSubscribe { showSending() }
                .subscribe(
                        { handleResult() },
                        { throwable -> handleError(throwable) }
                )
        )
    }

    private fun handleResult() {
        // isDemo is tested first; when neither flag holds, the view is left alone and only
        // isProcessing is reset.
        when {
            isDemo -> viewState.setEsiaButtonEnabled(currentState.ebs)
            isNotAuthorized -> viewState.showInfoScreen()
        }
        isProcessing = false
    }

    private fun handleError(throwable: Throwable) {
        when {
            isDemo -> viewState.setNextEnabled(currentState.ebs)
            isNotAuthorized -> {
                viewState.showEbsPrompt()
                // Not-authorized failures are also forwarded to the router with the tertiary
                // request, after the prompt is shown.
                router.forwardFailure(tertiaryRequest, throwable)
            }
        }
        isProcessing = false
    }

    private fun showSending() {
        isProcessing = true
        when {
            isDemo -> viewState.setLoadingVisible(currentState.ebs)
            isNotAuthorized -> viewState.hideKeyboard()
        }
    }

    fun requestBiometric() {
        if (isLoading) {
            return
        }
        isLoading = true
        clearSubscriptions()
        addToComposite(registrationInteractor.getRegistrationStatus()
                .subscribe(
                        { status -> submitBiometric(status) },
                        { throwable -> handleError(throwable) }
                )
        )
    }

    fun resumeState() {
        if (!isProcessing) {
            if (isNotAuthorized) {
                viewState.showHelp()
            }
        }
    }

    fun openBank() {
        if (!isProcessing && isNotAuthorized) {
            addToComposite(interactor.getDefaultOutput(input)
                .subscribe(
                    { output ->
                        analyticsManager.click("infoBeforeRecord", "finalGoBank",
                            bundleOf("isItDemo" to isDemo)
                        )
                        router.forwardSuccess(output)
                    },
                    { throwable -> router.forwardFailure(tertiaryRequest, throwable) }
                )
            )
        }
    }

    fun onFinalBack() {
        val output: VerificationOutput
        // Both branches take secondaryRequest and set its path before forwarding; for example ebs
        // = false logs "finalGoToMap" and forwards "path.partners.map".
        if (currentState.ebs) {
            analyticsManager.click("infoBeforeRecord", "finalBackHelp",
                bundleOf("isItDemo" to isDemo)
            )
            output = secondaryRequest
            output.path = "path.help.main"
        } else {
            analyticsManager.click("infoBeforeRecord", "finalGoToMap",
                bundleOf("isItDemo" to isDemo)
            )
            output = secondaryRequest
            output.path = "path.partners.map"
        }
        router.forwardSuccess(output)
    }
}
