// Stand-in for binaryprefs (com.ironz.binaryprefs), which no registry serves: only what the app calls.
package com.ironz.binaryprefs.encryption

/**
 * Turns a preference name into the name it is stored under, and back.
 */
interface KeyEncryption {
    fun encrypt(name: String): String
    fun decrypt(name: String): String
}
