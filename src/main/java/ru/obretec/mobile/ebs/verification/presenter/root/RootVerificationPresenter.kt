/*
 * Implements the whole presenter contract for the top of the verification flow by mapping each
 * callback to one of three outcomes. It either forwards the output through router.sendOutput,
 * navigates to a fixed screen, or reports a failure through the inherited showFailure. Four
 * callbacks navigate: going back opens the start screen, the next step opens the record screen,
 * leaving the flow opens the send screen, and a reset replaces the navigation root. The other step
 * and result callbacks become failures, so the error handler decides what the user sees for them.
 */
package ru.obretec.mobile.ebs.verification.presenter.root

import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import ru.obretec.mobile.ebs.BioRecordEbsScreen
import ru.obretec.mobile.ebs.BioSendEbsScreen
import ru.obretec.mobile.ebs.BioStartEbsScreen
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.core.component.navigation.NavigationAction
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.verification.presenter.contract.BaseVerificationPresenter

class RootVerificationPresenter(
    router: Router,
    errorHandler: ErrorHandler
) : BaseVerificationPresenter(
    router,
    errorHandler
) {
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

    /**
     * No output is available here, so null is passed and only the throwable reaches the error
     * handler.
     */
    override fun handleError(throwable: Throwable?) {
        showFailure(null, throwable, false)
    }

    /**
     * Unlike the step presenter, which reports a failure on reset, this one sets a new navigation
     * root. The root is built from a non-critical error info and passed with
     * NavigationAction.NEW_ROOT.
     */
    override fun resetFlow() {
        router.setRoot(ErrorInfo.ScreenFactory.createErrorInfo(false), NavigationAction.NEW_ROOT)
    }

    override fun handleOutputError(verificationOutput: VerificationOutput, throwable: Throwable?) {
        showFailure(verificationOutput, throwable, false)
    }

    /**
     * Even callbacks with nothing to report open the base error screen, passing a null output and
     * a null throwable.
     */
    override fun dismissStep() {
        showFailure(null, null, false)
    }

    /**
     * The input is not checked here; starting verification is reported as a non-critical failure
     * with no data attached.
     */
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
     * router.sendOutput and do no screen work.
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
     * Going back from the root flow opens the start screen, whereas the step presenter reports a
     * failure.
     */
    override fun navigateBack() {
        router.navigateTo(BioStartEbsScreen)
    }

    override fun showStepFailure(verificationOutput: VerificationOutput, throwable: Throwable?) {
        showFailure(verificationOutput, throwable, false)
    }

    /**
     * Only the output reaches the router. The throwable is not passed on, so it never reaches
     * whatever receives the output.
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
     * Opening the next step navigates to the record screen.
     */
    override fun openNextStep() {
        router.navigateTo(BioRecordEbsScreen)
    }

    override fun forwardOutputToNext(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    override fun showOutputScreen(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, false)
    }

    /**
     * Leaving the flow navigates to the send screen.
     */
    override fun exitFlow() {
        router.navigateTo(BioSendEbsScreen)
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
     * The new input is not verified; the call becomes a non-critical failure with neither output
     * nor throwable.
     */
    override fun verifyInput(verificationInput: VerificationInput) {
        showFailure(null, null, false)
    }

}
