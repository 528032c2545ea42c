/*
 * Value returned by verifyEsia, pairing a RegistrationResult with the VerificationOutput produced
 * alongside it.
 */
package verification.flow.state

import app.registration.model.RegistrationResult
import verification.base.model.VerificationOutput
data class VerificationEsiaResult(
	val registrationResult: RegistrationResult,
	val verificationOutput: VerificationOutput,
)
