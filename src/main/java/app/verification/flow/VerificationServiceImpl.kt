/*
 * Implements the verification API by wrapping calls to a session service, an adapter service, a
 * registration repository and a version checker in Rx Singles and Completables. Almost every
 * override passes its source through RxAdapters and RxTransformers with the injected schedulers.
 * The main path is checkFlowWithChecksum: it checks the app version, then runs the flow pipeline
 * and zips the resulting flow state with the registration status. The pipeline steps are initial
 * state, permissions, the "avfi_scv" params check, the key check for adapter inputs, and
 * cached-state resolution. verifyEsia and fetchToken both branch on whether the next-step token
 * from the session service is empty.
 */
package app.verification.flow

import app.rx.RxAdapters
import app.rx.RxTransformers
import app.rx.Schedulers
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import app.auth.state.SessionState as AppInteractor
import app.model.info.SessionState
import app.registration.service.RegistrationRepository
import app.registration.convert.toRegistrationResult
import app.version.check.VersionChecker
import permission.manager.PermissionHandler
import permission.manager.appPermissionsString
import permission.manager.hasAppPermissions
import app.verify.VerificationService
import verification.session.api.VerificationSessionService
import verification.model.EbsResult
import verification.ebs.mapper.EbsTokenUtils
import verification.flow.service.VerificationService as VerificationApi
import verification.flow.state.CancelledFlowState
import verification.flow.state.CompletedFlowState
import verification.flow.state.FailedFlowState
import verification.flow.state.NotConfiguredInputVerificationFlowState
import verification.flow.state.VerificationEsiaResult
import verification.flow.state.VerificationFlowData
import verification.flow.state.VerificationFlowState
import verification.base.mapping.toAdapterSuccessOutput
import verification.base.model.VerificationAction
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import verification.base.request.EbsRequests
import verification.util.EbsUtils
import io.reactivex.Completable
import io.reactivex.Single
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.ebs.core.exception.formatMobileCode
import ru.obretec.ebs.security.skzi.api.CheckScope

/**
 * Keeps no mutable state of its own; each result comes from the injected collaborators, and
 * appInteractor.authState is read only when getFlowState's callable runs.
 */
