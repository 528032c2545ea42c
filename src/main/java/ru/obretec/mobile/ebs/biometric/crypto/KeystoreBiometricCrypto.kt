/*
 * Encrypts the secret as UTF-8 with the settings' encrypt cipher and stores the bytes there; a
 * secret counts as present only while both the key and the stored bytes exist.
 */
package ru.obretec.mobile.ebs.biometric.crypto

import ru.obretec.mobile.ebs.domain.auth.biometric.settings.BiometricSettings
import timber.log.Timber
import javax.crypto.Cipher

/**
 * [BiometricCrypto] over the Android Keystore key of [settings].
 */
class KeystoreBiometricCrypto(
    private val settings: BiometricSettings
) : BiometricCrypto {

    override fun encrypt(secret: String) {
        val encrypted = settings.getEncryptCipher().doFinal(secret.toByteArray(Charsets.UTF_8))
        settings.saveEncryptedSecret(encrypted)
    }

    override fun createDecryptCipher(): Cipher? =
        if (hasSecret()) settings.getDecryptCipher() else null

    override fun decrypt(cipher: Cipher?): String? {
        // With nothing stored, null comes back before the cipher is checked.
        val encrypted = settings.getEncryptedSecret() ?: return null
        if (cipher == null) return null
        return try {
            String(cipher.doFinal(encrypted), Charsets.UTF_8)
        } catch (e: Exception) {
            // Any exception from doFinal is logged and turned into null, so callers never see it
            // thrown.
            Timber.e(e)
            null
        }
    }

    override fun hasSecret(): Boolean = settings.hasKey() && settings.getEncryptedSecret() != null

    override fun clear() = settings.deleteKey()
}
