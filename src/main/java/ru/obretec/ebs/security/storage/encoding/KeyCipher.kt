package ru.obretec.ebs.security.storage.encoding

import android.content.Context
import com.google.crypto.tink.Aead
import com.ironz.binaryprefs.encryption.ValueEncryption

/**
 * Value encryption for the preferences: Tink AEAD, bound to the app signature hash as associated
 * data like the key names in AeadStringCipher.
 */
class KeyCipher(
    context: Context,
    private val aead: Aead
) : ValueEncryption {
    private val associatedData = CryptoUtils.getSignatureHash(context)

    override fun encrypt(value: ByteArray): ByteArray = aead.encrypt(value, associatedData)

    override fun decrypt(value: ByteArray): ByteArray = aead.decrypt(value, associatedData)
}
