/*
 * Adapts a session service and a registration repository to the verification flow interface. Most
 * methods pass the input to the session service, adapt the returned Single or Completable with the
 * wrap helpers, and move it onto the injected schedulers. Flow state is decided locally.
 * getFlowState returns a not-configured state for an uncreated input or a non-demo base, and a
 * failed state otherwise. resolveState then turns that failed state into processing for a demo
 * base. checkFlowWithChecksum runs this state pipeline next to a forced registration refresh and
 * pairs both results, while token fetch and ESIA verification always fail with appError0012.
 */
package app.verification.flow2

import app.rx.Schedulers
import app.rx.applyCompletableSchedulers
import app.rx.applySingleSchedulers
import app.rx.adaptCompletable as wrapCompletable
import app.rx.adaptSingle as wrapSingle
import app.registration.service.RegistrationRepository
import app.registration.model.RegistrationStatus
import verification.flow.service.VerificationService as VerificationFlowInteractor
import verification.flow.state.FailedFlowState
import verification.flow.state.NotConfiguredInputVerificationFlowState
import verification.flow.state.ProcessingFlowState
import verification.flow.state.VerificationEsiaResult
import verification.flow.state.VerificationFlowData
import verification.flow.state.VerificationFlowState
import verification.session.api.VerificationSessionService
import verification.model.EbsResult
import app.verification.mapping.isDemo
import app.verification.mapping.isNotAcceptDemo
import app.verification.mapping.toDemoVerificationOutput
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import app.verification.util.errorCode
import app.verification.util.isNotCreated
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import ru.obretec.ebs.common.esia.isEsiaRedirect
import ru.obretec.ebs.common.esia.isOnEsiaRedirectHost
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.ebs.core.exception.formatMobileCode
import ru.obretec.ebs.security.skzi.api.CheckScope

