/*
 * Builds a successful VerificationOutput either from a completed ESIA result or from an EBS token.
 * Both paths copy verificationBase from the request input. The ESIA path fills code and state, and
 * the EBS path fills the two token fields.
 */
package verification.base.mapping

import ru.obretec.ebs.common.esia.EsiaCompleteResult
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import verification.base.model.VerificationStatus
import verification.model.EbsToken
internal fun EsiaCompleteResult.toBaseSuccessVerificationOutput(
	verificationInput: VerificationInput
): VerificationOutput =
	VerificationOutput(
		verificationBase = verificationInput.verificationBase,
		code = code,
		state = state,
		verificationStatus = VerificationStatus.SUCCESS
	)

/**
 * verifyToken becomes the access token and expiredToken the refresh token. toAdapterSuccessOutput
 * below delegates here unchanged.
 */
internal fun EbsToken.toBaseSuccessVerificationOutput(
	verificationInput: VerificationInput
): VerificationOutput =
	VerificationOutput(
		verificationBase = verificationInput.verificationBase,
		accessToken = verifyToken,
		refreshToken = expiredToken,
		verificationStatus = VerificationStatus.SUCCESS
	)

/** Токен EBS, полученный через адаптер, в успешный результат запроса. */
fun toAdapterSuccessOutput(ebsToken: EbsToken, verificationInput: VerificationInput): VerificationOutput =
	ebsToken.toBaseSuccessVerificationOutput(verificationInput)
