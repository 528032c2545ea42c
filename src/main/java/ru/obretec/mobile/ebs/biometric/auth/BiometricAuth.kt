package ru.obretec.mobile.ebs.biometric.auth

import androidx.biometric.BiometricPrompt
import io.reactivex.Completable
import javax.crypto.Cipher

/**
 * Вход по биометрии: whether it is possible and switched on, and the crypto behind it.
 */
interface BiometricAuth {
    /** The device has biometric hardware. */
    fun isHardwareAvailable(): Boolean

    /** At least one biometric is enrolled on the device. */
    fun isEnrolled(): Boolean

    /** The device can offer biometric sign-in, so the app may suggest switching it on. */
    fun isBiometryEnabled(): Boolean

    /** The user switched biometric sign-in on and its key and secret are in place. */
    fun isBiometryConfigured(): Boolean

    /** Switched on and usable now: configured and enrolled. */
    fun isBiometryAvailable(): Boolean

    /** Switches biometric sign-in on (stores the encrypted secret) or off (deletes it). */
    fun setBioEnabled(enabled: Boolean): Completable

    /** The settings switch; the same as [setBioEnabled]. */
    fun enableBiometry(enabled: Boolean): Completable

    /** Switches biometric sign-in off when it can no longer work (nothing enrolled, key invalidated). */
    fun syncBiometryState(): Completable

    /**
     * The crypto object for a prompt. [onAvailable] runs when sign-in is switched on and usable
     * (or simply off), [onDisabled] when it was on but its key became invalid; null then means
     * no prompt.
     */
    fun createCryptoObject(onAvailable: () -> Unit, onDisabled: () -> Unit): BiometricPrompt.CryptoObject?

    /** The stored secret, decrypted with the cipher the prompt unlocked, or null. */
    fun decryptPin(cipher: Cipher?): String?
}