class VerificationService(
    private val ebsInteractor: VerificationSessionService,
    private val registrationInteractor: RegistrationRepository,
    private val schedulers: Schedulers,
) : VerificationFlowInteractor {

    override fun fetchResult(
        verificationInput: VerificationInput,
        useFallbackTtpEbsMethod: Boolean,
    ): Single<EbsResult> {
        // The fallback flag is passed on as firstRequest and the computation scheduler as action,
        // then the result is adapted and scheduled the same way as the other session calls.
        return ebsInteractor.waitEbsNextActionStep(
            params = verificationInput,
            action = schedulers.computation(),
            firstRequest = useFallbackTtpEbsMethod,
        ).wrapSingle().applySingleSchedulers(schedulers = schedulers)
    }

    override fun startSession(
        verificationInput: VerificationInput,
    ): Completable {
        // Completes when the session service's start completes and carries its error otherwise.
        return ebsInteractor.startSession(params = verificationInput).wrapCompletable().applyCompletableSchedulers(schedulers = schedulers)
    }

    /**
     * Начало процесса верификации.
     * Возвращает новое состояние верификации
     * Использует переданный [verificationInput] для определения текущего состояния
     */
    override fun getFlowState(
        verificationInput: VerificationInput,
    ): Single<VerificationFlowState> {
        // fromCallable defers these checks until subscription, and they run in order, so an
        // uncreated input reports its own error code even when its base is also non-demo.
        return Single.fromCallable {
            when {
                verificationInput.isNotCreated -> {
                    NotConfiguredInputVerificationFlowState(
                        errors = formatMobileCode(code = verificationInput.errorCode),
                    )
                }

                // Any created input whose base is not VER_DEMO_V1 gets the fixed mobile code 831.
                verificationInput.verificationBase.isNotAcceptDemo() -> {
                    NotConfiguredInputVerificationFlowState(
                        errors = formatMobileCode(code = 831),
                    )
                }

                else -> {
                    // Reached only for a created input with base VER_DEMO_V1, and resolveState
                    // later replaces this state with ProcessingFlowState.
                    FailedFlowState()
                }
            }
        }
    }

    override fun fetchToken(
        verificationInput: VerificationInput,
    ): Single<String> {
        // Fails at once without calling the session service, so every subscriber receives the
        // exception built by appError0012 for this input.
        return Single.error(EbsExceptionFactory.appError0012(verificationInput))
    }

    override fun fetchRedirectUrl(
        verificationInput: VerificationInput,
    ): Single<String> {
        // The redirect URL handed to callers is the value returned by getSessionId.
        return ebsInteractor.getSessionId(params = verificationInput).wrapSingle().applySingleSchedulers(schedulers = schedulers)
    }

    override fun verifyEsia(
        verificationInput: VerificationInput,
        uri: String,
    ): Single<VerificationEsiaResult> {
        // Like fetchToken, this fails immediately and the uri is not examined.
        return Single.error(EbsExceptionFactory.appError0012(verificationInput))
    }

    /**
     * Использует маппер для создания демо-ответа.
     */
    override fun getDefaultOutput(
        verificationInput: VerificationInput,
    ): Single<VerificationOutput> {
        // The session result token is mapped to a demo output with SUCCESS status before the usual
        // adaptation and scheduling.
        return ebsInteractor.getSessionResult(
            params = verificationInput,
        ).map { ebsToken -> ebsToken.toDemoVerificationOutput(verificationInput = verificationInput) }.wrapSingle().applySingleSchedulers(schedulers = schedulers)
    }

    /**
     * Сброс сессии верификации.
     */
    override fun resetVerification(
        verificationInput: VerificationInput,
    ) {
        // Called directly with no returned stream, so no scheduler is applied and the caller
        // cannot observe completion or errors.
        ebsInteractor.cancelSession(params = verificationInput)
    }

    override fun completeVerification(
        verificationInput: VerificationInput,
    ): Completable {
        // Confirming the session completes the verification, and this Completable completes when
        // the confirmation does.
        return ebsInteractor.confirmSession(params = verificationInput).wrapCompletable().applyCompletableSchedulers(schedulers = schedulers)
    }

    override fun checkFlowWithChecksum(
        verificationInput: VerificationInput,
        changeCheckSumRunner: (Set<out CheckScope>) -> Boolean,
    ): Single<VerificationFlowData> {
        // zip subscribes to both sources and emits one VerificationFlowData after both succeed,
        // and an error from either source fails the result.
        return Single.zip(
            startAndResolveFlowState(verificationInput = verificationInput),
            registrationInteractor.getRegistrationStatus(forceRefresh = true),
            BiFunction<VerificationFlowState, RegistrationStatus, VerificationFlowData> { verificationFlowState, registrationStatus ->
                VerificationFlowData(verificationFlowState, registrationStatus)
            },
        ).wrapSingle().applySingleSchedulers(schedulers = schedulers)
    }

    /**
     * Checks the uri only against the host of the input's esiaVerificationUri, while isUriTrusted
     * uses the stricter redirect match.
     */
    override fun isUriAllowed(
        verificationInput: VerificationInput,
        uri: String,
    ): Boolean = isOnEsiaRedirectHost(verificationInput.esiaVerificationUri, uri)

    override fun retryVerification(
        verificationInput: VerificationInput,
    ): Completable {
        // andThen starts retryVerification only after sendCode completes, so a failed sendCode
        // skips the retry; the input's requestSessionId is sent as the code.
        return ebsInteractor
            .sendCode(params = verificationInput, code = verificationInput.requestSessionId)
            .andThen(ebsInteractor.retryVerification(params = verificationInput))
            .wrapCompletable()
            .applyCompletableSchedulers(schedulers = schedulers)
    }

    /**
     * Compares the uri with the input's esiaVerificationUri through the redirect check rather than
     * the host check.
     */
    override fun isUriTrusted(
        verificationInput: VerificationInput,
        uri: String,
    ): Boolean = isEsiaRedirect(verificationInput.esiaVerificationUri, uri)

    override fun release() {
        // Releases the session service's resources and should follow the last session call.
        ebsInteractor.release()
    }

    override fun fetchVerificationResult(verificationInput: VerificationInput): Single<EbsResult> {
        // Reads the verification status, while loadVerificationResult below reads the session
        // status, both with the same adaptation and scheduling.
        return ebsInteractor.getVerificationStatus(params = verificationInput).wrapSingle().applySingleSchedulers(schedulers = schedulers)
    }

    override fun loadVerificationResult(verificationInput: VerificationInput): Single<EbsResult> {
        // Same wrapping as fetchVerificationResult, but it queries getSessionStatus.
        return ebsInteractor.getSessionStatus(params = verificationInput).wrapSingle().applySingleSchedulers(schedulers = schedulers)
    }

    /**
     * Запускает верификацию через [startVerification] и уточняет полученное состояние через [resolveState].
     */
    private fun startAndResolveFlowState(
        verificationInput: VerificationInput,
    ): Single<VerificationFlowState> {
        // resolveState runs only after getFlowState emits, and an error from getFlowState skips
        // it.
        return getFlowState(verificationInput = verificationInput).flatMap { state -> resolveState(verificationInput, state) }.wrapSingle()
            .applySingleSchedulers(schedulers = schedulers)
    }

    /**
     * Возвращает новое состояние верификации
     * Использует переданный [verificationInput] для определения демо вход или нет
     */
    private fun resolveState(
        verificationInput: VerificationInput,
        flowState: VerificationFlowState,
    ): Single<VerificationFlowState> {
        // Only a FailedFlowState is reconsidered; any other state, such as a not-configured state
        // carrying code 831, is passed through unchanged.
        return Single.fromCallable {
            if (flowState is FailedFlowState) {
                // For example, a created VER_DEMO_V1 input reaches here as failed and leaves as
                // ProcessingFlowState.
                if (verificationInput.verificationBase.isDemo()) {
                    ProcessingFlowState()
                } else {
                    FailedFlowState()
                }
            } else {
                flowState
            }
        }
    }
}
