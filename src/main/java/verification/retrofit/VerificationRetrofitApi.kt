package verification.retrofit

import io.reactivex.Single
import k.f0
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.z.j_2
import retrofit2.z.o_2
import verification.model.EbsSessionData
import verification.model.NegotiateRequest

interface VerificationRetrofitApi {

    /**
     * Connection: close prevents reuse of this connection after the call. The JSON content type is
     * fixed here rather than set per request.
     */
    @Headers(
        "Connection: close",
        "Content-Type: application/json;charset=UTF-8"
    )
    @o_2("api/v1/verifications/{sessionId}/negotiate")
    fun negotiate(
        @j_2 headers: Map<String, String>,
        @Path("sessionId") sessionId: String,
        @Body request: NegotiateRequest
    ): Single<Response<EbsSessionData>>

    /**
     * Every part is nullable. Retrofit omits a null part from the multipart body, so any subset
     * can be sent.
     */
    @Headers("Connection: close")
    @Multipart
    @o_2("api/v1/verifications/{sessionId}/upload")
    fun uploadBioSample(
        @j_2 headers: Map<String, String?>,
        @Path("sessionId") sessionId: String,
        @Part bioSample: MultipartBody.Part?,
        @Part("liveness_action") livenessActionLib: f0?,
        @Part("metadata") metadataLib: f0?
    ): Single<Response<Any>>
}
