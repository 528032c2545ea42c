package ru.obretec.mobile.ebs.biometric.crypto

import javax.crypto.Cipher

/**
 * Шифрование секрета входа ключом, доступным только после биометрии.
 */
interface BiometricCrypto {
    /**
     * Encrypts and stores [secret]; the key is made when missing.
     */
    fun encrypt(secret: String)

    /**
     * The cipher for the biometric prompt, or null when there is nothing to decrypt or the key
     * is no longer valid.
     */
    fun createDecryptCipher(): Cipher?

    /**
     * The stored secret decrypted by a cipher the prompt unlocked; null on any failure.
     */
    fun decrypt(cipher: Cipher?): String?

    fun hasSecret(): Boolean

    fun clear()
}
