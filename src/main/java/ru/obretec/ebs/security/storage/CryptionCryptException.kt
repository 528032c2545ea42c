/*
 * Subtype of CryptException that Sha256Signer throws when signing fails, keeping the original
 * cause.
 */
package ru.obretec.ebs.security.storage

class CryptionCryptException : CryptException {
    constructor() : super()
    constructor(message: String, cause: Throwable) : super(message, cause)
}
