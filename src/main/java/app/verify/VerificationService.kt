/*
 * Defines the verification flow for one VerificationInput: checks of a URI against the redirect
 * address, plus asynchronous steps for sid login, starting and finishing verification, and
 * authorizing with tokens, each yielding a string.
 */
package app.verify

import verification.base.model.VerificationInput
import io.reactivex.Single

interface VerificationService {
    fun isSameHost(verificationInput: VerificationInput, uri: String): Boolean
    fun isUriPrefixed(verificationInput: VerificationInput, uri: String): Boolean

    fun loginWithSid(verificationInput: VerificationInput): Single<String>
    fun finishVerification(verificationInput: VerificationInput, uri: String): Single<String>
    fun authorize(verificationInput: VerificationInput, verifyToken: String, expiredToken: String): Single<String>
    fun startVerification(verificationInput: VerificationInput,  uri: String): Single<String>
}
