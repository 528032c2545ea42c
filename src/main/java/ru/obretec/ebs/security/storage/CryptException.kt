/*
 * Open base exception for failures in this storage package, extended by CryptionCryptException.
 */
package ru.obretec.ebs.security.storage

open class CryptException : Exception {
    constructor() : super()
    constructor(message: String, cause: Throwable) : super(message, cause)
}
