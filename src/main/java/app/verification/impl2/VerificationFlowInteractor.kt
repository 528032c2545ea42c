/*
 * Exposes verification operations to callers by delegating to a session service, a registration
 * repository, a params loader, a version checker and a permission handler. Every Single and
 * Completable it returns passes through adaptSingle or adaptCompletable and then the shared
 * schedulers. Flow start goes through checkFlowWithChecksum, which runs the version check first,
 * then combines the state pipeline with the registration status. That pipeline runs in a fixed
 * order: getFlowState, checkPermission, loadParams, gateByAppState, prepareFlowState. Along it,
 * FailedFlowState is the state carried by input that passed every check, and prepareFlowState
 * turns it into a final state.
 */
package app.verification.impl2

import app.auth.state.SessionState as AppInteractor
import app.model.info.SessionState
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import app.registration.convert.toRegistrationResult
import app.registration.model.RegistrationStatus
import app.registration.service.RegistrationRepository
import app.rx.Schedulers
import app.rx.adaptCompletable
import app.rx.adaptSingle
import app.rx.applyCompletable
import app.rx.applySingle
import app.version.check.VersionChecker
import io.reactivex.Completable
import io.reactivex.Single
import permission.manager.PermissionHandler
import permission.manager.appPermissionsString
import permission.manager.hasAppPermissions
import ru.obretec.ebs.common.esia.isEsiaRedirect
import ru.obretec.ebs.common.esia.isOnEsiaRedirectHost
import ru.obretec.ebs.common.esia.toValidateEsiaCompleteResult
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.ebs.core.exception.formatMobileCode
import ru.obretec.ebs.security.skzi.api.CheckScope
import verification.base.mapping.isBaseEbs
import verification.base.mapping.isBaseEsia
import verification.base.mapping.isNotAcceptBase
import verification.base.mapping.toBaseSuccessVerificationOutput
import verification.flow.service.VerificationService
import verification.flow.state.CancelledFlowState
import verification.flow.state.CompletedFlowState
import verification.flow.state.FailedFlowState
import verification.flow.state.NotConfiguredInputVerificationFlowState
import verification.flow.state.ProcessingFlowState
import verification.flow.state.VerificationEsiaResult
import verification.flow.state.VerificationFlowData
import verification.flow.state.VerificationFlowState
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import verification.util.EbsUtils
import verification.session.api.VerificationSessionService
import verification.model.EbsResult
/**
 * Keeps no mutable fields of its own. Each result is built from the injected collaborators, so
 * callers can share one instance across calls.
 */
