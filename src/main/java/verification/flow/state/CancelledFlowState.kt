/*
 * Fieldless flow state whose instances compare by identity, so test it with is.
 */
package verification.flow.state

class CancelledFlowState : VerificationFlowState()
