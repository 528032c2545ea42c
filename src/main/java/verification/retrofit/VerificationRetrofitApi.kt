/*
 * Declares the two Retrofit endpoints of the verification service, each taking sessionId in the
 * path and per-call headers through a HeaderMap. negotiate posts a JSON NegotiateRequest;
 * uploadBioSample sends a multipart body. Both return a Single of a raw Response, so callers can
 * check the HTTP status themselves.
 */
package verification.retrofit

import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import verification.model.EbsSessionData
import verification.model.NegotiateRequest

interface VerificationRetrofitApi {

    /**
     * These fixed headers are sent along with those in the HeaderMap.
     */
    @Headers(
        "Connection: close",
        "Content-Type: application/json;charset=UTF-8"
    )
    @POST("api/v1/verifications/{sessionId}/negotiate")
    fun negotiate(
        @HeaderMap headers: Map<String, String>,
        @Path("sessionId") sessionId: String,
        @Body request: NegotiateRequest
    ): Single<Response<EbsSessionData>>

    @Headers("Connection: close")
    @Multipart
    @POST("api/v1/verifications/{sessionId}/upload")
    fun uploadBioSample(
        @HeaderMap headers: Map<String, String?>,
        @Path("sessionId") sessionId: String,
        @Part bioSample: MultipartBody.Part?,
        @Part("liveness_action") livenessActionLib: RequestBody?,
        @Part("metadata") metadataLib: RequestBody?
    ): Single<Response<Any>>
}
