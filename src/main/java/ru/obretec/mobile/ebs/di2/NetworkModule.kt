/*
 * Builds the HTTP stack in order. createNetworkConfigurator makes the request decorator, and
 * createHttpClient applies it to an OkHttp builder. createGson prepares the JSON reader, and
 * createRetrofit joins the client and Gson under the app API base URL.
 */
package ru.obretec.mobile.ebs.di2

import app.model.info.AppInfo
import app.interceptor.UrlSuffixInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.threeten.bp.LocalDate as f_2
import org.threeten.bp.OffsetDateTime as j_2
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.obretec.ebs.common.network.NetworkComponent
import ru.obretec.ebs.common.network.RequestDecorator
import ru.obretec.mobile.ebs.json.LocalDateDeserializer
import ru.obretec.mobile.ebs.json.LocalTimeDeserializer
import ru.obretec.mobile.ebs.json.OfficeDeserializer
import ru.obretec.mobile.ebs.network.timeouts.DefaultTimeoutConfig
import ru.obretec.mobile.ebs.partner.PartnerPlace
import app.sdk.core.push.token.json.adapter.PushTokenDeserializer
import app.push.model.PushToken

/**
 * Network dependencies
 */
class NetworkModule {
    fun createHttpClient(
        networkManager: NetworkComponent,
        appInfo: AppInfo,
        okHttpConfigurator: RequestDecorator
    ): OkHttpClient =
        OkHttpClient.Builder().apply {
            // Added before the decorator runs, so this interceptor comes ahead of any interceptor
            // the decorator adds.
            addInterceptor(UrlSuffixInterceptor(appInfo))
            okHttpConfigurator.decorate(this)
        }.build()

    fun createGson(): Gson =
        GsonBuilder().apply {
            // Lenient mode lets Gson accept malformed JSON, such as unquoted names, instead of
            // failing.
            setLenient()
            // These type adapters match only the exact classes given; OffsetDateTime values are
            // read by LocalTimeDeserializer.
            registerTypeAdapter(j_2::class.java, LocalTimeDeserializer())
            registerTypeAdapter(f_2::class.java, LocalDateDeserializer())
            registerTypeAdapter(PartnerPlace::class.java, OfficeDeserializer())
            registerTypeAdapter(PushToken::class.java, PushTokenDeserializer())
        }.create()

    fun createRetrofit(
        client: OkHttpClient,
        gson: Gson,
        appInfo: AppInfo
    ): Retrofit =
        Retrofit.Builder().apply {
            // Retrofit rejects a base URL whose path does not end with a slash.
            baseUrl(appInfo.appApiUrl)
            client(client)
            // Lets API interfaces return RxJava 2 types.
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            addConverterFactory(GsonConverterFactory.create(gson))
        }.build()

    fun createNetworkConfigurator(networkManager: NetworkComponent): RequestDecorator =
        DefaultTimeoutConfig(networkManager)
}
