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
    fun clear()
    fun reset()
    fun isLocked(): Boolean
    fun setActive(isActive: Boolean)
    fun setLocked(isLocked: Boolean)
    fun isActive(): Boolean
    fun getSessionId(): String
    fun isExpired(): Boolean
    fun isSynced(): Boolean
    fun getInstanceId(): InstanceId
    fun getLastUpdated(): Long
    fun getCreatedAt(): Long
    fun setCreatedAt(createdAt: Long)
    fun isRegistered(): Boolean
    fun isVerified(): Boolean
    fun isPending(): Boolean
    /**
     * Both accounts may be null here, unlike startAuth and SessionPrefs.login, which take non-null
     * ids.
     */
    fun login(primaryAccount: UserId?, account: ProgramId?): Completable
    /**
     * requiredScopes receives a set of CheckScope values and returns a Boolean.
     */
    fun startAuth(primaryAccount: UserId, account: ProgramId, requiredScopes: (Set<CheckScope>) -> Boolean): Completable
    fun verifyKeysAsync(keyExistsCallback: (Set<CheckScope>) -> Boolean): Single<Boolean>
    fun saveFlag(key: String, value: Boolean): Single<Boolean>
    fun checkReady(): Single<Boolean>
    fun updateFlagWithCallback(newValue: Boolean, onSuccess: () -> Unit): Single<Boolean>
    fun setSessionId(sessionId: String)
    fun getSessionConfig(): AppInfo
    fun setToken(token: String)
    fun getToken(): String
    fun setEnabled(enabled: Boolean)
    fun isEnabled(): Boolean
    fun getLastEvent(): ProgramId
    fun getPrimaryAccount(): UserId
    fun getAccount(): UserId
    fun getAuthEvent(): ProgramId
    /**
     * Fully qualified because this interface has the same simple name, SessionState, as the model
     * type.
     */
    fun getAuthState(): app.model.info.SessionState
    fun loadAuthState(): Single<app.model.info.SessionState>
    fun observeAuthState(): Single<app.model.info.SessionState>
    fun getSecurityDevice(): SslConfigProvider
    fun getSecurityProvider(): SkziStateSource
    fun getExpiresAt(): Long
    fun setDeadline(deadline: Long)
    fun getRetryCount(): Int
    fun setRetryCount(retryCount: Int)
    fun getRequestHandle(): Completable
}
