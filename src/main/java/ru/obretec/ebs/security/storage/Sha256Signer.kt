/*
 * Builds a Base64 signature with two rounds of SHA-256. The trimmed value is hashed first, then
 * that hash is joined with ext, a fixed string and the untrimmed value and hashed again. Any
 * failure is rethrown as CryptionCryptException.
 */
package ru.obretec.ebs.security.storage

import android.content.Context
import android.util.Base64
import java.security.MessageDigest

class Sha256Signer(context: Context) : Signer {
    override fun sign(value: String, ext: String): String {
        return try {
            val result = value.trim().toByteArray().sha256().encodeBase64() +
                    ext +
                    "SIGNATURE_SALT_PLACEHOLDER" +
                    value
            // A returned signature is 44 characters, since 32 digest bytes encode to 44 padded
            // Base64 characters and NO_WRAP adds no newline.
            result.toByteArray().sha256().encodeBase64()
        } catch (e: Exception) {
            throw CryptionCryptException(e.message ?: "00", e)
        }
    }

    private fun ByteArray.sha256(): ByteArray {
        val digest = MessageDigest.getInstance("SHA256")
        digest.update(this)
        return digest.digest()
    }

    private fun ByteArray.encodeBase64() = Base64.encodeToString(this, Base64.NO_WRAP)
}
