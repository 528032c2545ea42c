/*
 * Declares the steps of a verification flow in RxJava terms. Queries return a Single, steps
 * without a value return a Completable, and the URI checks, reset and release run synchronously.
 * Every member except release takes the VerificationInput of the request.
 */
package verification.flow.service

import io.reactivex.Completable
import io.reactivex.Single
import ru.obretec.ebs.security.skzi.api.CheckScope
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import verification.model.EbsResult
import verification.flow.state.VerificationEsiaResult
import verification.flow.state.VerificationFlowData
import verification.flow.state.VerificationFlowState

interface VerificationService {

	fun isUriAllowed(verificationInput: VerificationInput, uri: String): Boolean

	fun isUriTrusted(verificationInput: VerificationInput, uri: String): Boolean

	fun startSession(verificationInput: VerificationInput): Completable

	fun getDefaultOutput(verificationInput: VerificationInput): Single<VerificationOutput>

	fun fetchToken(verificationInput: VerificationInput): Single<String>

	fun loadVerificationResult(verificationInput: VerificationInput): Single<EbsResult>

	fun completeVerification(verificationInput: VerificationInput): Completable

	fun getFlowState(verificationInput: VerificationInput): Single<VerificationFlowState>

	fun verifyEsia(verificationInput: VerificationInput, uri: String): Single<VerificationEsiaResult>

	fun fetchVerificationResult(verificationInput: VerificationInput): Single<EbsResult>

	fun retryVerification(verificationInput: VerificationInput): Completable

	/**
	 * isTerminalAuth is the only flag parameter in the interface, and the implementation decides
	 * how it changes the result.
	 */
	fun fetchResult(verificationInput: VerificationInput, isTerminalAuth: Boolean): Single<EbsResult>

	fun resetVerification(verificationInput: VerificationInput)

	fun fetchRedirectUrl(verificationInput: VerificationInput): Single<String>

	/**
	 * The callback takes a set of CheckScope values and returns a Boolean, and the implementation
	 * decides whether and when to call it.
	 */
	fun checkFlowWithChecksum(
		verificationInput: VerificationInput,
		changeCheckSumRunner: (Set<CheckScope>) -> Boolean
	): Single<VerificationFlowData>

	/**
	 * It takes no input, unlike every other member, so it applies to the service as a whole.
	 */
	fun release()
}
