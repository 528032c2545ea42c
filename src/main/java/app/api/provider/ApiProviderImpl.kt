/*
 * Builds and caches a Retrofit AuthApi for each transport mode, choosing the mode on each call
 * from the session config's isSslEnabled flag. createApi makes sure the URI ends in a slash.
 * getSslApi or getPlainApi then reuses the cached instance, or rebuilds it when the URI has
 * changed. A build creates an OkHttpClient, taking TLS settings from the session's sslDevice or
 * none, lets the RequestDecorator add to it, and wraps it in Retrofit with an RxJava2 call adapter
 * and a lenient Gson converter. Any exception while making a client is logged, and a client
 * carrying FailingInterceptor is used instead.
 */
package app.api.provider

import timber.log.Timber
import app.auth.state.SessionState
import app.api.model.AuthApi
import com.google.gson.GsonBuilder
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.obretec.ebs.common.network.CertHostVerifier
import ru.obretec.ebs.common.network.RequestDecorator
import ru.obretec.ebs.security.skzi.api.FailingInterceptor

class ApiProviderImpl(
    private val appInteractor: SessionState,
    private val okHttpConfigurator: RequestDecorator
):
        ApiProvider {

    /**
     * Each is built on the first createApi call in its mode. Later calls reuse it unless they
     * pass a different apiUri, in which case it is rebuilt for that apiUri.
     */
    private var sslApi: AuthApi? = null
    private var sslApiUri: String? = null
    private var plainApi: AuthApi? = null
    private var plainApiUri: String? = null

    override fun createApi(apiUri: String): Single<AuthApi> {

        // The work is deferred to subscription, so the mode flag is read and any client is built
        // then, not when createApi is called.
        return Single.fromCallable {
            if (appInteractor.sessionConfig.isSslEnabled) {
                getSslApi(apiUri.ensureEndsWith("/"))
            } else {
                getPlainApi(apiUri.ensureEndsWith("/"))
            }
        }
    }
    
    private fun String.ensureEndsWith(suffix: String) = if (endsWith(suffix)) this else this.plus(suffix)

    private fun createSslClient(): OkHttpClient {
        try {
            val builder = OkHttpClient.Builder().apply {
                connectionSpecs(listOf(appInteractor.sslDevice.getHttpClient()))
                sslSocketFactory(
                    appInteractor.sslDevice.getSslSocketFactory(),
                    appInteractor.sslDevice.getTrustManager()!!
                )
                // Hostname checks are delegated to CertHostVerifier with the session's configured
                // host, the connecting hostname and the TLS session; the host is read at each
                // handshake, not when the client is built.
                hostnameVerifier { hostname, session ->
                    CertHostVerifier().verifyHostname(
                        appInteractor.sessionConfig.host,
                        hostname,
                        session,
                        arrayOf("10.16.10.45")
                    )
                }
            }
        
            // Decoration runs after the TLS settings, so it is applied on top of them; an
            // exception from it also leads to the fallback client.
            okHttpConfigurator.decorate(builder)
            return builder.build()
        } catch (e: Exception) {
            Timber.e(e)
            // fall back to a client with FailingInterceptor
            return OkHttpClient.Builder()
                .addInterceptor(FailingInterceptor())
                .also { okHttpConfigurator.decorate(it) }
                .build()
        }
    }
    
    private fun createPlainClient(): OkHttpClient {
        return try {
            OkHttpClient.Builder()
                .apply {
                    okHttpConfigurator.decorate(this)
                }
                .build()
        } catch (e: Exception) {
            Timber.e(e)
            return OkHttpClient.Builder()
                .addInterceptor(FailingInterceptor())
                .also { okHttpConfigurator.decorate(it) }
                .build()
        }
    }
    
    private fun buildSslRetrofit(client: OkHttpClient, uri: String): Retrofit {
        return Retrofit.Builder()
                .baseUrl(uri)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .build()
    }
    
    private fun buildPlainRetrofit(client: OkHttpClient, uri: String): Retrofit {
        return Retrofit.Builder()
                .baseUrl(uri)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .build()
    }
    
    private fun createGson() = GsonBuilder().setLenient().create()
    
    private fun getSslApi(uri: String): AuthApi {
        if (sslApi == null || sslApiUri != uri) {
            sslApi = buildSslRetrofit(createSslClient(), uri).create(AuthApi::class.java)
            sslApiUri = uri
        }
        return sslApi!!
    }
    
    private fun getPlainApi(uri: String): AuthApi {
        if (plainApi == null || plainApiUri != uri) {
            plainApi = buildPlainRetrofit(createPlainClient(), uri).create(AuthApi::class.java)
            plainApiUri = uri
        }
        return plainApi!!
    }
}
