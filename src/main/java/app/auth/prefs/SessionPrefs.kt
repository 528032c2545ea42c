package app.auth.prefs

import app.model.info.ProgramId
import app.model.info.UserId
import io.reactivex.Completable

/**
 * Unlike SessionState.login, login and startAuth here take non-null ids.
 */
interface SessionPrefs {
    fun setToken(token: String)
    fun getToken(): String
    fun setEnabled(isEnabled: Boolean)
    fun reset()
    fun setCreatedAt(createdAt: Long)
    fun getLastEvent(): ProgramId
    fun setSessionId(sessionId: String)
    fun setActive(isActive: Boolean)
    fun isLocked(): Boolean
    fun clear()
    fun storeKeyValue(key: String, value: String)
    /**
     * Returns a non-null String, so a missing key still has to map to some String.
     */
    fun lookupValue(key: String): String

    fun getRetryCount(): Int
    fun setRetryCount(retryCount: Int)
    fun isSynced(): Boolean
    fun getLastUpdated(): Long
    fun getSessionId(): String
    fun isExpired(): Boolean
    
    fun getCreatedAt(): Long
    fun getPrimaryAccount(): UserId
    fun getAccount(): UserId
    fun getAuthEvent(): ProgramId
    fun getExpiresAt(): Long
    
    fun setDeadline(deadline: Long)
    
    fun startAuth(userId: UserId, programId: ProgramId): Completable
    
    fun login(userId: UserId, programId: ProgramId): Completable
    
    fun setStartedAt(startedAt: Long)
}
