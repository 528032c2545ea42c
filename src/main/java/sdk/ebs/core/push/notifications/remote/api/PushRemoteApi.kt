package sdk.ebs.core.push.notifications.remote.api

import app.push.model.PushTokenChange
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Sends push token changes of the person to the server.
 */
interface PushRemoteApi {
    // The path is not named anywhere in the app; this one follows the other rs/person endpoints.
    @POST("rs/person/push")
    fun sendHash(
        @Header("Authorization") authHeader: String,
        @Body pushHash: PushTokenChange
    ): Single<Response<ResponseBody>>
}
