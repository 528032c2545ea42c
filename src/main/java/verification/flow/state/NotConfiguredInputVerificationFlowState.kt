/*
 * Flow state carrying an errors text that is empty by default and compared by value.
 */
package verification.flow.state

data class NotConfiguredInputVerificationFlowState(
	val errors: String = ""
) : VerificationFlowState()
