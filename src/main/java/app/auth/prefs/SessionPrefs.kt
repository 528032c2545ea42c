/*
 * Declares the session values kept in key storage: token, session id, lock and security flags,
 * three timestamps and a retry count. It also offers reset and clear, raw string access by key,
 * and the startAuth and login steps as Completable.
 */
package app.auth.prefs

import app.model.info.ProgramId
import app.model.info.UserId
import io.reactivex.Completable

/**
 * Session values kept in the key storage.
 */
interface SessionPrefs {
    var token: String
    var sessionId: String
    var locked: Boolean
    var isSecure: Boolean
    var createdOnAt: Long
    var expiresOnAt: Long
    var startedOnAt: Long
    var retryCount: Int
    val isLoggedIn: Boolean

    val lastEvent: ProgramId
    val primaryAccount: UserId
    val account: UserId
    val authEvent: ProgramId

    fun reset()
    fun clear()
    fun writeString(key: String, value: String)
    fun readString(key: String): String

    fun startAuth(userId: UserId, programId: ProgramId): Completable

    fun login(userId: UserId, programId: ProgramId): Completable
}
