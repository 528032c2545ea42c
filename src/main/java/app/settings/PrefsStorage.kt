/*
 * Keeps session state in a KeyStorage under fixed "session.*" keys as the SessionPrefs
 * implementation. Every setter and write method calls save() right after its put, so callers never
 * commit anything themselves. Two id pairs coexist. login records the last user and program, which
 * primaryAccount and authEvent read back. startAuth records the current pair, which account and
 * lastEvent read, and sets the completed flag that isLoggedIn reports until reset removes it.
 */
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

    private val pinKey: String = "session.pin"
    private val timestampKey: String = "session.timestamp"
    private val lastSyncKey: String = "session.last_sync"
    private val enableKey: String = "session.enable"
    private val tokenKey: String = "session.token"
    init {
        val pinLifetime = pinKey + "-pinLifetime"
    }
    private val flagKey: String = "session.flag"

    private val userIdKey: String = "session.user_id"
    private val programIdKey: String = "session.program_id"
    private val lastUserIdKey: String = "session.last_user_id"
    private val lastProgramIdKey: String = "session.last_program_id"
    private val unsavedKey: String = "session.unsaved"
    private val completedKey: String = "session.completed"
    /**
     * Delegates to storage.clear() and, unlike the writers below, does not call save().
     */
    override fun clear() {
        storage.clear()
    }

    /**
     * Reads with "" as the fallback when no token is stored.
     */
    override var token: String
        get() = storage.getString(tokenKey, "")
        set(value) {
            storage.putString(tokenKey, value).save()
        }

    override fun writeString(key: String, value: String) {
        storage.putString(key, value).save()
    }

    override fun readString(key: String): String {
        return storage.getString(key, "")

    }

    /**
     * fromCallable defers the write until the Completable is subscribed. It fills only the last*
     * id keys and leaves completed and unsaved untouched.
     */
    override fun login(userId: UserId, programId: ProgramId): Completable = Completable.fromCallable {
        storage.putUserId(lastUserIdKey, userId).putProgramId(lastProgramIdKey, programId).save()
    }

    /**
     * Writes the current user and program, completed true and unsaved false, then saves them in
     * one batch, so isLoggedIn reads true afterwards.
     */
    override fun startAuth(userId: UserId, programId: ProgramId): Completable = Completable.fromCallable {
        storage.putUserId(userIdKey, userId).putProgramId(programIdKey, programId)
            .putBoolean(completedKey, true)
            .putBoolean(unsavedKey, false).save()
    }

    /**
     * Removes only the completed flag, so isLoggedIn falls back to false while both stored id
     * pairs stay in place.
     */
    override fun reset() {
        storage.remove(completedKey).save()
    }

    override var expiresOnAt: Long
        get() = storage.getLong(timestampKey, 0)
        set(deadline) {
            storage.putLong(timestampKey, deadline).save()
        }

    /**
     * Falls back to 5 when nothing is stored. retryCountKey is declared further down, but it is
     * initialized during construction, before any accessor can run.
     */
    override var retryCount: Int
        get() = storage.getInt(retryCountKey, 5)
        set(count) {
            storage.putInt(retryCountKey, count).save()
        }

    override var startedOnAt: Long
        get() = storage.getLong(sessionTimeKey, 0)
        set(startedAt) {
            storage.putLong(sessionTimeKey, startedAt).save()
        }

    private val retryCountKey: String = "session.retry_count"

    /**
     * Stored under the "session.last_sync" key and read with 0 as the fallback.
     */
    override var createdOnAt: Long
        get() = storage.getLong(lastSyncKey, 0)
        set(timestamp) {
            storage.putLong(lastSyncKey, timestamp).save()
        }

    private val sessionTimeKey: String = "session.time"

    /**
     * Stored under the "session.pin" key (pinKey), not a key named after the session id.
     */
    override var sessionId: String
        get() = storage.getString(pinKey, "")
        set(sessionId) {
            storage.putString(pinKey, sessionId).save()
        }

    /**
     * Reads the user written by login, whereas account reads the one written by startAuth.
     */
    override val primaryAccount: UserId
        get() = storage.getUserId(lastUserIdKey)

    override val authEvent: ProgramId
        get() = storage.getProgramId(lastProgramIdKey)

    override val account: UserId
        get() = storage.getUserId(userIdKey)

    override val lastEvent: ProgramId
        get() = storage.getProgramId(programIdKey)

    override var locked: Boolean
        get() = storage.getBoolean(flagKey, false)
        set(enabled) {
            storage.putBoolean(flagKey, enabled).save()
        }

    /**
     * Defaults to true, unlike locked, which defaults to false.
     */
    override var isSecure: Boolean
        get() = storage.getBoolean(enableKey, true)
        set(active) {
            storage.putBoolean(enableKey, active).save()
        }

    override val isLoggedIn: Boolean
        get() = storage.getBoolean(completedKey, false)
}
