package ru.obretec.mobile.ebs.biometric.auth

import androidx.biometric.BiometricPrompt
import app.auth.state.SessionState
import app.rx.Schedulers
import io.reactivex.Completable
import ru.obretec.mobile.ebs.biometric.availability.BiometricAvailability
import ru.obretec.mobile.ebs.biometric.crypto.BiometricCrypto
import javax.crypto.Cipher

/**
 * [BiometricAuth] over the device's biometrics and the Keystore crypto. Switching on encrypts the
 * session token (an encrypted token present means "switched on"); a prompt that unlocks the key
 * decrypts it again, which proves the sign-in.
 */
class BiometricAuthInteractor(
    private val availability: BiometricAvailability,
    private val appInteractor: SessionState,
    private val crypto: BiometricCrypto,
    private val schedulers: Schedulers
) : BiometricAuth {

    override fun isHardwareAvailable(): Boolean = availability.isHardwareAvailable()

    override fun isEnrolled(): Boolean = availability.isEnrolled()

    override fun isBiometryEnabled(): Boolean = availability.isHardwareAvailable()

    override fun isBiometryConfigured(): Boolean = crypto.hasSecret()

    override fun isBiometryAvailable(): Boolean = isBiometryConfigured() && isEnrolled()

    override fun setBioEnabled(enabled: Boolean): Completable =
        Completable.fromAction {
            if (enabled) {
                crypto.encrypt(appInteractor.token)
            } else {
                crypto.clear()
            }
        }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())

    override fun enableBiometry(enabled: Boolean): Completable = setBioEnabled(enabled)

    override fun syncBiometryState(): Completable =
        Completable.fromAction {
            // Switched on, but nothing is enrolled any more or the key was invalidated.
            if (crypto.hasSecret() &&
                (!availability.isEnrolled() || crypto.createDecryptCipher() == null)
            ) {
                crypto.clear()
            }
        }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())

    override fun createCryptoObject(
        onAvailable: () -> Unit,
        onDisabled: () -> Unit
    ): BiometricPrompt.CryptoObject? {
        if (!isBiometryConfigured()) {
            onAvailable()
            return null
        }
        val cipher = crypto.createDecryptCipher()
        if (cipher == null) {
            // The key was invalidated (new enrolment): sign-in by biometry is off from now on.
            onDisabled()
            return null
        }
        onAvailable()
        return BiometricPrompt.CryptoObject(cipher)
    }

    override fun decryptPin(cipher: Cipher?): String? = crypto.decrypt(cipher)
}
