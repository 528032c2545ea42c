/*
 * Declares presenter callbacks for reporting an error, resetting the flow, routing an output and
 * opening the next step.
 */
package ru.obretec.mobile.ebs.verification.presenter.contract

import verification.base.model.VerificationOutput
interface VerificationFailureHandler {
    fun handleError(throwable: Throwable?)
    fun resetFlow()
    fun routeOutput(verificationOutput: VerificationOutput)
    fun openNextStep()
}
