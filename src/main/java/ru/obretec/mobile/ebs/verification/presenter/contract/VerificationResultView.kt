/*
 * Declares callbacks for each kind of step result: primary, secondary, final, retry, failure,
 * blocked, empty and completed. Only showStepFailure carries a throwable, and only showEmptyStep
 * takes no output.
 */
package ru.obretec.mobile.ebs.verification.presenter.contract

import verification.base.model.VerificationOutput
interface VerificationResultView {
    fun showPrimaryStep(verificationOutput: VerificationOutput)
    fun showSecondaryStep(verificationOutput: VerificationOutput)
    fun showFinalStep(verificationOutput: VerificationOutput)
    fun showRetryStep(verificationOutput: VerificationOutput)
    fun showStepFailure(verificationOutput: VerificationOutput, throwable: Throwable?)
    fun showBlockedStep(verificationOutput: VerificationOutput)
    fun showEmptyStep()
    fun showCompletedStep(verificationOutput: VerificationOutput)
}
