/*
 * Implements the per-request sign-in steps using adapter APIs created for a given URI, a raw fetch
 * loader and a key storage. Each network step requires a success or redirect response, trims its
 * Location header, and checks or extracts a URI from it. A failed check throws a coded error
 * inside map, which makes the Single fail. loginWithSid stores the cookie that both verification
 * calls send, and completeVerification stores the state that getState reads, so those steps must
 * run in that order for one request id.
 */
package esia.session.adapter

import sdk.core.base.data.storage.api.KeyStorage
import app.codec.StringDefaults.nullToEmpty
import app.api.model.AuthApi
import app.api.provider.ApiProvider
import app.api.provider.ResultLoader
import app.sdk.client.esia.util.uri.extractCompletionUri
import app.sdk.client.esia.util.uri.extractState
import app.sdk.client.esia.util.uri.extractVerificationUri
import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.Response
import okhttp3.ResponseBody
import ru.obretec.ebs.common.esia.getRedirectUri
import ru.obretec.ebs.common.esia.isInvalidEsiaUri
import ru.obretec.ebs.common.esia.toUri
import ru.obretec.ebs.common.network.getLocationHeader
import ru.obretec.ebs.common.network.getSetCookieHeader
import ru.obretec.ebs.common.network.isSuccessfulOrRedirect
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import java.util.concurrent.Callable

