/*
 * Retrofit interface for marketplace services, stories, offices, FAQ and technical-support
 * requests, each returning an RxJava Single. Calls wrapped in Response hand the HTTP status and
 * body to the caller to check, while getOfficesLastUpdated and getFaq give the parsed body
 * directly, so a non-2xx status reaches them as an error.
 */
package ru.obretec.mobile.ebs.network.api

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import ru.obretec.mobile.ebs.app.model.services.AccountsResponse
import ru.obretec.mobile.ebs.app.model.services.DocumentsResponse
import ru.obretec.mobile.ebs.partner.LastUpdateResult
import ru.obretec.mobile.ebs.stories.dto.OfferResponse
import ru.obretec.mobile.ebs.stories.dto.StoriesResponse
import ru.obretec.mobile.ebs.stories.dto.StoriesSectionResponse
import ru.obretec.mobile.ebs.common.model.support.AskQuestionResponse
import ru.obretec.mobile.ebs.common.model.support.FaqCategoriesResponse

interface BankServicesApi {
    /**
     * The os query parameter defaults to android, so callers may omit it.
     */
    @GET("rest/marketplace.services_on_main.list")
    fun getOffers(@Query("os") os: String = "android"): Single<Response<OfferResponse>>

    @GET("rest/marketplace.categories.list")
    fun getAllBankServices(@Query("os") os: String = "android"): Single<Response<AccountsResponse>>

    @GET("rest/marketplace.services.list")
    fun getServices(@Query("section") section: Int): Single<Response<DocumentsResponse>>

    @GET("rest/stories.pages.list")
    fun getStoriesPages(): Single<Response<StoriesResponse>>

    @GET("rest/stories.themes.list")
    fun getStoriesThemes(): Single<Response<StoriesSectionResponse>>

    /**
     * The office list comes back as a raw ResponseBody, left for the caller to parse.
     */
    @GET("rest/officesco.list")
    fun getOffices(): Single<Response<ResponseBody>>

    @GET("rest/officesco.last_updated")
    fun getOfficesLastUpdated(): Single<LastUpdateResult>

    @GET("rest/faq.list")
    fun getFaq(@Query("type") type: String = "mobile"): Single<FaqCategoriesResponse>

    /**
     * Sent as a form-encoded POST with the Authorization value supplied per call; the message
     * travels in the note field and the image as a Base64 string in attachment.
     */
    @FormUrlEncoded
    @POST("rs/request/tech")
    fun sendTechRequest(
        @Header("Authorization") auth: String,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("email") email: String,
        @Field("note") message: String,
        @Field("attachment") imageBase64: String
    ): Single<Response<AskQuestionResponse>>
}
