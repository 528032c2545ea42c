/*
 * Declares the per-request steps of a sign-in flow: authorizing or logging in through an adapter,
 * following verification links, and reading back values kept under a request id.
 */
package esia.session.adapter

import io.reactivex.Single

interface EsiaSessionApi {

    /**
     * Returns synchronously, while the cookie and state reads below are wrapped in Single.
     */
    fun getRedirectUri(requestId: String): String?

    fun requestAuthorization(
        requestId: String,
        adapterUri: String,
        cookie: String,
        state: String,
        verifyToken: String,
        expiredToken: String
    ): Single<String>

    fun getCookie(requestId: String): Single<String?>

    fun getState(requestId: String): Single<String?>

    fun loginWithSid(requestId: String, adapterUri: String, sid: String): Single<String>

    fun requestVerification(requestId: String, verificationUri: String): Single<String>

    fun completeVerification(requestId: String, verificationUri: String): Single<String>
}
