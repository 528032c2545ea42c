/*
 * Implements VerificationService for when verification isn't configured. Every method returning a
 * Single or Completable fails with an exception built by EbsExceptionFactory from the input,
 * except getDefaultOutput, which succeeds with the input's default output. The URI checks return
 * true, while resetVerification and release do nothing, so a caller can drive and dispose of this
 * instance like any other implementation. Each exception is created when the method is called, but
 * it reaches only subscribers.
 */
package verification.flow.service

import io.reactivex.Completable
import io.reactivex.Single
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.ebs.security.skzi.api.CheckScope
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import verification.base.request.toDefVerificationOutput
import verification.model.EbsResult
import verification.flow.state.VerificationEsiaResult
import verification.flow.state.VerificationFlowData
import verification.flow.state.VerificationFlowState

internal class UnconfiguredVerificationService : VerificationService {

	override fun isUriAllowed(verificationInput: VerificationInput, uri: String): Boolean = true

	override fun isUriTrusted(verificationInput: VerificationInput, uri: String): Boolean = true

	override fun startSession(verificationInput: VerificationInput): Completable =
		Completable.error(EbsExceptionFactory.createException(verificationInput))


	/**
	 * This is the only stream here that succeeds, so callers can still get a default output
	 * without a configured flow.
	 */
	override fun getDefaultOutput(verificationInput: VerificationInput): Single<VerificationOutput> =
		Single.just(verificationInput.toDefVerificationOutput())

	/**
	 * This is the only method that also passes the uri to the exception factory.
	 */
	override fun verifyEsia(verificationInput: VerificationInput, uri: String): Single<VerificationEsiaResult> =
		Single.error(EbsExceptionFactory.createException(verificationInput, uri))

	override fun fetchToken(verificationInput: VerificationInput): Single<String> =
		Single.error(EbsExceptionFactory.createException(verificationInput))

	override fun fetchVerificationResult(
		verificationInput: VerificationInput
	): Single<EbsResult> = Single.error(EbsExceptionFactory.createException(verificationInput))

	override fun completeVerification(verificationInput: VerificationInput): Completable =
		Completable.error(EbsExceptionFactory.createException(verificationInput))

	override fun getFlowState(verificationInput: VerificationInput): Single<VerificationFlowState> =
		Single.error(EbsExceptionFactory.createException(verificationInput))

	override fun retryVerification(verificationInput: VerificationInput): Completable =
		Completable.error(EbsExceptionFactory.createException(verificationInput))

	override fun fetchResult(verificationInput: VerificationInput, isTerminalAuth: Boolean): Single<EbsResult> =
		Single.error(EbsExceptionFactory.createException(verificationInput))

	override fun loadVerificationResult(verificationInput: VerificationInput): Single<EbsResult> =
		Single.error(EbsExceptionFactory.createException(verificationInput))

	/**
	 * The class keeps no state, so there is nothing to reset or free.
	 */
	override fun resetVerification(verificationInput: VerificationInput) = Unit

	override fun release() = Unit

	override fun fetchRedirectUrl(verificationInput: VerificationInput): Single<String> =
		Single.error(EbsExceptionFactory.createException(verificationInput))

	/**
	 * changeCheckSumRunner is never invoked, and the result is an error whatever the callback
	 * would return.
	 */
	override fun checkFlowWithChecksum(
		verificationInput: VerificationInput,
		changeCheckSumRunner: (Set<CheckScope>) -> Boolean
	): Single<VerificationFlowData> =
		Single.error(EbsExceptionFactory.createException(verificationInput))
}
