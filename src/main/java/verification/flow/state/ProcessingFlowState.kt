/*
 * Fieldless flow state whose instances are equal only to themselves, so match it with is.
 */
package verification.flow.state

class ProcessingFlowState : VerificationFlowState()
