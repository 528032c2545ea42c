/*
 * Declares the callbacks an input step drives: completing, proceeding or failing with an output,
 * going back, or verifying a new input.
 */
package ru.obretec.mobile.ebs.verification.presenter.contract

import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
interface VerificationInputView {
    fun completeWithOutput(verificationOutput: VerificationOutput)
    fun navigateBack()
    fun proceedWithOutput(verificationOutput: VerificationOutput)
    fun failWithOutput(verificationOutput: VerificationOutput, throwable: Throwable?)
    fun verifyInput(verificationInput: VerificationInput)
}
