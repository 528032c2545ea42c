/*
 * Implements the same presenter contract for a single step inside the verification flow, but no
 * method of this class navigates or sets a root directly. Output-carrying callbacks forward
 * through router.sendOutput, and the unauthorized and connection-error screens go through the
 * error handler. Everything else becomes a failure through the inherited showFailure, including
 * reset, going back, opening the next step and leaving the flow. Only a blocked step is reported
 * as critical.
 */
package ru.obretec.mobile.ebs.verification.presenter.step

import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.verification.presenter.contract.BaseVerificationPresenter

class StepVerificationPresenter(router: Router, errorHandler: ErrorHandler) :
    BaseVerificationPresenter(router, errorHandler) {

    /**
     * Step results are not displayed here; each one goes to the error handler as a non-critical
     * failure that carries the output.
     */
    override fun showPrimaryStep(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, false)
    }

    override fun showSecondaryStep(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, false)
    }

    override fun showFinalStep(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, false)
    }

    override fun handleError(throwable: Throwable?) {
        showFailure(null, throwable, false)
    }

    /**
     * A reset does not replace the navigation root as it does in the root presenter. It is
     * reported as a non-critical failure with no data.
     */
    override fun resetFlow() {
        showFailure(null, null, false)
    }

    override fun handleOutputError(verificationOutput: VerificationOutput, throwable: Throwable?) {
        showFailure(verificationOutput, throwable, false)
    }

    override fun dismissStep() {
        showFailure(null, null, false)
    }

    override fun startVerification(verificationInput: VerificationInput) {
        showFailure(null, null, false)
    }

    override fun handleUnexpectedError(throwable: Throwable?) {
        showFailure(null, throwable, false)
    }

    override fun finishStep() {
        showFailure(null, null, false)
    }

    /**
     * This is one of seven callbacks in this class that only forward the output through
     * router.sendOutput.
     */
    override fun completeWithOutput(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    /**
     * Delegates to the error handler's unauthorized handling and marks it non-critical.
     */
    override fun showErrorScreen() {
        errorHandler.handleUnauthorized(router, false)
    }

    override fun showRetryStep(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, false)
    }

    override fun forwardOutputToParent(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    override fun routeOutput(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    /**
     * Going back does not navigate here; it opens the base error screen with nothing attached.
     */
    override fun navigateBack() {
        showFailure(null, null, false)
    }

    override fun showStepFailure(verificationOutput: VerificationOutput, throwable: Throwable?) {
        showFailure(verificationOutput, throwable, false)
    }

    /**
     * Only the output is sent; the throwable does not reach the router.
     */
    override fun forwardFailure(verificationOutput: VerificationOutput, throwable: Throwable?) {
        router.sendOutput(verificationOutput)
    }

    /**
     * This is the only callback in this class that reports its failure as critical.
     */
    override fun showBlockedStep(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, true)
    }

    /**
     * Shows the error handler's connection error, marked non-critical.
     */
    override fun showInfoScreen() {
        errorHandler.showConnectionError(router, false)
    }

    /**
     * The root presenter opens the record screen here; this step presenter reports a failure
     * instead.
     */
    override fun openNextStep() {
        showFailure(null, null, false)
    }

    override fun forwardOutputToNext(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    override fun showOutputScreen(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, false)
    }

    /**
     * Leaving the flow from a step is reported as a failure, not as navigation to the send screen.
     */
    override fun exitFlow() {
        showFailure(null, null, false)
    }

    override fun proceedWithOutput(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    override fun failWithOutput(verificationOutput: VerificationOutput, throwable: Throwable?) {
        showFailure(verificationOutput, throwable, false)
    }

    override fun showEmptyStep() {
        showFailure(null, null, false)
    }

    override fun showCompletedStep(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, false)
    }

    override fun forwardSuccess(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    /**
     * The input is not verified; the call becomes a non-critical failure with neither output nor
     * throwable.
     */
    override fun verifyInput(verificationInput: VerificationInput) {
        showFailure(null, null, false)
    }

}
