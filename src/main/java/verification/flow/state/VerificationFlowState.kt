/*
 * Open base class with no members, which all flow state classes extend.
 */
package verification.flow.state

open class VerificationFlowState
