/*
 * Retrofit endpoints for the signed-in person's profile, history and confirmation. Each call takes
 * the full Authorization header value and returns the raw Response, so callers must check the
 * status themselves.
 */
package app.person.api

import app.person.model.Person
import app.person.model.PersonStatus
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface PersonApi {

    @GET("rs/person/me")
    fun getProfile(
        @Header("Authorization") authHeader: String
    ): Single<Response<Person>>

    @GET("rs/person/history")
    fun getHistory(
        @Header("Authorization") authHeader: String
    ): Single<Response<PersonStatus>>

    /**
     * The body is returned unparsed.
     */
    @POST("rs/person/confirm")
    fun confirm(
        @Header("Authorization") authHeader: String
    ): Single<Response<ResponseBody>>
}
