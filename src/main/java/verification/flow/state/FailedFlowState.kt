/*
 * Fieldless flow state whose equality is identity, so match it by type.
 */
package verification.flow.state

class FailedFlowState : VerificationFlowState()
