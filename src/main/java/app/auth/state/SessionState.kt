package app.auth.state

import app.instanceid.model.InstanceId
import app.model.info.AppInfo
import app.model.info.ProgramId
import app.model.info.UserId
import io.reactivex.Completable
import io.reactivex.Single
import ru.obretec.ebs.security.skzi.api.CheckScope
import security.api.SkziStateSource
import security.api.SslConfigProvider

/**
 * Session contract mixing plain accessors with async operations that return Single.
 */
interface SessionState {
    /**
     * Fully qualified because this interface has the same simple name, SessionState, as the model
     * type.
     */
    val authState: app.model.info.SessionState
    val isExpired: Boolean
    val isPending: Boolean
    val active: Boolean
    val isVerified: Boolean
    val enabled: Boolean
    val isAuthorized: Boolean
    val errorHandle: Completable
    val sslDevice: SslConfigProvider
    val sessionConfig: AppInfo
    val authEvent: ProgramId
    val account: UserId
    val lastEvent: ProgramId
    val startedOnAt: Long
    val instanceId: InstanceId
    val primaryAccount: UserId
    val securityProvider: SkziStateSource

    /** True once a user and a program id are stored, i.e. registration has completed. */
    val isRegistered: Boolean
        get() = account.value.isNotEmpty() && lastEvent.value.isNotEmpty()

    /** Asks the location tracker to start sending the device location. */
    fun sendEventOnLocationTracker()

    var isSecure: Boolean
    var createdOnAt: Long
    var locked: Boolean
    var expiresOnAt: Long
    var retryCount: Int
    var sessionId: String
    var token: String

    fun clear()
    fun reset()
    fun resetSession(resetAnalytics: Boolean)
    fun login(userId: UserId, programId: ProgramId): Completable
    /**
     * changeCheckSumRunner receives a set of CheckScope values and returns a Boolean.
     */
    fun startAuth(userId: UserId, programId: ProgramId, changeCheckSumRunner: (Set<CheckScope>) -> Boolean): Completable
    fun verifyKeysAsync(changeCheckSumRunner: (Set<CheckScope>) -> Boolean): Single<Boolean>
    fun saveFlag(key: String, save: Boolean): Single<Boolean>
    fun checkReady(): Single<Boolean>
    fun setRngBio(isRemove: Boolean, rngBioRunner: () -> Unit): Single<Boolean>
    fun loadAuthState(): Single<app.model.info.SessionState>
    fun observeAuthState(): Single<app.model.info.SessionState>
}
