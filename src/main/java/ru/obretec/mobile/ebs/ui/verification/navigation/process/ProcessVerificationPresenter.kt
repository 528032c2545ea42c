package ru.obretec.mobile.ebs.ui.verification.navigation.process

import ru.obretec.mobile.ebs.BioRecordEbsScreen
import ru.obretec.mobile.ebs.BioSendEbsScreen
import ru.obretec.mobile.ebs.BioStartEbsScreen
import ru.obretec.mobile.ebs.EsiaAuthEbsScreen
import ru.obretec.mobile.ebs.StartEbsScreen
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.verification.presenter.contract.BaseVerificationPresenter
import verification.base.mapping.isBaseEsia
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput

/**
 * Routing of a real verification requested by another app (ESIA and EBS bases): the pre-start
 * checks, then the ESIA sign-in or the biometric start, record and send screens, and at the end
 * the output goes back to the caller. Failures open the error screens as in the demo routing
 * (RootVerificationPresenter); outputs always go back through the router.
 */
open class ProcessVerificationPresenter(
    router: Router,
    errorHandler: ErrorHandler
) : BaseVerificationPresenter(router, errorHandler) {

    /** The request was read: the pre-start checks come first. */
    override fun verifyInput(verificationInput: VerificationInput) {
        router.newRootScreen(StartEbsScreen)
    }

    /** The checks passed: the ESIA base signs in first, the EBS base records at once. */
    override fun startVerification(verificationInput: VerificationInput) {
        if (verificationInput.verificationBase.isBaseEsia()) {
            router.navigateTo(EsiaAuthEbsScreen)
        } else {
            router.navigateTo(BioStartEbsScreen)
        }
    }

    override fun openNextStep() {
        router.navigateTo(BioRecordEbsScreen)
    }

    override fun exitFlow() {
        router.navigateTo(BioSendEbsScreen)
    }

    /** The app is registered (CONFIGURED): the pre-start checks come first. */
    override fun navigateBack() {
        router.newRootScreen(StartEbsScreen)
    }

    /** The ESIA base passed the checks (the user registered in ESIA and the EBS): the sign-in. */
    override fun finishStep() {
        router.navigateTo(EsiaAuthEbsScreen)
    }

    /** The EBS base passed the checks: the recording starts. */
    override fun dismissStep() {
        router.navigateTo(BioStartEbsScreen)
    }

    /** Starts the flow over from the pre-start checks. */
    override fun resetFlow() {
        router.newRootScreen(StartEbsScreen)
    }

    override fun completeWithOutput(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    override fun proceedWithOutput(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    override fun forwardOutputToParent(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    override fun forwardOutputToNext(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    override fun routeOutput(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    override fun forwardSuccess(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    /** The request is not configured: its output, with the errors, goes back to the caller. */
    override fun showOutputScreen(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    /** ESIA redirect without completion: the sign-in step is over, its output goes back. */
    override fun showPrimaryStep(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    /** ESIA completed and the user is registered: done. */
    override fun showSecondaryStep(verificationOutput: VerificationOutput) {
        router.sendOutput(verificationOutput)
    }

    override fun showFinalStep(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, false)
    }

    override fun showRetryStep(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, false)
    }

    override fun showCompletedStep(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, false)
    }

    override fun showBlockedStep(verificationOutput: VerificationOutput) {
        showFailure(verificationOutput, null, true)
    }

    /** The user refused the ESIA sign-in. */
    override fun showEmptyStep() {
        router.navigateBack()
    }

    override fun showStepFailure(verificationOutput: VerificationOutput, throwable: Throwable?) {
        errorHandler.showConnectionError(router, false)
    }

    override fun showErrorScreen() {
        errorHandler.handleUnauthorized(router, false)
    }

    override fun showInfoScreen() {
        errorHandler.showConnectionError(router, false)
    }

    override fun handleError(throwable: Throwable?) {
        showFailure(null, throwable, false)
    }

    override fun handleUnexpectedError(throwable: Throwable?) {
        showFailure(null, throwable, false)
    }

    override fun handleOutputError(verificationOutput: VerificationOutput, throwable: Throwable?) {
        handleVerificationFailure(verificationOutput, throwable, false)
    }

    override fun failWithOutput(verificationOutput: VerificationOutput, throwable: Throwable?) {
        handleVerificationFailure(verificationOutput, throwable, false)
    }

    override fun forwardFailure(verificationOutput: VerificationOutput, throwable: Throwable?) {
        router.sendOutput(verificationOutput)
    }
}
