/*
 * Keeps the app's registration and session state in SessionPrefs and drives the security
 * interactor's rng bio and check sum steps around it. authState is not stored: getAppState works
 * it out on every read from the security block flag, the stored account and authEvent ids, rng bio
 * registration and the login flag. loadAuthState, startAuth and observeAuthState all branch on
 * that state. Most properties read or write straight through to appRepository, so the prefs are
 * the shared state, and writing token also stamps startedOnAt. startAuth runs four steps in a
 * fixed order and calls registerRngBio before passing on any failure.
 */
package app.registration.impl

import app.auth.prefs.SessionPrefs
import app.auth.state.SessionState
import app.instanceid.holder.InstanceIdHolder
import app.instanceid.model.InstanceId
import app.lock.LockCallbacks
import app.model.empty.emptyProgramId
import app.model.empty.emptyUserId
import app.model.empty.isEmpty
import app.model.empty.isNotEmpty
import app.model.info.AppInfo
import app.model.info.SessionState as GuideState
import app.model.info.ProgramId
import app.model.info.UserId
import app.rx.Schedulers
import app.rx.applySchedulers
import app.rx.mapErrors
import app.cache.Cache
import app.ui.events.EventTracker
import io.reactivex.Completable
import io.reactivex.Single
import ru.obretec.ebs.core.api.app.exception.DoubleRegistrationAppException
import ru.obretec.ebs.core.api.app.exception.NotConfiguredAppException
import ru.obretec.ebs.security.skzi.api.CheckScope
import security.api.SecurityInteractor
import security.api.SkziStateSource
import security.api.SslConfigProvider

/**
 * Holds no mutable fields of its own, so every value it reports comes from the injected
 * collaborators at the moment it is read.
 */
