/*
 * Hands out an AuthApi asynchronously for a given base URI.
 */
package app.api.provider

import app.api.model.AuthApi
import io.reactivex.Single

interface ApiProvider {
    fun createApi(apiUri: String): Single<AuthApi>
}
