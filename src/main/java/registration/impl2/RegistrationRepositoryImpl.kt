/*
 * Runs a registration flow against a remote API and two key stores. createRegistration reads the
 * ESIA URL and its redirect_uri from the Location header. confirmRegistration saves both under
 * "reg."-prefixed keys, where getToken reads them back, and completeRegistration exchanges the
 * ESIA code and state for a final response. Registration status comes from secKeyStorage through a
 * CacheItem, or from the API on a miss; analyticsPending decides when the status is reported to
 * the event tracker.
 */
package registration.impl2

import android.net.Uri
import app.codec.nullToEmpty
import app.params.mapper.ParamsMapper
import app.params.model.ParamsInfo
import app.registration.cache.readRegistrationStatus
import app.registration.cache.writeRegistrationStatus
import app.registration.model.CompleteRegistrationResponse
import app.registration.model.NewRegistrationResponse
import app.registration.model.RegistrationStatus
import app.registration.remote.RegistrationRemoteSource
import sdk.core.base.data.storage.api.CacheItem
import sdk.core.base.data.storage.api.KeyStorage
import app.core.util.toOptional
import app.ui.events.EventTracker
import io.reactivex.Single
import registration.api.RegistrationApi
import ru.obretec.ebs.common.esia.EsiaCompleteResult
import ru.obretec.ebs.common.network.AuthHeaders
import ru.obretec.ebs.common.network.isSuccessfulOrRedirect
import ru.obretec.ebs.core.exception.EbsExceptionFactory

class RegistrationRepositoryImpl(
    private val registrationApi: RegistrationApi,
    private val keyStorage: KeyStorage,
    private val secKeyStorage: KeyStorage,
    private val analyticsManager: EventTracker
) : RegistrationRemoteSource {
    /**
     * Starts true, so the first status read after construction is reported, whether it comes from
     * the cache or the network.
     */
    private var analyticsPending = true

    // Reports the flag only once; passing newValue = true re-arms reporting.
    private fun trackEventIfPending(active: Boolean, newValue: Boolean) {
        if (newValue) analyticsPending = true
        if (analyticsPending) {
            analyticsPending = false
            this.analyticsManager.setActive(active)
        }
    }

    /**
     * Namespaces each key, e.g. "esia_auth_url" becomes "reg.esia_auth_url"; reads must use the
     * same prefix.
     */
    private fun prefixKey(key: String) = "reg.$key"
    /**
     * Built anew on each call with the same key and codec, so getRegistrationStatus and
     * getCachedRegistrationStatus work on one entry.
     */
    private fun createCacheItem() = CacheItem<RegistrationStatus>(
        key=prefixKey("46E3B688-E3CA-43F9-9BEA-C61741E8B1DB"),
        writeValue={ s, k, v ->
            s.writeRegistrationStatus(k, v)
        },
        readValue = { s, k ->
            s.readRegistrationStatus(k)
        })

    override fun createRegistration(metadata: ParamsInfo): Single<NewRegistrationResponse> {
        // Mapping inside fromCallable turns a ParamsMapper failure into an error of the Single
        // instead of a throw at call time.
        return Single.fromCallable {
            ParamsMapper.toMap(metadata)
        }
        .flatMap {
            registrationApi.startRegistration(it)
        }.map { resp ->
            if (resp.isSuccessfulOrRedirect()) {
                val redirectUrl = resp.headers()["Location"].nullToEmpty()
                if (redirectUrl.isNotBlank()) {
                    val token = Uri.parse(redirectUrl)
                        .getQueryParameter("redirect_uri")
                        .nullToEmpty()
                    if (token.isNotBlank()) {
                        NewRegistrationResponse(esiaUrl = redirectUrl, esiaRedirectUrl = token)
                    } else throw EbsExceptionFactory.esiaRedirectEmpty()
                } else throw EbsExceptionFactory.locationNotFound()
            } else throw EbsExceptionFactory.fromRetrofitResponse(resp)
        }
    }

    override fun getRegistrationStatus(programId: String, useCache: Boolean, filterStatus: Boolean): Single<RegistrationStatus> {
        return Single.fromCallable { createCacheItem() }.flatMap { cacheItem ->
            Single.fromCallable { secKeyStorage.get(cacheItem, useCache).toOptional() }
                .flatMap { cachedOpt ->
                    if (cachedOpt.isPresent) {
                        // Passing false reports a cached status only if nothing is pending-cleared
                        // yet; a null ebs counts as false.
                        trackEventIfPending(cachedOpt.value?.ebs ?: false, false)
                        Single.just(cachedOpt.get())
                    } else {
                        registrationApi.fetchRegistrationStatus(AuthHeaders.bearerHeader(programId))
                            .map { resp ->
                                if (resp.isSuccessfulOrRedirect()) {
                                    // The body is forced non-null on success and cached only when
                                    // filterStatus is true; passing true re-arms the flag, so each
                                    // network result is reported.
                                    resp.body()!!.also { data ->
                                        if (filterStatus) secKeyStorage.put(cacheItem, data).save()
                                        trackEventIfPending(data.ebs, true)
                                    }
                                } else throw EbsExceptionFactory.fromRetrofitResponse(resp)
                            }
                    }
                }
        }
    }
    override fun getCachedRegistrationStatus(): RegistrationStatus? {
        // Passes false where getRegistrationStatus passes useCache.
        return secKeyStorage.get(createCacheItem(), false)
    }

    override fun confirmRegistration(newRegistrationResponse: NewRegistrationResponse): Single<NewRegistrationResponse> {
        return Single.fromCallable {
            // Both keys are committed by one save, then the response is passed through unchanged
            // for chaining.
            keyStorage
                .putString(
                    prefixKey("esia_auth_url"),
                    newRegistrationResponse.esiaUrl
                )
                .putString(
                    prefixKey("esia_auth_redirect_url"),
                    newRegistrationResponse.esiaRedirectUrl
                )
                .save()

            newRegistrationResponse
        }
    }

    override fun getToken(): String {
        // Falls back to the given default when confirmRegistration has stored nothing.
        return keyStorage.getString(
            prefixKey("esia_auth_redirect_url"), ""
        )
    }

    override fun completeRegistration(result: EsiaCompleteResult): Single<CompleteRegistrationResponse> {
        return registrationApi.completeRegistration(
            result.code,
            result.state
        ).map { resp ->
            if(resp.isSuccessfulOrRedirect()) {
                // Forced non-null on success; any other status becomes an exception built from the
                // response.
                resp.body()!!
            } else throw EbsExceptionFactory.fromRetrofitResponse(resp)
        }
    }
}
