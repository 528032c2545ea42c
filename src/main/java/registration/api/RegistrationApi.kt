/*
 * Retrofit declarations for three registration HTTP endpoints. Each call returns an RxJava Single
 * that wraps the raw Retrofit Response, so non-2xx status codes reach the caller inside the
 * Response rather than as an error.
 */
package registration.api

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface RegistrationApi {

    @FormUrlEncoded
    @POST("rs/registration/new")
    fun startRegistration(@FieldMap body: Map<String, String>): Single<Response<Any>>

    /**
     * The Authorization header carries the value passed as programId.
     */
    @GET("rs/registration/status")
    fun fetchRegistrationStatus(@Header("Authorization") programId: String): Single<Response<app.registration.model.RegistrationStatus>>

    @GET("rs/registration/complete")
    fun completeRegistration(@Query("code") code: String, @Query("state") state: String): Single<Response<app.registration.model.CompleteRegistrationResponse>>
}
