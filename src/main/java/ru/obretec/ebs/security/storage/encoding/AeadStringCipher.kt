/*
 * Encrypts and decrypts strings with Tink's deterministic AEAD and turns the ciphertext into text
 * through CryptoUtils; TinkPreferences uses it to encrypt BinaryPreferences keys. Deterministic
 * mode gives equal ciphertext for equal plaintext, so an encrypted key can be found again.
 */
package ru.obretec.ebs.security.storage.encoding

import android.content.Context
import com.google.crypto.tink.DeterministicAead
import com.ironz.binaryprefs.encryption.KeyEncryption

class AeadStringCipher(
    context: Context,
    private val aead: DeterministicAead
) : KeyEncryption {
    /**
     * Bound as associated data on both encrypt and decrypt. A different value at decrypt time
     * makes Tink reject the ciphertext.
     */
    private val associatedData = CryptoUtils.getSignatureHash(context)
    private val ivLength = CryptoUtils.getVersionCode()
    override fun encrypt(plaintext: String): String {
        val ciphertext = aead.encryptDeterministically(plaintext.toByteArray(), associatedData)
        return CryptoUtils.encodeToString(ciphertext, ivLength)
    }

    override fun decrypt(cipher: String): String {
        // Uses the same ivLength as a(), so output of encrypt() round-trips.
        val ciphertext = CryptoUtils.decodeString(cipher, ivLength)
        val decrypted = aead.decryptDeterministically(ciphertext, associatedData)
        return String(decrypted)
    }
}
