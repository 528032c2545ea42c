/*
 * Implements the registration workflow as RxJava chains. Most chains first reject registration
 * when the session is CONFIGURED or BLOCKED, then pass data through paramsInteractor checks, the
 * remote source and the person repository, and end by logging in or starting auth through
 * appInteractor. Each public stream is adapted by RxAdapters and moved onto the configured
 * schedulers. Two subjects hold shared state: statusSubject replays the latest RegistrationStatus
 * to observers, and changeEvents relays posted events without replay. Status-fetching paths push
 * each success into statusSubject, and on error they seed it once from the cached or default
 * status, so observers still get a value after a failed fetch.
 */
package registration.impl

import android.net.Uri
import app.auth.state.SessionState as AppInteractor
import app.model.info.ProgramId
import app.model.info.SessionState
import app.model.info.UserId
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import app.person.repository.PersonRepository
import app.registration.convert.toRegistrationResult
import app.registration.model.CompleteRegistrationResponse
import app.registration.model.RegistrationEvent
import app.registration.model.RegistrationResult
import app.registration.model.RegistrationStatus
import app.registration.model.UserInfo
import app.registration.remote.RegistrationRemoteSource
import app.registration.service.RegistrationRepository
import app.rx.RxAdapters
import app.rx.Schedulers
import app.rx.applyCompletableSchedulers
import app.rx.applyRefreshSchedulers
import app.rx.applySingleSchedulers
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.obretec.ebs.common.esia.toUri
import ru.obretec.ebs.common.esia.toValidateEsiaCompleteResult
import ru.obretec.ebs.core.api.app.exception.BlockedRegistrationIllegalStateException
import ru.obretec.ebs.core.api.app.exception.ConfiguredRegistrationIllegalStateException
import ru.obretec.ebs.security.skzi.api.CertificateInfo
import ru.obretec.ebs.security.skzi.api.CheckScope

