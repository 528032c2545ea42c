/*
 * Runs the authentication step of a verification flow: startAuthentication() subscribes to the
 * flow state for the current input and turns each state into one call on the router. A cancelled
 * state re-verifies the same input, a failed state navigates back, a not-configured state
 * completes with the tertiary request carrying the state's errors, and any other state or a stream
 * error fails with the tertiary request. navigateNext() and releaseInteractor() pass straight
 * through to the router and interactor.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import moxy.InjectViewState
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationInputView
import verification.flow.service.VerificationService
import verification.flow.state.CancelledFlowState
import verification.flow.state.FailedFlowState
import verification.flow.state.NotConfiguredInputVerificationFlowState
import verification.base.request.attachErrors

@InjectViewState
class AuthEbsPresenter(
    private val interactor: VerificationService,
    private val router: VerificationInputView
) : VerificationPresenter<EbsBaseView>() {

    fun navigateNext() {
        router.proceedWithOutput(primaryRequest)
    }

    fun releaseInteractor() {
        interactor.release()
    }

    fun startAuthentication() {
        clearSubscriptions()
        addToComposite(interactor.getFlowState(input)
            .subscribe({ state ->
                when (state) {
                    is CancelledFlowState -> {
                        router.verifyInput(input)
                    }

                    is FailedFlowState -> {
                        router.navigateBack()
                    }

                    is NotConfiguredInputVerificationFlowState -> {
                        val output = tertiaryRequest
                        output.attachErrors(state.errors)
                        router.completeWithOutput(output)
                    }

                    else -> {
                        // Any other state ends the step as a failure with no throwable, the same
                        // call the error branch makes with its throwable.
                        router.failWithOutput(tertiaryRequest, null)
                    }
                }
            }, { throwable ->
                router.failWithOutput(tertiaryRequest, throwable)
            })
        )
    }
}
