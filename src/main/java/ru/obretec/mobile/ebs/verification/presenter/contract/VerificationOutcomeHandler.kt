/*
 * Declares the two callbacks that pass a step's outcome on, either as a failure with an optional
 * throwable or as a success.
 */
package ru.obretec.mobile.ebs.verification.presenter.contract

import verification.base.model.VerificationOutput
interface VerificationOutcomeHandler {
    fun forwardFailure(verificationOutput: VerificationOutput, throwable: Throwable?)
    fun forwardSuccess(verificationOutput: VerificationOutput)
}
