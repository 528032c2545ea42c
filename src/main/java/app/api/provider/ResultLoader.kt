/*
 * Runs a single request against a full URI with a cookie and returns the raw OkHttp response.
 */
package app.api.provider

import io.reactivex.Single

interface ResultLoader {
    fun fetch(uri: String, cookie: String): Single<okhttp3.Response>
}
