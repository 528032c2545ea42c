/*
 * Declares flow-level presenter callbacks: reset, unexpected errors, passing an output to the
 * parent or the next step, and leaving the flow.
 */
package ru.obretec.mobile.ebs.verification.presenter.contract

import verification.base.model.VerificationOutput
interface VerificationFlowView {
    fun resetFlow()
    fun handleUnexpectedError(throwable: Throwable?)
    fun forwardOutputToParent(verificationOutput: VerificationOutput)
    fun forwardOutputToNext(verificationOutput: VerificationOutput)
    fun exitFlow()
}
