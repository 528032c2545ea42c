/*
 * Declares two Retrofit GET endpoints resolved against the base URL the provider sets; each
 * returns a Single of the raw Response, so callers read status, headers and body themselves.
 */
package app.api.model

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface AuthApi {

    @GET("public/result")
    fun getResult(
            @Header("Cookie") cookie: String,
            @Query("state") state: String,
            @Query("verify_token") verifyToken: String,
            @Query("expired") expired: String): Single<Response<ResponseBody>>

    @GET("public/authentication")
    fun getAuthentication(@Query("sid") sid: String): Single<Response<ResponseBody>>
}
