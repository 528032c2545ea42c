package app.person.api

import app.person.model.Person
import app.person.model.PersonStatus
import i.a.o_2
import k.h0
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface PersonApi {

    @GET("rs/person/me")
    fun getProfile(
        @Header("Authorization") authHeader: String
    ): o_2<Response<Person>>

    @GET("rs/person/history")
    fun getHistory(
        @Header("Authorization") authHeader: String
    ): o_2<Response<PersonStatus>>

    @POST("rs/person/confirm")
    fun confirm(
        @Header("Authorization") authHeader: String
    ): o_2<Response<h0>>
}