class VerificationServiceImpl(
    private val appInteractor: AppInteractor,
    private val registrationInteractor: RegistrationRepository,
    private val paramsInteractor: ParamsInteractor,
    private val adapterInteractor: VerificationService,
    private val ebsInteractor: VerificationSessionService,
    private val expanseInteractor: VersionChecker,
    private val permissionManager: PermissionHandler,
    private val schedulers: Schedulers,
) : VerificationApi {

    /**
     * Передаёт состояние потока в [ParamsInteractor] вместе с ключом параметра.
     *
     * @param code Ключ параметра.
     * @param initialState Состояние потока до проверки параметра.
     *
     * @return Одиночный вызов [VerificationFlowState]
     */
    private fun loadParams(code: String, initialState: VerificationFlowState): Single<VerificationFlowState> =
        paramsInteractor.checkParams(code, initialState)

    /**
     * Для адаптерного сценария проверяет СКЗИ; при отрицательном результате бросает ошибку настройки СКЗИ.
     *
     * @param changeCheckSumRunner передаётся в проверку СКЗИ
     *
     * @return Одиночный вызов [VerificationFlowState]
     */
    private fun resolveFlowState(
        input: VerificationInput,
        initialState: VerificationFlowState,
        changeCheckSumRunner: (Set<CheckScope>) -> Boolean,
    ): Single<VerificationFlowState> = if (input.verificationBase.isAdapter) {
        // The checksum runner is handed to the key check unchanged; this step only gates the flow
        // and never alters the state it receives.
        appInteractor.verifyKeysAsync(changeCheckSumRunner).map { checkResult ->
            if (!checkResult) {
                // Throwing inside map turns the Single into an error, so the remaining flatMaps in
                // runVerificationFlow are skipped and the subscriber receives the setup error.
                throw EbsExceptionFactory.skziSetupError()
            }

            initialState
        }
    } else {
        // Non-adapter inputs skip the key check and pass their state through untouched.
        Single.just(initialState)
    }

    /**
     * Основной процесс верификации: начальное состояние, проверка разрешений, параметров и СКЗИ.
     *
     * @return Одиночный вызов [VerificationFlowState]
     */
    private fun runVerificationFlow(
        input: VerificationInput,
        changeCheckSumRunner: (Set<CheckScope>) -> Boolean,
    ): Single<VerificationFlowState> = getFlowState(input)
        .flatMap { initialState -> checkPermissions(initialState) }
        .flatMap { initialState -> loadParams("avfi_scv", initialState) }
        .flatMap { initialState -> resolveFlowState(input, initialState, changeCheckSumRunner) }
        .flatMap { initialState -> resolveCachedState(input, initialState) }
        .doOnSuccess { appInteractor.sendEventOnLocationTracker() }
        .run { RxTransformers.applySingle(RxAdapters.adaptSingle(this), schedulers) }

    /**
     * @param input данные верификации
     * @param initialState состояние до проверки
     * @return состояние
     */

    private fun resolveCachedState(
        input: VerificationInput,
        initialState: VerificationFlowState,
    ): Single<VerificationFlowState> = Single.fromCallable {
        // FailedFlowState is what getFlowState produces for an error-free, configured input.
        // Adapter inputs that reached this point have passed the key check and become
        // CompletedFlowState, while other inputs get a new FailedFlowState. Cancelled and
        // not-configured states pass through unchanged.
        if (initialState is FailedFlowState) {
            if (input.verificationBase.isAdapter) CompletedFlowState() else FailedFlowState()
        } else {
            initialState
        }
    }

    /**
     * Проверяет разрешения в системе.
     *
     * @param initialState Состояние потока до проверки разрешений системы.
     *
     * @return Одиночный вызов [VerificationFlowState]
     */
    private fun checkPermissions(initialState: VerificationFlowState): Single<VerificationFlowState> =
        Single.fromCallable {
            // Permissions are demanded only for FailedFlowState; a Cancelled or NotConfigured
            // state goes on even when the app lacks permissions, and the error carries the
            // permission string from the manager.
            if (initialState is FailedFlowState && !permissionManager.hasAppPermissions()) {
                throw EbsExceptionFactory.permissionError(permissionManager.appPermissionsString())
            }

            initialState
        }

    /**
     * Synchronous check with no Rx wrapping; the adapter service decides whether the uri shares
     * the input's host.
     */
    override fun isUriAllowed(
        verificationInput: VerificationInput,
        uri: String,
    ): Boolean = adapterInteractor.isSameHost(verificationInput, uri)

    /**
     * Also synchronous; the adapter service decides by prefix matching rather than by host.
     */
    override fun isUriTrusted(
        verificationInput: VerificationInput,
        uri: String,
    ): Boolean = adapterInteractor.isUriPrefixed(verificationInput, uri)

    /**
     * Completes when the session service has started the session; errors propagate unchanged
     * through the adapters.
     */
    override fun startSession(verificationInput: VerificationInput): Completable = RxTransformers.applyCompletable(
        RxAdapters.adaptCompletable(
            ebsInteractor.startSession(verificationInput),
        ),
        schedulers
    )

    /**
     * The session result is mapped into an adapter success output built from the same input that
     * was used for the request.
     */
    override fun getDefaultOutput(verificationInput: VerificationInput): Single<VerificationOutput> =
        RxTransformers.applySingle(
            RxAdapters.adaptSingle(
                ebsInteractor.getSessionResult(verificationInput).map { toAdapterSuccessOutput(it, verificationInput) }
            ),
            schedulers
        )

    /**
     * With an empty next-step token, finishVerification yields a code grant, which is sent with
     * sendCode; once sending completes, an output for SUB_VER_ADAPTER_VERIFY_V1 is emitted. With a
     * non-empty token, startVerification yields a snils value, which is wrapped in a result output
     * for SUB_VER_ADAPTER_RESULT_V1. Either output is then paired with the registration status
     * fetched afterwards.
     */
    override fun verifyEsia(
        verificationInput: VerificationInput,
        uri: String,
    ): Single<VerificationEsiaResult> =
        RxTransformers.applySingle(
            RxAdapters.adaptSingle(
                ebsInteractor.getNextStep(verificationInput)
                    //получаем токен EBS
                    .flatMap { ebsToken ->
                        // делаем запрос на верификацию
                        if (EbsTokenUtils.isEmptyToken(ebsToken)) adapterInteractor.finishVerification(verificationInput, uri)
                            .flatMapCompletable { codeGrant: String ->
                                ebsInteractor.sendCode(verificationInput, codeGrant)
                            }
                            .toSingleDefault(EbsRequests.createOutput(verificationInput, VerificationAction.SUB_VER_ADAPTER_VERIFY_V1))
                        else {
                            // или возвращаем результат верификации
                            adapterInteractor.startVerification(verificationInput, uri).flatMap { snils ->
                                Single.just(EbsRequests.createResultOutput(verificationInput, VerificationAction.SUB_VER_ADAPTER_RESULT_V1, snils))
                            }
                        }
                    }
                    //присваиваем статус регистрации
                    .flatMap { verificationOutput ->
                        registrationInteractor.getRegistrationStatus()
                            .map { status -> VerificationEsiaResult(status.toRegistrationResult(), verificationOutput) }
                    }
            ), schedulers
        )

    /**
     * The token source mirrors verifyEsia: an empty next-step token leads to a login by sid, while
     * a present one is used for authorization.
     */
    override fun fetchToken(verificationInput: VerificationInput): Single<String> = RxTransformers.applySingle(
        RxAdapters.adaptSingle(
            ebsInteractor.getNextStep(verificationInput)
                .flatMap { ebsToken ->
                    if (EbsTokenUtils.isEmptyToken(ebsToken)) {
                        adapterInteractor.loginWithSid(verificationInput)
                    } else {
                        // A null expiredToken is sent as an empty string, so authorize always
                        // receives a non-null value.
                        adapterInteractor.authorize(verificationInput, ebsToken.token, ebsToken.expiredToken.orEmpty())
                    }
                }
        ),
        schedulers
    )

    /**
     * Reads the verification status from the session service; it does not wait for a next step the
     * way fetchResult does.
     */
    override fun fetchVerificationResult(verificationInput: VerificationInput): Single<EbsResult> =
        RxTransformers.applySingle(
            RxAdapters.adaptSingle(
                ebsInteractor.getVerificationStatus(verificationInput)
            ),
            schedulers
        )

    /**
     * Completes after the session service confirms the session.
     */
    override fun completeVerification(verificationInput: VerificationInput): Completable =
        RxTransformers.applyCompletable(
            RxAdapters.adaptCompletable(
                ebsInteractor.confirmSession(verificationInput)
            ),
            schedulers
        )

    /**
     * Branches are tried in order and the first match wins. An input that both has an error and is
     * a non-accepting adapter therefore gets its own error code, not 821.
     */
    override fun getFlowState(verificationInput: VerificationInput): Single<VerificationFlowState> =
        Single.fromCallable {
            with(EbsExceptionFactory) {
                when {
                    // The error code taken from the input is formatted by
                    // EbsExceptionFactory.formatMobileCode, which the with block brings into
                    // scope.
                    EbsUtils.hasError(verificationInput) -> NotConfiguredInputVerificationFlowState(
                        formatMobileCode(EbsUtils.errorCode(verificationInput))
                    )

                    // A fixed code, 821, is formatted the same way for non-accepting adapters.
                    verificationInput.verificationBase.isNotAcceptAdapter -> NotConfiguredInputVerificationFlowState(formatMobileCode(821))
                    // An input that is valid but has a session that is not CONFIGURED is cancelled
                    // and not checked further.
                    appInteractor.authState != SessionState.CONFIGURED -> CancelledFlowState()
                    else -> FailedFlowState()
                }
            }
        }

    /**
     * The io scheduler is passed down so that the wait for the next action step runs there; the
     * result is then adapted like the other Singles.
     */
    override fun fetchResult(verificationInput: VerificationInput, forced: Boolean): Single<EbsResult> =
        RxTransformers.applySingle(
            RxAdapters.adaptSingle(ebsInteractor.waitEbsNextActionStep(verificationInput, schedulers.io())),
            schedulers
        )


    /**
     * Delegates the retry to the session service and completes when it does.
     */
    override fun retryVerification(verificationInput: VerificationInput): Completable =
        RxTransformers.applyCompletable(RxAdapters.adaptCompletable(ebsInteractor.retryVerification(verificationInput)), schedulers)

    /**
     * Reads the session status rather than the verification status used by
     * fetchVerificationResult.
     */
    override fun loadVerificationResult(verificationInput: VerificationInput): Single<EbsResult> =
        RxTransformers.applySingle(RxAdapters.adaptSingle(ebsInteractor.getSessionStatus(verificationInput)), schedulers)


    /**
     * Runs synchronously with no Rx wrapping or scheduler switch, so cancelSession is invoked on
     * the caller's thread.
     */
    override fun resetVerification(verificationInput: VerificationInput) {
        ebsInteractor.cancelSession(verificationInput)
    }

    /**
     * The value emitted as the redirect url is the session id returned by the session service.
     */
    override fun fetchRedirectUrl(verificationInput: VerificationInput): Single<String> =
        RxTransformers.applySingle(RxAdapters.adaptSingle(ebsInteractor.getSessionId(verificationInput)), schedulers)


    /**
     * checkAppVersion(false) must complete before anything else starts. toSingle wraps the zipped
     * Single, and flatMap { it } flattens it, so a version failure ends the chain before the flow
     * or registration are touched.
     */
    override fun checkFlowWithChecksum(
        verificationInput: VerificationInput,
        changeCheckSumRunner: (Set<CheckScope>) -> Boolean,
    ): Single<VerificationFlowData> = RxTransformers.applySingle(
        RxAdapters.adaptSingle(
            expanseInteractor.checkAppVersion(false)
                .toSingle {
                    // zip subscribes to both the flow pipeline and the registration status; an
                    // error from either fails the combined result, and VerificationFlowData is
                    // built only when both succeed.
                    Single.zip(
                        runVerificationFlow(verificationInput, changeCheckSumRunner),
                        registrationInteractor.getRegistrationStatus(),
                    ) { verificationFlowState, registrationStatus -> VerificationFlowData(verificationFlowState, registrationStatus) }
                }
                .flatMap { it }
        ),
        schedulers
    )

    /**
     * Delegates cleanup to the session service; no other collaborator is released here.
     */
    override fun release() = ebsInteractor.release()
}
