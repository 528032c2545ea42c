/*
 * Abstracts how the verification Retrofit API and its host are obtained.
 */
package verification.provider

import io.reactivex.Single
import verification.retrofit.VerificationRetrofitApi

interface ApiProvider {

    fun fetchApi(): Single<VerificationRetrofitApi>

    fun getBaseUrl(): String
}