class RegistrationFlowImpl(
        private val registrationRepository: RegistrationRemoteSource,
        private val personRepository: PersonRepository,
        private val appInteractor: AppInteractor,
        private val paramsInteractor: ParamsInteractor,
        private val schedulers: Schedulers
) : RegistrationRepository {

    /**
     * Holds the last known status, which BehaviorSubject replays to each new subscriber of
     * observeRegistrationStatus. It is written by getUserInfo, getRegistrationStatus,
     * registerAndConfigure and initStatusIfNeeded.
     */
    private val statusSubject = BehaviorSubject.create<RegistrationStatus>()
    /**
     * This is a PublishSubject, so events posted before a caller subscribes to observeEvents are
     * not delivered to that caller.
     */
    private val changeEvents = PublishSubject.create<RegistrationEvent>()

    /**
     * Adapts the security provider's skzi states into a Single. Unlike the registration chains, it
     * does no app-state check first.
     */
    override fun getCertificate(): Single<CertificateInfo> =
        RxAdapters.adaptSingle(appInteractor.securityProvider.skziStates())
                .applySingleSchedulers(
                        schedulers
                )

    /**
     * Runs as one sequential chain: state check, load params, create the registration, then
     * confirm it. The confirmed result's esiaUrl is passed through fetchParam with key "geau.0",
     * and the Single emits that string.
     */
    override fun getSkziVersion(): Single<String> =
        RxAdapters.adaptSingle(
                checkCurrentAppState()
                        .map { appInteractor.isAuthorized }
                        .flatMap { paramsInteractor.loadParams() }
                        .flatMap { registrationRepository.createRegistration(it) }
                        .flatMap { registrationRepository.confirmRegistration(it) }
                        .flatMap { fetchParam(it.esiaUrl, "geau.0") }
        ).applySingleSchedulers(schedulers)


    /**
     * Parses the callback url into an ESIA complete result, checks it through fetchParam, and
     * completes registration remotely. resolvePersonBranch then picks the outcome. A state-check
     * exception fails the Single before the url is parsed.
     */
    override fun getRegistrationResult(url: String, changeCheckSumRunner: (Set<CheckScope>) -> Boolean): Single<RegistrationResult> =
            RxAdapters.adaptSingle(
                    checkCurrentAppState()
                            .map { url.toUri().toValidateEsiaCompleteResult() }
                            .flatMap { fetchParam(it, "peru.0") }
                            .flatMap { registrationRepository.completeRegistration(it) }
                            .flatMap { resolvePersonBranch(it, changeCheckSumRunner) }
            )
                    .applySingleSchedulers(schedulers)

    /**
     * This is a plain substring test: it returns true when the remote source's token appears
     * anywhere in url.
     */
    override fun hasCertificate(url: String): Boolean = url.contains(registrationRepository.getToken())

    /**
     * Builds the response from current session values instead of a server call, then removes the
     * stored person for its programId. toSingle defers the when until the removal completes, and
     * flatMap flattens the nested Single it yields.
     */
    override fun getRegistrationResultFiltered(changeCheckSumRunner: (Set<CheckScope>) -> Boolean): Single<RegistrationResult> =
            RxAdapters.adaptSingle(
                    checkCurrentAppState()
                            .flatMap { currentRegistrationParams() }
                            .flatMap { fetchParam(it, "cr.0") }
                            .flatMap { completeRegistrationResponse ->
                                personRepository
                                        .removePerson(completeRegistrationResponse.programId)
                                        .toSingle {
                                            // When the session is not pending, the code logs in
                                            // and reports COMPLETE_UNCONFIGURED_RNG_BIO. Otherwise
                                            // it fetches the status and starts auth.
                                            when {
                                                !appInteractor.isPending -> completeUnconfiguredRng(completeRegistrationResponse)
                                                else -> registerAndConfigure(completeRegistrationResponse, changeCheckSumRunner)
                                            }
                                        }.flatMap { it }
                            }
            )
                    .applySingleSchedulers(schedulers)

    override fun hasKey(url: String): Boolean =
            try {
                // Only the host parts are compared, so URLs with different paths on the same host
                // match. If neither string yields a host, both sides are null and the result is
                // true.
                Uri.parse(url).host == Uri.parse(registrationRepository.getToken()).host
            } catch (e: Exception) {
                // Any parse failure is logged and treated as no match.
                timber.log.Timber.e(e)
                false
            }

    /**
     * Runs only the app-state check and drops the state, so it completes unless the session is
     * CONFIGURED or BLOCKED.
     */
    override fun clearCache(): Completable =
            RxAdapters.adaptCompletable(checkCurrentAppState().ignoreElement())

    override fun observeEvents(): Observable<RegistrationEvent> =
            changeEvents

    /**
     * Starts like getRegistrationResultFiltered but skips the person removal and the pending
     * check, going straight to registerAndConfigure.
     */
    override fun getRegistrationResultWhen(changeCheckSumRunner: (Set<CheckScope>) -> Boolean): Single<RegistrationResult> =
            RxAdapters.adaptSingle(
                    checkCurrentAppState()
                            .flatMap { currentRegistrationParams() }
                            .flatMap { fetchParam(it, "cr.0") }
                            .flatMap { registerAndConfigure(it, changeCheckSumRunner) }
            )
                    .applySingleSchedulers(schedulers)

    /**
     * Loads the person first, then the status for the same programId. The status call gets
     * !forceRefresh as its second argument, so forceRefresh=true passes false. The combined
     * UserInfo's status is published after the schedulers are applied. An error seeds the subject
     * only while it is still empty.
     */
    override fun getUserInfo(forceRefresh: Boolean, configured: Boolean): Single<UserInfo> =
            RxAdapters.adaptSingle(
                    Single.fromCallable { appInteractor.lastEvent.value }
                            .flatMap { programId ->
                                personRepository.loadPerson(programId, forceRefresh, configured)
                                        .flatMap { person ->
                                            registrationRepository.getRegistrationStatus(programId, !forceRefresh, configured)
                                                    .map { status -> UserInfo(person, status) }
                                        }
                            }
            )
                    .applySingleSchedulers(
                            schedulers
                    ).doOnSuccess { statusSubject.onNext(it.registrationStatus) }
                    .doOnError { initStatusIfNeeded() }

    override fun postEvent(event: RegistrationEvent) {
        changeEvents.onNext(event)
    }

    /**
     * Uses lastEvent's current value as the programId argument and handles statusSubject on
     * success and error in the same way as getUserInfo.
     */
    override fun getRegistrationStatus(forceRefresh: Boolean, configured: Boolean): Single<RegistrationStatus> =
            RxAdapters.adaptSingle(
                    registrationRepository.getRegistrationStatus(appInteractor.lastEvent.value, !forceRefresh, configured))
                    .applySingleSchedulers(schedulers).doOnSuccess { statusSubject.onNext(it) }.doOnError { initStatusIfNeeded() }

    /**
     * Uses the refresh scheduler set instead of the single or completable ones.
     */
    override fun refreshRegistration(): Completable =
            RxAdapters.adaptCompletable(appInteractor.errorHandle).applyRefreshSchedulers(schedulers)

    /**
     * hide() stops callers from casting back to the subject and pushing values into it. Delivery
     * moves to the UI scheduler.
     */
    override fun observeRegistrationStatus(): Observable<RegistrationStatus> =
            statusSubject.hide().observeOn(schedulers.ui())

    /**
     * Calls setRngBio with true and the runner, and keeps only its completion or error.
     */
    override fun runWithSkzi(rngBioRunner: () -> Unit): Completable =
            RxAdapters.adaptCompletable(appInteractor.setRngBio(true, rngBioRunner).ignoreElement())
                    .applyCompletableSchedulers(schedulers)

    /**
     * Если приложение в состоянии CONFIGURED или BLOCKED, то
     * регистрация запрещена.
     *
     * Для всех остальных состояний регистрация разрешена!
     */
    private fun checkCurrentAppState(): Single<SessionState> = Single.fromCallable { appInteractor.authState }
            .map {
                // authState is read inside fromCallable, so it is taken at subscription time, and
                // the thrown exceptions become the Single's onError.
                when (it) {
                    SessionState.CONFIGURED -> throw ConfiguredRegistrationIllegalStateException()
                    SessionState.BLOCKED -> throw BlockedRegistrationIllegalStateException()
                    else -> it
                }
            }

    /**
     * Reloads the person with flags true and false, then checks in this order. An incomplete
     * person logs in with NOT_HAS_COMPLETE. Otherwise, a session that is not pending logs in with
     * COMPLETE_UNCONFIGURED_RNG_BIO, and anything else goes to registerAndConfigure. Because of
     * this order, an incomplete person never reaches the pending check.
     */
    private fun resolvePersonBranch(c: CompleteRegistrationResponse, changeCheckSumRunner: (Set<CheckScope>) -> Boolean): Single<RegistrationResult> =
            personRepository
                    .loadPerson(c.programId, true, false)
                    .flatMap { person ->
                        when {
                            person.complete.not() -> c.notHasCompleteResult()
                            !appInteractor.isPending -> completeUnconfiguredRng(c)
                            else -> registerAndConfigure(c, changeCheckSumRunner)
                        }

                    }

    /**
     * Fetches the status for the programId, publishes it, and converts it to a RegistrationResult.
     * The result is emitted only after startAuth completes. If startAuth fails,
     * appInteractor.reset() runs and the error still propagates. A failed status fetch seeds the
     * subject if it is empty and fails the Single.
     */
    private fun registerAndConfigure(c: CompleteRegistrationResponse, changeCheckSumRunner: (Set<CheckScope>) -> Boolean): Single<RegistrationResult> =
            registrationRepository.getRegistrationStatus(c.programId, true, false)
                    .doOnSuccess { statusSubject.onNext(it) }
                    .doOnError { initStatusIfNeeded() }
                    .map { status -> status.toRegistrationResult() }
                    .flatMap { result ->
                        appInteractor.startAuth(UserId(c.userId), ProgramId(c.programId), changeCheckSumRunner)
                                .toSingleDefault(result).doOnError { appInteractor.reset() }
                    }
                    .doOnSuccess { appInteractor.isRegistered }

    /**
     * Emits NOT_HAS_COMPLETE only once login completes. A login error fails the Single.
     */
    private fun CompleteRegistrationResponse.notHasCompleteResult(): Single<RegistrationResult> = appInteractor
            .login(UserId(userId), ProgramId(programId))
            .toSingleDefault(RegistrationResult.NOT_HAS_COMPLETE)

    /**
     * Same shape as notHasCompleteResult, but it emits COMPLETE_UNCONFIGURED_RNG_BIO.
     */
    private fun completeUnconfiguredRng(c: CompleteRegistrationResponse): Single<RegistrationResult> = appInteractor
            .login(UserId(c.userId), ProgramId(c.programId))
            .toSingleDefault(RegistrationResult.COMPLETE_UNCONFIGURED_RNG_BIO)

    /**
     * Delegates to checkParam with the key first and the value second. The Single emits a value of
     * the same type T that was passed in.
     */
    private fun <T> fetchParam(o: T, s: String): Single<T> = paramsInteractor.checkParam(s, o)

    /**
     * Both session values are read at subscription time, so every subscription builds the response
     * from the values current at that moment.
     */
    private fun currentRegistrationParams(): Single<CompleteRegistrationResponse> = Single.fromCallable {
        CompleteRegistrationResponse(
                appInteractor.primaryAccount.value,
                appInteractor.authEvent.value
        )
    }

    /**
     * Если в subject ещё нет значения, он заполняется кэшированным статусом
     * регистрации, а при его отсутствии — статусом по умолчанию.
     */
    private fun initStatusIfNeeded() {
        // This check keeps an already published status from being overwritten by the cached or
        // default one after a failed refresh.
        if (statusSubject.hasValue().not()) {
            statusSubject.onNext(registrationRepository.getCachedRegistrationStatus() ?: RegistrationStatus())
        }
    }
}
