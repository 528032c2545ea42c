// Stand-in for binaryprefs (com.ironz.binaryprefs), which no registry serves: only what the app calls.
package com.ironz.binaryprefs.encryption

/**
 * Turns the serialized bytes of a preference value into the stored bytes, and back.
 */
interface ValueEncryption {
    fun encrypt(value: ByteArray): ByteArray
    fun decrypt(value: ByteArray): ByteArray
}
