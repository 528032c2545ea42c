package ru.obretec.mobile.ebs.common.interactor.pio

import app.auth.state.SessionState
import app.registration.convert.toRegistrationResult
import app.registration.model.RegistrationResult
import app.registration.service.RegistrationRepository
import app.rx.Schedulers
import io.reactivex.Single
import ru.obretec.ebs.security.storage.Signer

/** The name the DI modules use for the PIN interactor. */
typealias PioInteractor = ru.obretec.mobile.ebs.core.auth.pin.PioInteractor

/**
 * Keeps the typed digits in memory only; the PIN itself is stored signed in the session token
 * (a non-empty token is what SessionState.isExpired reports as "PIN set"), the attempts left in
 * retryCount and the lockout deadline in expiresOnAt.
 */
class PioInteractorImpl(
    private val sessionState: SessionState,
    private val signer: Signer,
    private val registrationRepository: RegistrationRepository,
    private val schedulers: Schedulers
) : PioInteractor {

    private val newPin = StringBuilder()
    private val typedPin = StringBuilder()

    override fun isPinSet(): Boolean {
        if (sessionState.retryCount > 0) return true
        if (System.currentTimeMillis() < sessionState.expiresOnAt) return false
        restoreAttempts()
        return true
    }

    override fun isPinMatching(): Boolean {
        val matches = newPin.length == PIN_LENGTH && newPin.toString() == typedPin.toString()
        if (matches) {
            sessionState.token = signer.sign(newPin.toString(), SIGN_EXT)
            restoreAttempts()
        }
        return matches
    }

    override fun isPinCorrect(): Boolean {
        val stored = sessionState.token
        val correct = stored.isNotEmpty() && typedPin.length == PIN_LENGTH &&
            signer.sign(typedPin.toString(), SIGN_EXT) == stored
        if (correct) restoreAttempts()
        return correct
    }

    override fun getPinDigits(isGenerate: Boolean): Int {
        val pin = buffer(isGenerate)
        if (pin.isNotEmpty()) pin.deleteCharAt(pin.length - 1)
        return pin.length
    }

    override fun getPinDigitsAt(digit: Int, isGenerate: Boolean): Int {
        val pin = buffer(isGenerate)
        if (pin.length < PIN_LENGTH && digit in 0..9) pin.append(digit)
        return pin.length
    }

    override fun resetPin() {
        newPin.setLength(0)
        typedPin.setLength(0)
    }

    override fun clearPin() {
        resetPin()
        sessionState.token = ""
        restoreAttempts()
        sessionState.resetSession(false)
    }

    override fun getAttempts(): Int = sessionState.retryCount

    override fun setAttempts(attempts: Int) {
        sessionState.retryCount = attempts
    }

    override fun setLockoutDeadline(deadline: Long) {
        sessionState.expiresOnAt = deadline
    }

    override fun markAuthorized() {
        restoreAttempts()
    }

    /**
     * The registration status as the server has it now (the app is CONFIGURED once the PIN is set,
     * so the registration flow's own checks, which refuse a CONFIGURED app, do not apply here).
     */
    override fun checkRegistration(): Single<RegistrationResult> =
        registrationRepository.getRegistrationStatus(false, true)
            .map { it.toRegistrationResult() }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())

    private fun buffer(isGenerate: Boolean) = if (isGenerate) newPin else typedPin

    private fun restoreAttempts() {
        sessionState.retryCount = MAX_ATTEMPTS
        sessionState.expiresOnAt = 0
    }

    private companion object {
        const val PIN_LENGTH = 6
        const val MAX_ATTEMPTS = 5
        const val SIGN_EXT = "pin"
    }
}
