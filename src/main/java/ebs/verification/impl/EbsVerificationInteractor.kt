/*
 * Runs a verification session through a storage object, a session state and a params interactor,
 * and returns each step as an RxJava Completable or Single. Status calls read the sessions from
 * storage and map them to an event using the current step index. That event is then mapped to a
 * result using the left/right swap flag. The mutable stepIndex and lastTimestamp are shared by all
 * calls: logStep advances them, getVerificationStatus resets the timestamp, and cancelSession
 * zeroes both. confirmSession chains two gated checks, loading params, updating the session and
 * binding it, then runs removeBioSampleCompletable whether it succeeds or fails.
 */
package ebs.verification.impl

import app.auth.state.SessionState
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import app.params.model.ParamsInfo
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Function
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import verification.ebs.mapper.EbsResultFactory
import verification.ebs.mapper.EbsResultMapper
import verification.ebs.mapper.EbsTokenUtils
import verification.ebs.mapper.ResultMapper
import verification.model.ActionRequest
import verification.model.EbsResult
import verification.model.EbsSessionData
import verification.model.EbsToken
import verification.model.EbsVerificationEvent
import verification.base.model.VerificationInput
import verification.session.api.VerificationSessionService
import verification.storage.VerificationStorage
import verification.util.EbsUtils
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

