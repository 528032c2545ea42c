package ru.obretec.ebs.security.storage.encoding

import android.content.Context
import com.google.crypto.tink.DeterministicAead

/**
 * Deterministic encryption: the same plaintext always gives the same ciphertext, bound to the app
 * signature hash as associated data.
 */
class AeadStringCipher(
    context: Context,
    private val aead: DeterministicAead
) : g.b.a.h.a {
    private val associatedData = CryptUtils.getSignatureHash(context)
    private val ivLength = CryptUtils.getVersionCode()
    override fun a(plaintext: String): String {
        val ciphertext = aead.encryptDeterministically(plaintext.toByteArray(), associatedData)
        return CryptUtils.encodeToString(ciphertext, ivLength)
    }

    override fun b(cipher: String): String {
        // Uses the same ivLength as a(), so output of a() round-trips.
        val ciphertext = CryptUtils.decodeString(cipher, ivLength)
        val decrypted = aead.decryptDeterministically(ciphertext, associatedData)
        return String(decrypted)
    }
}
