/*
 * Retrofit call that does a GET on whatever full URL is passed in and returns the raw response
 * body.
 */
package net.zennetec.api

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface CrlApi {
    @GET
    fun loadCrl(@Url url: String): Single<Response<ResponseBody>>
}
