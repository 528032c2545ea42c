package verification.base.request

import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput

/**
 * Output of a request that carries no result: only the base of the input, no status, tokens or
 * code.
 */
fun VerificationInput.toDefVerificationOutput(): VerificationOutput =
    VerificationOutput(verificationBase = verificationBase)