class VerificationFlowInteractor(
    private val appInteractor: AppInteractor,
    private val registrationInteractor: RegistrationRepository,
    private val paramsInteractor: ParamsInteractor,
    private val ebsInteractor: VerificationSessionService,
    private val expanseInteractor: VersionChecker,
    private val permissionManager: PermissionHandler,
    private val schedulers: Schedulers
) : VerificationService {

    /**
     * Delegates to the host check against the input's esiaVerificationUri, whereas isUriTrusted
     * below uses the redirect match for the same pair of values.
     */
    override fun isUriAllowed(input: VerificationInput, uri: String): Boolean =
        isOnEsiaRedirectHost(input.esiaVerificationUri, uri)

    override fun isUriTrusted(input: VerificationInput, uri: String): Boolean =
        isEsiaRedirect(input.esiaVerificationUri, uri)

    override fun fetchRedirectUrl(input: VerificationInput): Single<String> =
        ebsInteractor
            .getSessionId(input)
            .adaptSingle()
            .applySingle(schedulers)

    override fun startSession(input: VerificationInput): Completable =
        ebsInteractor
            .startSession(input)
            .adaptCompletable()
            .applyCompletable(schedulers)

    override fun loadVerificationResult(
        input: VerificationInput
    ): Single<EbsResult> =
        ebsInteractor
            .getSessionStatus(input)
            .adaptSingle()
            .applySingle(schedulers)


    override fun completeVerification(input: VerificationInput): Completable =
        ebsInteractor
            .confirmSession(input)
            .adaptCompletable()
            .applyCompletable(schedulers)

    /**
     * andThen subscribes to retryVerification only after sendCode completes, so a failed sendCode
     * ends the chain without a retry request.
     */
    override fun retryVerification(
        input: VerificationInput
    ): Completable =
        ebsInteractor
            .sendCode(input, input.requestSessionId)
            .andThen(ebsInteractor.retryVerification(input))
            .adaptCompletable()
            .applyCompletable(schedulers)

    /**
     * The waiting call is handed the computation scheduler for its own timing, separately from the
     * schedulers applied to the result.
     */
    override fun fetchResult(
        input: VerificationInput,
        skipCache: Boolean
    ): Single<EbsResult> =
        ebsInteractor
            .waitEbsNextActionStep(input, schedulers.computation())
            .adaptSingle()
            .applySingle(schedulers)

    override fun getDefaultOutput(input: VerificationInput): Single<VerificationOutput> =
        ebsInteractor
            .getSessionResult(input)
            .map { ebsResult ->
                ebsResult.toBaseSuccessVerificationOutput(input)
            }
            .adaptSingle()
            .applySingle(schedulers)

    /**
     * Produces the verification output from the completed redirect URI and the current
     * registration status. Registration is requested only once the URI has been converted.
     */
    override fun verifyEsia(
        input: VerificationInput,
        uri: String
    ): Single<VerificationEsiaResult> =
        Single
            .fromCallable {
                // Running the conversion inside fromCallable turns a parsing exception into an
                // onError signal instead of a throw at assembly time.
                uri.toValidateEsiaCompleteResult()
            }
            .map { esia ->
                esia.toBaseSuccessVerificationOutput(input)
            }
            .flatMap { output ->
                registrationInteractor
                    .getRegistrationStatus()
                    .map { registerResult ->
                        VerificationEsiaResult(registerResult.toRegistrationResult(), output)
                    }
            }
            .adaptSingle()
            .applySingle(schedulers)

    /**
     * No schedulers are applied here. When it is used inside startVerification3, the schedulers
     * applied at the end of that chain cover it.
     */
    override fun getFlowState(input: VerificationInput): Single<VerificationFlowState> =
        Single
            .fromCallable {
                // Branch order matters. An erroneous input wins over an unaccepted base, and both
                // win over the auth state check.
                when {
                    EbsUtils.isErrorInput(input) -> {
                        // The error code taken from the input is formatted into the mobile code
                        // shown by the not-configured state.
                        val code = EbsUtils.errorCode(input)

                        NotConfiguredInputVerificationFlowState(formatMobileCode(code))
                    }

                    input.verificationBase.isNotAcceptBase() -> NotConfiguredInputVerificationFlowState(formatMobileCode(811))

                    // An app whose auth state is anything other than CONFIGURED ends the flow as
                    // cancelled before permissions or keys are checked.
                    appInteractor.authState != SessionState.CONFIGURED -> CancelledFlowState()

                    else -> FailedFlowState()
                }
            }

    override fun checkFlowWithChecksum(
            input: VerificationInput,
            changeCheckSum: (skziModes: Set<CheckScope>) -> Boolean
    ): Single<VerificationFlowData> =
            expanseInteractor
                    .checkAppVersion(false)
                    .toSingle {
                        // toSingle wraps the zipped Single inside another Single, and flatMap { it
                        // } unwraps it. The zip is only built after the version check completes,
                        // and it fails if either source fails.
                        Single.zip(
                                startVerification3(input, changeCheckSum),
                                registrationInteractor.getRegistrationStatus()
                        ) { state: VerificationFlowState, registerResult: RegistrationStatus ->
                            VerificationFlowData(state, registerResult)
                        }
                    }
                    .flatMap { it }
                    .adaptSingle()
                    .applySingle(schedulers)

    /**
     * fromCallable reads the URI at subscription time rather than when the Single is created.
     */
    override fun fetchToken(input: VerificationInput): Single<String> =
        Single
            .fromCallable { input.esiaVerificationUri }
            .adaptSingle()
            .applySingle(schedulers)

    override fun release() {
        ebsInteractor.release()
    }

    override fun resetVerification(input: VerificationInput) {
        ebsInteractor.cancelSession(input)
    }

    override fun fetchVerificationResult(input: VerificationInput): Single<EbsResult> =
        ebsInteractor
            .getVerificationStatus(input)
            .adaptSingle()
            .applySingle(schedulers)

    /**
     * Permissions are checked before params are loaded, and the key check runs before the state is
     * finalized. The location event fires only when the whole chain succeeds.
     */
    private fun startVerification3(
            input: VerificationInput,
            changeCheckSum: (skziModes: Set<CheckScope>) -> Boolean
    ): Single<VerificationFlowState> =
            getFlowState(input)
                    .flatMap { checkPermission(it) }
                    .flatMap { state ->
                        loadParams("bvfi_scv", state)
                    }
                    .flatMap { gateByAppState(input, it, changeCheckSum) }
                    .flatMap { prepareFlowState(input, it) }
                    .doOnSuccess { appInteractor.sendEventOnLocationTracker() }
                    .adaptSingle()
                    .applySingle(schedulers)

    /**
     * Resolves the FailedFlowState marker by verification base. For example, a FailedFlowState
     * with an ESIA base becomes CompletedFlowState, and one with an EBS base becomes
     * ProcessingFlowState.
     */
    private fun prepareFlowState(
            input: VerificationInput,
            state: VerificationFlowState
    ): Single<VerificationFlowState> =
            Single.fromCallable {
                if (state is FailedFlowState) {
                    when {
                        input.verificationBase.isBaseEsia() -> CompletedFlowState()
                        // This ESIA branch is checked first, so a base that matches both checks
                        // resolves to CompletedFlowState.
                        input.verificationBase.isBaseEbs() -> ProcessingFlowState()
                        else -> FailedFlowState()
                    }
                } else {
                    // CancelledFlowState and NotConfiguredInputVerificationFlowState from
                    // getFlowState reach this point unchanged.
                    state
                }
            }

    // Only the EBS base needs the key check before the flow continues
    private fun gateByAppState(
            input: VerificationInput,
            state: VerificationFlowState,
            changeCheckSum: (skziModes: Set<CheckScope>) -> Boolean
    ): Single<VerificationFlowState> =
            if (input.verificationBase.isBaseEbs()) {
                // changeCheckSum is passed through as-is, so the key check decides which
                // CheckScope set it is called with.
                appInteractor
                        .verifyKeysAsync(changeCheckSum)
                        .map { result ->
                            if (result) {
                                state
                            } else {
                                // Throwing inside map turns a false key check into an onError
                                // signal carrying the setup error, which fails the whole flow.
                                throw EbsExceptionFactory.skziSetupError()
                            }
                        }
            } else {
                // For a non-EBS base the state passes through without touching the key check.
                Single.just(state)
            }

    /**
     * Forwards a fixed parameter name together with the current state. The state that the params
     * loader emits becomes the next stage's input.
     */
    private fun loadParams(name: String, state: VerificationFlowState): Single<VerificationFlowState> =
        paramsInteractor.loadParams(name, state)

    private fun checkPermission(state: VerificationFlowState): Single<VerificationFlowState> =
        Single.fromCallable {
            // Only the FailedFlowState marker triggers the check, so cancelled or not-configured
            // flows skip permission verification.
            if (state is FailedFlowState) {
                if (!permissionManager.hasAppPermissions()) {
                    val permission = permissionManager.appPermissionsString()

                    // The message lists the app permissions as a string. Because the throw happens
                    // inside fromCallable, subscribers receive it as an error.
                    throw EbsExceptionFactory.permissionError(permission)
                }
            }

            state
        }
}
