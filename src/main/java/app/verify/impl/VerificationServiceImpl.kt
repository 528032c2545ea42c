/*
 * Implements each verification step by deriving a base URI from the input with EbsUtils and
 * delegating to EsiaSessionApi. The two URI checks compare a candidate URI with the adapter's
 * redirect URI for that base, and they return false on any exception instead of failing. authorize
 * zips the cookie and state Singles into a GetResultRequest, then passes both, together with the
 * tokens and the adapter URI, to requestAuthorization.
 */
package app.verify.impl

import android.net.Uri
import app.auth.state.SessionState
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import esia.session.adapter.EsiaSessionApi
import app.api.request.GetResultRequest
import app.verify.VerificationService
import verification.base.model.VerificationInput
import verification.util.EbsUtils
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class VerificationServiceImpl(
    private val adapterRepository: EsiaSessionApi,
    appInteractor: SessionState,
    paramsInteractor: ParamsInteractor
) : VerificationService {

    private object ResultZipper : BiFunction<String?, String?, GetResultRequest> {

        override fun apply(cookie: String, state: String): GetResultRequest {
            return GetResultRequest(cookie!!, state!!)
        }
    }

    override fun isSameHost(verificationInput: VerificationInput, uri: String): Boolean {
        return try {
            val u1 = Uri.parse(uri)
            val u2 = Uri.parse(adapterRepository.getRedirectUri(EbsUtils.getBaseUri(verificationInput)))
            u1.host.equals(u2.host)
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            false
        }
    }

    override fun isUriPrefixed(verificationInput: VerificationInput, uri: String): Boolean {
        return try {
            uri.startsWith(adapterRepository.getRedirectUri(EbsUtils.getBaseUri(verificationInput))!!)
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            false
        }
    }

    override fun loginWithSid(verificationInput: VerificationInput): Single<String> {
        return adapterRepository.loginWithSid(
            EbsUtils.getBaseUri(verificationInput),
            verificationInput.adapterUri,
            verificationInput.sid
        )
    }

    override fun finishVerification(verificationInput: VerificationInput, uri: String): Single<String> {
        return adapterRepository.completeVerification(EbsUtils.getBaseUri(verificationInput), uri)
    }

    override fun authorize(
        verificationInput: VerificationInput,
        verifyToken: String,
        expiredToken: String
    ): Single<String> {
        // Both Singles must succeed; an error from either one fails the chain before
        // requestAuthorization is called.
        return Single
            .zip(
                adapterRepository.getCookie(EbsUtils.getBaseUri(verificationInput)),
                adapterRepository.getState(EbsUtils.getBaseUri(verificationInput)),
                ResultZipper
            )
            .flatMap {
                adapterRepository.requestAuthorization(
                    EbsUtils.getBaseUri(verificationInput),
                    verificationInput.adapterUri,
                    it.cookie,
                    it.state,
                    verifyToken,
                    expiredToken
                )
            }
    }

    override fun startVerification(verificationInput: VerificationInput, uri: String): Single<String> {
        return adapterRepository.requestVerification(EbsUtils.getBaseUri(verificationInput), uri)
    }
}