open class EbsVerificationInteractor(
    private val ebsRepository: VerificationStorage,
    private val appInteractor: SessionState,
    private val paramsInteractor: ParamsInteractor
) : VerificationSessionService {

    /**
     * Position in the action sequence, passed to every toVerificationEvent call; only logStep
     * raises it and only cancelSession resets it.
     */
    protected var stepIndex = 0
    /**
     * Baseline for step durations: logStep records the current time minus this value, so a poll
     * 1500 ms after the baseline records 1500.
     */
    protected var lastTimestamp: Long = 0
    /**
     * Open so subclasses can decide whether ResultMapper swaps left and right actions.
     */
    protected open val actionSwapLeftRight: Boolean = true

    override fun startSession(verificationInput: VerificationInput): Completable {
        return ebsRepository.clearSession(EbsUtils.defId(verificationInput))
    }

    override fun getSessionId(verificationInput: VerificationInput): Single<String> {
        return ebsRepository.removeSession(EbsUtils.defId(verificationInput))
            .andThen(ebsRepository.getToken())
    }

    override fun getVerificationStatus(verificationInput: VerificationInput): Single<EbsResult> {
        return Single.fromCallable(Callable {
            // Sets the timing baseline without logging a step, so the next logStep measures from
            // this call.
            lastTimestamp = System.currentTimeMillis()
        })
            .flatMap { ebsRepository.getSessions()!! }
            .map { EbsResultMapper.toVerificationEvent(it, stepIndex) }
            .map { ResultMapper.toResult(it, actionSwapLeftRight) }
    }

    override fun cancelSession(verificationInput: VerificationInput) {
        stepIndex = 0
        lastTimestamp = 0
    }

    override fun sendCode(verificationInput: VerificationInput, sessionId: String): Completable {
        return Completable.fromAction {
            ebsRepository.saveToken(EbsUtils.defId(verificationInput), sessionId)
        }
    }

    override fun getSessionStatus(verificationInput: VerificationInput): Single<EbsResult> {
        // Each emission is logged first, so the event is built with the already incremented
        // stepIndex.
        return ebsRepository.getSessions()!!
            .map { logStep(it) }
            .map { EbsResultMapper.toVerificationEvent(it, stepIndex) }
            .map { ResultMapper.toResult(it, actionSwapLeftRight) }
    }

    override fun getSessionResult(verificationInput: VerificationInput):
            Single<EbsToken> {
        // The token passes through createCheckedToken, so an invalid one fails with appError0107
        // before the "ei.cvn" availability check runs.
        return ebsRepository.loadState(EbsUtils.defId(verificationInput))
            .flatMap { createCheckedToken(it) }
            .flatMap { paramsInteractor.checkAvailable("ei.cvn", it) }
    }

    override fun confirmSession(verificationInput: VerificationInput): Completable {
        return wrapWithRollback(
            EbsUtils.defId(verificationInput),
            "ei.srvn.1"
        )
            .flatMap { paramsInteractor.getParams(verificationInput.paramsKey()) }
            .map { Triple(ebsRepository.getLocalToken(EbsUtils.defId(verificationInput)), ebsRepository.findSession(EbsUtils.defId(verificationInput)), it) }
            .flatMap { ebsRepository.updateSession(it.first, it.second, it.third, appInteractor.sessionConfig) }
            .flatMap {
                // The second gate runs on the value returned by updateSession, before that value
                // is bound to the input's id.
                wrapWithRollback(
                    it,
                    "ei.srvn.2"
                )
            }
            .flatMapCompletable {
                // Binding completes the main chain, and removeBioSampleCompletable runs only after
                // it.
                ebsRepository.bindSession(EbsUtils.defId(verificationInput), it)
            }
            .andThen(removeBioSampleCompletable())
            // on error the bio sample is removed too, then the error is passed on
            .onErrorResumeNext { removeBioSampleCompletable().andThen(Completable.error(it)) }
    }

    override fun waitEbsNextActionStep(verificationInput: VerificationInput, scheduler: Scheduler, needDelay: Boolean): Single<EbsResult> {
        // Sessions are read twice. The first read gives the current action, whose delay is waited
        // on the given scheduler. The second read, after the timer, is logged and mapped.
        return ebsRepository.getSessions()!!
            .map { EbsResultMapper.toVerificationEvent(it, stepIndex) }
            .flatMap(SchedulerDelayMapper(scheduler))
            .flatMap { ebsRepository.getSessions()!! }
            .map { logStep(it) }
            .map { EbsResultMapper.toVerificationEvent(it, stepIndex) }
            .map { ResultMapper.toResult(it, actionSwapLeftRight) }
    }

    override fun retryVerification(verificationInput: VerificationInput): Completable {
        // Params and the local token feed requestVerification. The response is gated by "ei_lvn",
        // converted to an ActionRequest and persisted under the input's id.
        return paramsInteractor.getParams(verificationInput.paramsKey())
            .map { Pair(ebsRepository.getLocalToken(EbsUtils.defId(verificationInput)), it) }
            .flatMap { ebsRepository.requestVerification(it.first, it.second, appInteractor.sessionConfig) }
            .flatMap { paramsInteractor.checkAvailable("ei_lvn", it) }
            .map(ParamsToRequestMapper)
            .flatMapCompletable {
                ebsRepository.persistSession(EbsUtils.defId(verificationInput), it)
            }
    }

    override fun getNextStep(verificationInput: VerificationInput): Single<EbsToken> {
        return ebsRepository.loadState(EbsUtils.defId(verificationInput))
    }

    private fun logStep(it: ActionRequest): ActionRequest {
        // Records the step with the pre-increment index and the elapsed milliseconds; the
        // subtraction result is narrowed to Int, so very long gaps do not fit.
        EbsResultMapper.recordStep(it, stepIndex, (System.currentTimeMillis() - lastTimestamp).toInt())
        lastTimestamp = System.currentTimeMillis()
        // Incremented after recording, so the following toVerificationEvent in the same chain sees
        // the next index.
        stepIndex++
        return it
    }

    /**
     * Discards the value emitted by isEnabled and completes when it succeeds, or fails with its
     * error.
     */
    protected fun removeBioSampleCompletable(): Completable = ebsRepository.isEnabled.ignoreElement()

    private fun createCheckedToken(nextActionStep: EbsToken): Single<EbsToken> = Single.fromCallable(Callable {
        when {
            // Invalid tokens become an error of the Single, because fromCallable turns the throw
            // into onError.
            EbsTokenUtils.isInvalid(nextActionStep) -> throw EbsExceptionFactory.appError0107()
            else -> nextActionStep
        }
    })

    override fun release() {
        ebsRepository.isActive
    }

    /**
     * Passes the value through checkAvailableOrElse under the key s, giving ebsRepository.isActive
     * as the alternative source.
     */
    private fun <T : Any> wrapWithRollback(value: T, s: String): Single<T> {
        return paramsInteractor.checkAvailableOrElse(s, value) { ebsRepository.isActive }
    }

    /**
     * Stateless object, so one instance serves every retryVerification call.
     */
    private object ParamsToRequestMapper : Function<EbsSessionData, ActionRequest> {
        override fun apply(it: EbsSessionData): ActionRequest = EbsResultFactory.toActionRequest(it)
    }

    // waits for the delay of the next action before the next poll
    private class SchedulerDelayMapper(private val scheduler: Scheduler) :
        Function<EbsVerificationEvent, Single<Long>> {
        /**
         * Emits a single tick after the action's delay in milliseconds. Its value is ignored,
         * because the next flatMap reads the sessions again.
         */
        override fun apply(it: EbsVerificationEvent): Single<Long> {
            return Single.timer(it.action().delay(), TimeUnit.MILLISECONDS, scheduler)
        }
    }
}
