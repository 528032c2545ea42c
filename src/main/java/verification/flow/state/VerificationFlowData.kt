/*
 * Value returned by checkFlowWithChecksum, pairing a flow state with a registration status.
 */
package verification.flow.state

import app.registration.model.RegistrationStatus

data class VerificationFlowData(
	val verificationFlowState: VerificationFlowState,
	val registrationStatus: RegistrationStatus
)
