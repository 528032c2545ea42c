/*
 * Builds a successful verification output from a session token, keeping the input's base, using
 * verifyToken as the access token and using expiredToken as the refresh token.
 */
package app.verification.mapping

import verification.model.EbsToken
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import verification.base.model.VerificationStatus
fun EbsToken.toDemoVerificationOutput(verificationInput: VerificationInput): VerificationOutput {
    return VerificationOutput(
        verificationBase = verificationInput.verificationBase,
        verificationStatus = VerificationStatus.SUCCESS,
        accessToken = this@toDemoVerificationOutput.verifyToken,
        refreshToken = this@toDemoVerificationOutput.expiredToken,
    )
}
