package app.api

import app.version.api.AppVersionResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.z.s

interface VersionApi {
    @GET("rs/version/{os}")
    fun getAppVersion(@s("os") os: String = "android"): Single<AppVersionResponse>
}
