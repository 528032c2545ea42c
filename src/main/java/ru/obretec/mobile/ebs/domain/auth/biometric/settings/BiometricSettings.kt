package ru.obretec.mobile.ebs.domain.auth.biometric.settings

import javax.crypto.Cipher

/**
 * Ключ и зашифрованный секрет для входа по биометрии.
 * The secret is encrypted without a prompt ([getEncryptCipher]) and can only be decrypted by a
 * cipher that a biometric prompt has unlocked ([getDecryptCipher]).
 */
interface BiometricSettings {
    /**
     * A cipher that encrypts with the biometric key, creating the key when there is none.
     */
    fun getEncryptCipher(): Cipher

    /**
     * A cipher for a BiometricPrompt.CryptoObject, or null when the key is gone or was
     * invalidated (a new fingerprint/face was enrolled); an invalidated key is deleted.
     */
    fun getDecryptCipher(): Cipher?

    fun hasKey(): Boolean

    fun deleteKey()

    fun getEncryptedSecret(): ByteArray?

    fun saveEncryptedSecret(secret: ByteArray?)
}
