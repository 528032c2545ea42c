/*
 * Fieldless flow state that compares by identity, so check it with is.
 */
package verification.flow.state

class CompletedFlowState : VerificationFlowState()
