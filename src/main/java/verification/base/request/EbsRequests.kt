/*
 * Builds the successful outputs for the sub-steps of a bank adapter request. Each output copies
 * the input's verification base, sets status SUCCESS and records the given action.
 */
package verification.base.request

import verification.base.model.VerificationAction
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import verification.base.model.VerificationStatus

/**
 * Only createResultOutput fills code, with the adapter result. Tokens, state, path and errors stay
 * null in both outputs.
 */
object EbsRequests {

    /** Успешный подшаг [action] запроса, без данных результата. */
    @JvmStatic
    fun createOutput(verificationInput: VerificationInput, action: VerificationAction): VerificationOutput =
        VerificationOutput(
            verificationBase = verificationInput.verificationBase,
            verificationStatus = VerificationStatus.SUCCESS,
            action = action
        )

    /** Итог подшага [action] с сохранённым результатом адаптера [result] в `code`. */
    @JvmStatic
    fun createResultOutput(verificationInput: VerificationInput, action: VerificationAction, result: String): VerificationOutput =
        VerificationOutput(
            verificationBase = verificationInput.verificationBase,
            verificationStatus = VerificationStatus.SUCCESS,
            code = result,
            action = action
        )
}