internal class AppManagerImpl(
    private val appRepository: SessionPrefs,
    private val appInfo: AppInfo,
    private val cache: Cache,
    private val schedulers: Schedulers,
    private val instanceInteractor: InstanceIdHolder,
    private val securityInteractor: SecurityInteractor,
    private val eventInteractor: LockCallbacks,
    private val analyticsManager: EventTracker
) : SessionState {

    override val authState: GuideState
        get() = getAppState()

    /**
     * The token setter keeps this in step: a non-empty token sets startedOnAt to the current time,
     * and an empty one sets it to 0, which makes this false.
     */
    override val isExpired: Boolean
        get() = token.isNotBlank() && startedOnAt > 0

    /**
     * getAppState reads false here as UNCONFIGURED_RNGBIO once a registration exists.
     */
    override val isPending: Boolean
        get() = securityInteractor.isRngBioRegistered()

    override val active: Boolean
        get() = eventInteractor.isAvailable()

    /** LockCallbacks.isPinSet starts the tracker service when the app may track the location. */
    override fun sendEventOnLocationTracker() {
        eventInteractor.isPinSet()
    }

    override val isVerified: Boolean
        get() = eventInteractor.isPinSet()

    override val enabled: Boolean
        get() = eventInteractor.isEnabled()

    override val isAuthorized: Boolean
        get() {
            appRepository.login(emptyUserId(), emptyProgramId())

            // Returns true only when the stored account or authEvent is empty, and in that case it
            // first resets the instance id holder.
            if (account.isEmpty() || authEvent.isEmpty()) {
                instanceInteractor.reset()

                return true
            }

            return false
        }

    override val errorHandle: Completable
        get() = securityInteractor.clearSecurityState()

    override val sslDevice: SslConfigProvider
        get() = securityInteractor

    override val sessionConfig: AppInfo
        get() = appInfo

    override val authEvent: ProgramId
        get() = appRepository.authEvent

    override val account: UserId
        get() = appRepository.account

    override val lastEvent: ProgramId
        get() = appRepository.lastEvent

    override val startedOnAt: Long
        get() = appRepository.startedOnAt

    /**
     * Each read calls getNewInstanceId on the holder, and no value is cached here.
     */
    override val instanceId: InstanceId
        get() = instanceInteractor.getNewInstanceId()

    override val primaryAccount: UserId
        get() = appRepository.primaryAccount

    override val securityProvider: SkziStateSource
        get() = securityInteractor

    /**
     * The apply block runs clear() at once, while the Completable is being built and before
     * registerRngBio is subscribed. blockingAwait then holds the caller until registration ends,
     * and rethrows if it fails.
     */
    override fun reset() {
        securityInteractor.registerRngBio()
            .apply {
                clear();
            }
            .blockingAwait()
    }

    override fun clear() {
        cache.clear()
        // Going through the token setter also sets startedOnAt to 0 before the prefs are cleared.
        token = ""
        appRepository.clear()
    }

    /**
     * Analytics are reset only when asked; prefs and the instance holder are always reset.
     */
    override fun resetSession(resetAnalytics: Boolean) {
        appRepository.reset()
        instanceInteractor.clear()

        if (resetAnalytics) {
            analyticsManager.reset()
        }
    }

    private fun getAppState(): GuideState {
        // The order of checks decides the result. A blocked interactor gives BLOCKED even with no
        // registration. Registered ids with rng bio registered but no login give LOGOUT.
        return when {
            securityInteractor.isBlocked() -> GuideState.BLOCKED
            !hasRegistration() -> GuideState.NONE
            !isPending -> GuideState.UNCONFIGURED_RNGBIO
            appRepository.isLoggedIn -> GuideState.CONFIGURED
            else -> GuideState.LOGOUT
        }
    }

    private fun hasRegistration(): Boolean {
        // Both ids must be non-empty, so one stored id alone still counts as NONE.
        return appRepository.authEvent.isNotEmpty() && appRepository.account.isNotEmpty()
    }

    private fun buildChangeCheckSums(
        userId: UserId,
        completer: (Set<CheckScope>) -> Boolean
    ): Completable {
        // The state is read when the Completable is subscribed, not when it is built, so it sees
        // the prefs as the earlier startAuth steps left them.
        return Single.fromCallable {
            val changeAccount = authState != GuideState.CONFIGURED
            val isRngBioMissing = !isPending

            changeAccount to isRngBioMissing
        }.flatMapCompletable { goal ->
            val (changeAccount, isRngBioMissing) = goal

            // Check sums change only when the state is not CONFIGURED. For example, LOGOUT with
            // rng bio registered calls changeCheckSums(userId, false, completer). ignoreElement
            // drops the Boolean, so a false result does not fail the chain.
            if (changeAccount) {
                return@flatMapCompletable securityInteractor.changeCheckSums(
                    userId.value,
                    isRngBioMissing,
                    completer
                ).ignoreElement()
            } else {
                return@flatMapCompletable Completable.complete()
            }
        }
    }

    override fun loadAuthState(): Single<GuideState> {
        return Single.fromCallable {
            authState
        }.flatMap { state ->
            when (state) {
                // Both states clear local data, register rng bio, then read authState again, so
                // the emitted state can differ from the one matched here.
                GuideState.NONE, GuideState.UNCONFIGURED_RNGBIO -> {
                    Single.fromCallable { clear() }
                        .flatMapCompletable { securityInteractor.registerRngBio() }
                        .toSingle { authState }
                }
                GuideState.BLOCKED -> {
                    // A blocked state resets rng bio and then emits the state read afresh.
                    securityInteractor.resetRngBio().toSingle { authState }
                }
                else -> {
                    Single.just(state)
                }
            }
        }.mapErrors().applySchedulers(schedulers)
    }

    override fun setRngBio(
        isRemove: Boolean,
        rngBioRunner: () -> Unit
    ): Single<Boolean> {
        // With isRemove set, registration runs once before the check below, and it may run a
        // second time in the else branch.
        val usecase = if (isRemove) securityInteractor.registerRngBio() else Completable.complete()

        return usecase
            .toSingle { securityInteractor.isRngBioRegistered() }
            .flatMap { isRegisterRngBio ->
                if (isRegisterRngBio) {
                    Single.just(true)
                } else {
                    // removeRngBio is called only after this registration completes, and flatMap
                    // then subscribes to its Single. For example, isRemove=false with nothing
                    // registered emits removeRngBio's result.
                    securityInteractor.registerRngBio()
                        .toSingle { securityInteractor.removeRngBio(rngBioRunner) }
                        .flatMap { it }
                }
            }
    }

    override fun startAuth(
        userId: UserId,
        programId: ProgramId,
        changeCheckSumRunner: (Set<CheckScope>) -> Boolean
    ): Completable {
        // The steps run in order: reject a different stored account, change check sums if the
        // state needs it, start auth in the prefs, then lock security. A failure stops the later
        // steps.
        return checkDoubleRegistration(userId)
            .andThen(buildChangeCheckSums(userId, changeCheckSumRunner))
            .andThen(appRepository.startAuth(userId, programId))
            .andThen(securityInteractor.lockSecurity())
            .onErrorResumeNext {
                // Any failure triggers registerRngBio and then re-emits the original error. If
                // registerRngBio itself fails, its error is emitted in place of the original.
                return@onErrorResumeNext securityInteractor.registerRngBio().andThen(Completable.error(it))
            }
    }

    override fun verifyKeysAsync(changeCheckSumRunner: (Set<CheckScope>) -> Boolean): Single<Boolean> {
        // Uses the stored account and passes false for isRngBioMissing whatever the current state
        // is.
        return securityInteractor.changeCheckSums(account.value, false, changeCheckSumRunner)
    }

    override fun checkReady(): Single<Boolean> {
        return securityInteractor.observeRngBioRegistered()
    }

    override fun saveFlag(key: String, save: Boolean): Single<Boolean> {
        return Single.fromCallable {
            account
        }.map {
            // Compares the stored value with the current account and stores it on mismatch when requested
            val flagKey = "tui_${key}"
            val res = appRepository.readString(flagKey) == it.value

            if (!res && save) {
                appRepository.writeString(flagKey, it.value)
            }

            res
        }
    }

    override fun observeAuthState(): Single<GuideState> {
        // Emits only CONFIGURED; every other state ends in NotConfiguredAppException.
        return Single.fromCallable {
            val value = authState

            if (value != GuideState.CONFIGURED) {
                throw NotConfiguredAppException()
            }

            value
        }
    }

    override fun login(userId: UserId, programId: ProgramId): Completable {
        // The repository login is subscribed only after the double-registration check passes.
        return checkDoubleRegistration(userId).andThen(appRepository.login(userId, programId))
    }

    override var isSecure: Boolean
        get() {
            return appRepository.isSecure
        }
        set(value) {
            appRepository.isSecure = value
        }

    private fun checkDoubleRegistration(userId: UserId): Completable {
        // The check runs at subscription. It fails only when a stored account exists and differs
        // from userId, so an empty stored account or the same user passes.
        return Completable.fromAction {
            val account = appRepository.account

            if (account.isNotEmpty() && account != userId) {
                throw DoubleRegistrationAppException()
            }
        }
    }

    override var createdOnAt: Long
        get() {
            return appRepository.createdOnAt
        }
        set(createdOnAt) {
            appRepository.createdOnAt = createdOnAt
        }

    override var locked: Boolean
        get() {
            return appRepository.locked
        }
        set(locked) {
            appRepository.locked = locked
        }

    override var expiresOnAt: Long
        get() {
            return appRepository.expiresOnAt
        }
        set(expiresOnAt) {
            appRepository.expiresOnAt = expiresOnAt
        }

    override var retryCount: Int
        get() {
            return appRepository.retryCount
        }
        set(retries) {
            appRepository.retryCount = retries
        }

    override var sessionId: String
        get() {
            return appRepository.sessionId
        }
        set(value) {
            appRepository.sessionId = value
        }

    override var token: String
        get() {
            return appRepository.token
        }
        set(value) {
            appRepository.token = value

            // An empty token zeroes startedOnAt, which makes isExpired false.
            appRepository.startedOnAt = if (value.length > 0) System.currentTimeMillis() else 0
        }
}
