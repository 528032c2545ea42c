/*
 * Declares the Retrofit call that fetches the app version response for one OS, which defaults to
 * android.
 */
package app.api

import app.version.api.AppVersionResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface VersionApi {
    @GET("rs/version/{os}")
    fun getAppVersion(@Path("os") os: String = "android"): Single<AppVersionResponse>
}
