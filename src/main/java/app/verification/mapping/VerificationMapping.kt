package app.verification.mapping

import app.verification.ebs.model.EbsToken
import app.verification.model.VerificationInput
import app.verification.model.VerificationOutput
import app.verification.model.VerificationStatus

/**
 * Always reports SUCCESS whatever the token holds; base comes from the input, both tokens from the
 * receiver.
 */
fun EbsToken.toDemoVerificationOutput(verificationInput: VerificationInput): VerificationOutput {
    return VerificationOutput(
        base = verificationInput.base,
        status = VerificationStatus.SUCCESS,
        accessToken = this@toDemoVerificationOutput.accessToken,
        refreshToken = this@toDemoVerificationOutput.refreshToken,
    )
}
