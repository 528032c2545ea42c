package ru.obretec.mobile.ebs.core.auth.pin

import app.registration.model.RegistrationResult
import io.reactivex.Single

/**
 * The PIN of the app: the digits being typed (for a new PIN and for its confirmation or check),
 * the stored PIN, the count of attempts left and the lockout after the last one.
 */
interface PioInteractor {

    /** False while a lockout is in force (no attempts left and the deadline not yet passed). */
    fun isPinSet(): Boolean

    /** The confirmation equals the new PIN; a match stores it. */
    fun isPinMatching(): Boolean

    /** The typed PIN equals the stored one; a match restores the attempts. */
    fun isPinCorrect(): Boolean

    /** Removes the last typed digit; returns how many digits are typed now. */
    fun getPinDigits(isGenerate: Boolean): Int

    /** Appends [digit] to the PIN being typed; returns how many digits are typed now. */
    fun getPinDigitsAt(digit: Int, isGenerate: Boolean): Int

    /** Forgets the typed digits. */
    fun resetPin()

    /** Forgets the stored PIN as well (the user sets a new one after signing in again). */
    fun clearPin()

    fun getAttempts(): Int

    fun setAttempts(attempts: Int)

    /** Epoch millis until which PIN input stays blocked. */
    fun setLockoutDeadline(deadline: Long)

    /** The user was recognised another way (biometrics): failed attempts are forgotten. */
    fun markAuthorized()

    fun checkRegistration(): Single<RegistrationResult>
}
