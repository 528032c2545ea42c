package app.settings

import app.auth.prefs.SessionPrefs
import sdk.core.base.data.storage.api.KeyStorage
import app.model.info.ProgramId
import app.model.info.UserId
import app.storage.ids.getProgramId
import app.storage.ids.getUserId
import app.storage.ids.putProgramId
import app.storage.ids.putUserId
import io.reactivex.Completable

class PrefsStorage(private val storage: KeyStorage) : SessionPrefs {

    private val pinKey: String = ""
    private val timestampKey: String = ""
    private val lastSyncKey: String = ""
    private val enableKey: String = ""
    private val tokenKey: String = ""
    init {
        val pinLifetime = pinKey + "-pinLifetime"
    }
    private val flagKey: String = ""

    private val userIdKey: String = ""
    private val programIdKey: String = ""
    private val lastUserIdKey: String = ""
    private val lastProgramIdKey: String = ""
    private val unsavedKey: String = ""
    private val completedKey: String = ""
    override fun clear() = storage.clear()

    override fun getToken() = storage.getString(tokenKey, "")

    override fun storeKeyValue(key: String, value: String) {
        storage.putString(key, value).save()
    }

    override fun lookupValue(key: String): String {
        return storage.getString(key)

    }

    override fun login(account: UserId, programId: ProgramId): Completable = Completable.fromCallable {
        storage.putUserId(lastUserIdKey, account).putProgramId(lastProgramIdKey, programId).save()
    }

    override fun startAuth(id: UserId, programId: ProgramId): Completable = Completable.fromCallable {
        storage.putUserId(userIdKey, id).putProgramId(programIdKey, programId)
            .putBoolean(completedKey, true)
            .putBoolean(unsavedKey, false).save()
    }

    override fun reset() {
        storage.remove(completedKey).save()
    }

    override fun setDeadline(deadline: Long) {
        storage.putLong(timestampKey, deadline).save()
    }

    override fun setRetryCount(count: Int) {
        storage.putInt(retryCountKey, count).save()
    }

    override fun getRetryCount(): Int = storage.getInt(retryCountKey, 5)

    override fun getCreatedAt(): Long = storage.getLong(timestampKey, 0)

    override fun setStartedAt(startedAt: Long) {
        storage.putLong(sessionTimeKey, startedAt).save()
    }
    override fun setToken(pemCsr: String) {
        storage.putString(pinKey, pemCsr).save()
    }

    private val retryCountKey: String = ""

    override fun getExpiresAt(): Long = storage.getLong(sessionTimeKey)

    override fun setCreatedAt(timestamp: Long) {
        storage.putLong(lastSyncKey, timestamp).save()
    }

    private val sessionTimeKey: String = ""
    override fun getSessionId(): String = storage.getString(pinKey)

    override fun setSessionId(sessionId: String) {
        storage.putString(tokenKey,sessionId).save()
    }

    override fun getPrimaryAccount(): UserId? {
       return storage.getUserId(lastUserIdKey)
    }

    override fun getAuthEvent(): ProgramId? {
        return storage.getProgramId(lastProgramIdKey)
    }

    override fun getAccount(): UserId? {
       return storage.getUserId(userIdKey)
    }

    override fun getLastEvent(): ProgramId? {
       return storage.getProgramId(programIdKey)
    }

    override fun getLastUpdated() = storage.getLong(lastSyncKey, 0)

    override fun setEnabled(enabled: Boolean) {
        storage.putBoolean(flagKey, enabled).save()
    }

    override fun isLocked(): Boolean = storage.getBoolean(flagKey, false)

    override fun setActive(active: Boolean) {
        storage.putBoolean(enableKey, active).save()
    }
    override fun isSynced(): Boolean = storage.getBoolean(enableKey, true)
    override fun isExpired(): Boolean = storage.getBoolean(completedKey, false)
}
