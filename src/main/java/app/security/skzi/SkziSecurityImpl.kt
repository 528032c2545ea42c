/*
 * Adapts an SkziService to SecurityInteractor, with lock and checksum state kept in
 * SecurityStorage. Several operations first run setup with parameters from SetupParamProvider,
 * then chain a provider call through RxJava. Registration state combines a stored timeout check
 * with the provider's initialization flag, and lockSecurity writes that timeout. The checksum
 * flows compare or overwrite the stored checksum after the provider verifies. changeCheckSums
 * registers, then checks integrity against a CRL file and deletes the CRL on any failure.
 */
package app.security.skzi

import timber.log.Timber
import app.codec.TimeoutChecks.hasElapsed
import app.crl.interactor.CrlInteractor
import app.flags.FeatureFlags
import io.reactivex.Completable
import io.reactivex.Single
import java.io.FileInputStream
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionSpec
import ru.obretec.ebs.security.skzi.api.CertificateInfo
import ru.obretec.ebs.security.skzi.api.CheckScope
import ru.obretec.ebs.security.skzi.api.CheckSumInfo
import ru.obretec.ebs.security.skzi.api.InitParamFactory
import ru.obretec.ebs.security.skzi.api.LoadCRLSkziException
import ru.obretec.ebs.security.skzi.api.SetupParamProvider
import ru.obretec.ebs.security.skzi.api.SkziService
import ru.obretec.ebs.security.skzi.api.equalsByCheckSum
import ru.obretec.ebs.security.skzi.api.isNotEmptyCheckSum
import security.api.SecurityInteractor
import security.state.SecurityStorage

class SkziSecurityImpl internal constructor(
	private val securityRepository: SecurityStorage,
	private val skziProvider: SkziService,
	private val setupSkziParamProvider: SetupParamProvider,
	private val initSkziParamProvider: InitParamFactory,
	private val crlInteractor: CrlInteractor,
	private val devProcessor: FeatureFlags,
) : SecurityInteractor {

	/**
	 * Any exception from the provider is logged and reads as not initialized, so
	 * isRngBioRegistered then returns false.
	 */
	private val checkSkziState: Boolean
		get() = try {
			skziProvider.isInitialized()
		} catch (e: Exception) {
			Timber.e(e)
			false
		}

	/**
	 * True only while hasElapsed reports false for the stored timeout against the FeatureFlags
	 * clock. If reading either value or the check throws, the error is logged and the result stays
	 * false.
	 */
	private fun hasCertificateMismatch(): Boolean {
		var hasSkziTimeout = false
		try {
			hasSkziTimeout = (!hasElapsed(
				securityRepository.timeout,
				devProcessor.getCurrentTime()
			))
		} catch (e: Exception) {
			Timber.e(e)
		}
		return hasSkziTimeout
	}

	override fun skziStates(): Single<CertificateInfo> =
		skziProvider
			.setup(setupSkziParamProvider.getSetupParam())
			.flatMap { skziProvider.certificates }

	override fun isBlocked(): Boolean =
		securityRepository.isLocked()

	override fun observeRngBioRegistered(): Single<Boolean> =
		skziProvider
			.setup(setupSkziParamProvider.getSetupParam())
			.flatMap { skziProvider.isReady }

	/**
	 * The timeout check runs first, so checkSkziState is not queried when that check is false.
	 */
	override fun isRngBioRegistered(): Boolean =
		hasCertificateMismatch() && checkSkziState

	override fun lockSecurity(): Completable = Completable.fromCallable {
		if (!isRngBioRegistered()) {
			// Only stamped when not registered, so a call while isRngBioRegistered is true leaves
			// the stored timeout unchanged.
			securityRepository.timeout = System.currentTimeMillis()
		}
	}

	override fun registerRngBio(): Completable =
		Completable.fromCallable {
			securityRepository.resetRngBioTime()
		}

	/**
	 * Setup runs with the flags false and true. The checksums pass through mapResult, so a failing
	 * verify ends the chain before the stored checksum is compared.
	 */
	override fun resetRngBio(): Completable =
		skziProvider
			.setup(setupSkziParamProvider.getSetupParam(), false, true)
			.flatMap { skziProvider.checkSums }
			.flatMap { it: CheckSumInfo ->
				mapResult(it)
			}
			.flatMapCompletable { c: CheckSumInfo ->
				Completable.fromAction {
					// Keep the stored checksum only when it matches the new one, otherwise lock
					val currentCheckSum = securityRepository.checkSum
					// When isNotEmptyCheckSum is false, lock() runs without any comparison.
					if (currentCheckSum.isNotEmptyCheckSum()
						&& currentCheckSum.equalsByCheckSum(c)
					) {
						securityRepository.checkSum = c
					} else {
						securityRepository.lock()
					}
				}
			}

	/**
	 * Overwrites the stored checksum unconditionally, then runs verify and discards its value. A
	 * verify error still fails the Completable.
	 */
	override fun clearSecurityState(): Completable =
		skziProvider
			.setup(setupSkziParamProvider.getSetupParam())
			.flatMap { skziProvider.checkSums }
			.flatMapCompletable { checkSumInfo: CheckSumInfo ->
				Completable.fromAction {
					securityRepository.checkSum =
						checkSumInfo

				}
					.andThen(
						skziProvider.verify().ignoreElement()
					)
			}

	/**
	 * Steps run in order: setup, register with the user's init params and the runner, fetch and
	 * normalize the CRL, then check integrity from the file. A missing file raises
	 * LoadCRLSkziException, which is handled like any other error. If deleteCrl itself fails, its
	 * error is emitted instead of the original.
	 */
	override fun changeCheckSums(
		userId: String,
		isForced: Boolean,
		changeCheckSumRunner: (Set<CheckScope>) -> Boolean
	): Single<Boolean> =
		skziProvider
			.setup(setupSkziParamProvider.getSetupParam())
			.flatMap { skziProvider.register(initSkziParamProvider.createParam(userId), true, isForced, changeCheckSumRunner) }
			.flatMap { crlInteractor.getCrl() }
			.map(devProcessor::normalizeFile)
			.map { maybeFile -> maybeFile.value() ?: throw LoadCRLSkziException() }
			.flatMap { file -> skziProvider.checkIntegrity(FileInputStream(file)) }
			.onErrorResumeNext { error ->
				// Reload the CRL, then fail with the original error
				crlInteractor
					.deleteCrl()
					.toSingle { Single.error<Boolean>(error) }
					.flatMap { it }
			}

	override fun getSslSocketFactory(): SSLSocketFactory =
		skziProvider.socketFactory

	override fun getHttpClient(): ConnectionSpec =
		skziProvider.httpClient

	override fun getTrustManager(): X509TrustManager =
		skziProvider.trustManager

	/**
	 * This call passes true, false and the runner to setup and returns setup's own result
	 * directly.
	 */
	override fun removeRngBio(rngBioRunner: () -> Unit): Single<Boolean> =
		skziProvider.setup(setupSkziParamProvider.getSetupParam(), true, false, rngBioRunner)

	/**
	 * Runs verify and, once it succeeds, emits the given value unchanged. A verify error replaces
	 * the value.
	 */
	fun <T> mapResult(result: T): Single<T> =
		skziProvider
			.verify()
			.map { result }
}
