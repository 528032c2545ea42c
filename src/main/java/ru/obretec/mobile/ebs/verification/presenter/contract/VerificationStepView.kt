/*
 * Declares step-level callbacks for starting verification with an input, finishing or dismissing a
 * step, reporting an output error, and opening the error, info or output screens.
 */
package ru.obretec.mobile.ebs.verification.presenter.contract

import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
interface VerificationStepView {
    fun resetFlow()
    fun handleOutputError(verificationOutput: VerificationOutput, throwable: Throwable?)
    fun dismissStep()
    fun startVerification(verificationInput: VerificationInput)
    fun finishStep()
    fun showErrorScreen()
    fun showInfoScreen()
    fun showOutputScreen(verificationOutput: VerificationOutput)
}