class EsiaSessionStore(
    private val adapterProvider: ApiProvider,
    private val ebsSessionProvider: ResultLoader,
    private val keyStorage: KeyStorage
) : EsiaSessionApi {

    private val redirectUriKey = "esia_redirect_uri"
    private val cookieKey = "cookie"
    private val stateKey = "state"

    /**
     * Emits the full trimmed Location header, not the extracted redirect URI. The redirect URI is
     * stored only once both checks pass, so a failed call leaves any earlier stored value in
     * place.
     */
    override fun requestAuthorization(
        requestId: String,
        adapterUri: String,
        cookie: String,
        state: String,
        verifyToken: String,
        expiredToken: String
    ): Single<String> {
        return adapterProvider
            .createApi(adapterUri)
            .flatMap(
                AuthorizeRequestMapper(
                    cookie = cookie,
                    state = state,
                    verifyToken = verifyToken,
                    expiredToken = expiredToken
                )
            )
            .map(
                {
                    // Any status other than a success or redirect becomes an error built from the
                    // response itself.
                    if (!it.isSuccessfulOrRedirect()) {
                        throw EbsExceptionFactory.fromRetrofitResponse(it)
                    }
                    val locationHeader = it.getLocationHeader().trim()
                    val esiaUri = locationHeader.toUri()
                    // 0103 marks a Location that fails the URI check. 0104 below marks a URI with
                    // no readable redirect URI, which nullToEmpty turns into a blank string.
                    if (isInvalidEsiaUri(esiaUri)) {
                        throw EbsExceptionFactory.appError0103(locationHeader)
                    }
                    val esiaRedirectUri =
                        nullToEmpty(getRedirectUri(esiaUri))
                    if (esiaRedirectUri.isBlank()) {
                        throw EbsExceptionFactory.appError0104(esiaRedirectUri)
                    }
                    // keep redirect uri
                    storeRedirectUri(
                        requestId,
                        esiaRedirectUri
                    )
                    return@map locationHeader
                }
            )
    }

    /**
     * Reads storage directly on the calling thread, while getCookie and getState defer their reads
     * until subscription.
     */
    override fun getRedirectUri(requestId: String): String? {
        return keyStorage.getString(keyFor(requestId, redirectUriKey))
    }

    // Storage key of a value kept for the given request
    private fun keyFor(requestId: String, suffix: String): String {
        // For example, requestId "r1" with the cookie suffix gives "r1.adapter.cookie".
        return "$requestId.adapter.$suffix"
    }

    /**
     * fromCallable runs the read at each subscription, so a later subscriber sees whatever value
     * is stored by then.
     */
    override fun getCookie(requestId: String): Single<String?> {
        return Single.fromCallable(
            Callable { keyStorage.getString(keyFor(requestId, cookieKey)) }
        )
    }

    override fun getState(requestId: String): Single<String?> {
        return Single.fromCallable(
            Callable { keyStorage.getString(keyFor(requestId, stateKey)) }
        )
    }

    /**
     * Uses the same checks and error codes as requestAuthorization, but also keeps the Set-Cookie
     * header that the two verification calls later send with their fetches.
     */
    override fun loginWithSid(requestId: String, adapterUri: String, sid: String): Single<String> {
        return adapterProvider
            .createApi(adapterUri)
            .flatMap(FetchSessionMapper(sid))
            .map { response: retrofit2.Response<ResponseBody> ->
                if (!response.isSuccessfulOrRedirect()) {
                    throw EbsExceptionFactory.fromRetrofitResponse(response)
                }
                val location = response.getLocationHeader().trim()
                val esiaUri = location.toUri()
                if (isInvalidEsiaUri(esiaUri)) {
                    throw EbsExceptionFactory.appError0103(location)
                }
                val esiaRedirectUri = nullToEmpty(getRedirectUri(esiaUri))
                if (esiaRedirectUri.isBlank()) {
                    throw EbsExceptionFactory.appError0104(esiaRedirectUri)
                }
                // The cookie is stored only after both URI checks have passed, together with the
                // redirect URI.
                val cookieHeader = response.getSetCookieHeader()
                // keep redirect uri
                storeRedirectUri(requestId, esiaRedirectUri)
                // keep cookie
                storeCookie(requestId, cookieHeader)
                return@map location
            }
    }

    /**
     * Sends the cookie kept by loginWithSid, or an empty one if none is stored. The cookie is read
     * when this method is called, not when the Single is subscribed.
     */
    override fun requestVerification(requestId: String, verificationUri: String): Single<String> {
        return ebsSessionProvider
            .fetch(verificationUri, cookie = readCookie(requestId).orEmpty())
            .map(ExtractEsiaUriMapper)
    }

    /**
     * Emits the completion URI taken from the response Location, and stores the state parsed from
     * the fetched verificationUri.
     */
    override fun completeVerification(requestId: String, verificationUri: String): Single<String> {
        return ebsSessionProvider
            .fetch(verificationUri, cookie = readCookie(requestId).orEmpty())
            .map(
                {
                    if (!it.isSuccessfulOrRedirect()) {
                        throw EbsExceptionFactory.fromRawResponse(it)
                    }
                    val esiaUri = it.getLocationHeader().trim()
                    val locationUri = esiaUri.toUri()
                    val verifyUri = nullToEmpty(extractCompletionUri(locationUri))
                    if (verifyUri.isBlank()) {
                        throw EbsExceptionFactory.appError0107(esiaUri)
                    }
                    // State comes from the URI that was fetched, not from the response. A blank
                    // state fails with 0106 before anything is stored.
                    val ebsUri = verificationUri.toUri()
                    val verifyState = nullToEmpty(extractState(ebsUri))
                    if (verifyState.isBlank()) {
                        throw EbsExceptionFactory.appError0106(verificationUri)
                    }
                    // keep state
                    storeStateFor(requestId, verifyState)
                    return@map verifyUri
                }
            )
    }

    fun readCookie(requestId: String): String? {
        return keyStorage.getString(keyFor(requestId, cookieKey))
    }

    /**
     * Each write calls save() on the result of putString and replaces any value kept under the
     * same key.
     */
    fun storeCookie(requestId: String, cookie: String) {
        keyStorage.putString(keyFor(requestId, cookieKey), cookie).save()
    }

    fun storeRedirectUri(requestId: String, esiaRedirectUri: String) {
        keyStorage.putString(
            keyFor(
                requestId,
                redirectUriKey
            ), esiaRedirectUri
        ).save()
    }

    private fun storeStateFor(requestId: String, verifyState: String) {
        keyStorage.putString(keyFor(requestId, stateKey), verifyState).save()
    }

    /**
     * Adapts the authorize call for flatMap: given the API built for adapterUri, it sends the four
     * captured values, with expiredToken passed as the parameter named expired.
     */
    private class AuthorizeRequestMapper(
        private val cookie: String,
        private val state: String,
        private val verifyToken: String,
        private val expiredToken: String
    ) : Function<AuthApi, Single<retrofit2.Response<ResponseBody>>> {
        override fun apply(it: AuthApi): Single<retrofit2.Response<ResponseBody>> {
            return it.getResult(
                cookie = cookie,
                state = state,
                verifyToken = verifyToken,
                expired = expiredToken
            )
        }
    }

    /**
     * Plays the same role for loginWithSid, sending only the sid to getAuthentication.
     */
    private class FetchSessionMapper(private val sid: String) :
        Function<AuthApi, Single<retrofit2.Response<ResponseBody>>> {
        override fun apply(it: AuthApi): Single<retrofit2.Response<ResponseBody>> {
            return it.getAuthentication(sid = sid)
        }
    }

    /**
     * Holds no state, so one instance serves every call. It fails with 0108 when the Location
     * carries no verification URI, and otherwise returns that URI rather than the Location.
     */
    private object ExtractEsiaUriMapper : Function<Response, String> {

        @Throws(Exception::class)
        override fun apply(it: Response): String {
            if (!it.isSuccessfulOrRedirect()) {
                throw EbsExceptionFactory.fromRawResponse(it)
            }
            val location = it.getLocationHeader().trim()
            val verifyUri = nullToEmpty(extractVerificationUri(location.toUri()))
            if (verifyUri.isBlank()) {
                throw EbsExceptionFactory.appError0108(location)
            }
            return verifyUri
        }
    }
}
