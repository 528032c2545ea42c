/*
 * Supplies the verification Retrofit API, picking a plain or an SSL-configured connection each
 * time fetchApi is subscribed, based on the session's isUseGostForEbsVerification flag. Each
 * branch builds its OkHttpClient and API once and keeps it in its own field. If building the
 * client throws, the error is logged and a client with FailingInterceptor is built and cached in
 * the same way. Both branches use ebsVerificationApiUrl as the base URL, an RxJava2 call adapter
 * and a lenient Gson converter.
 */
package verification.provider

import app.auth.state.SessionState
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.obretec.ebs.common.network.CertHostVerifier
import ru.obretec.ebs.common.network.RequestDecorator
import ru.obretec.ebs.security.skzi.api.FailingInterceptor
import verification.retrofit.VerificationRetrofitApi
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

class RetrofitApiProvider(
    private val appInteractor: SessionState,
    private val okHttpConfigurator: RequestDecorator
) : ApiProvider {

    /**
     * Assigned only in getSslApi and never reset, so later changes to the session's URL or SSL
     * device do not reach this cached instance.
     */
    private var sslApi: VerificationRetrofitApi? = null

    private var plainApi: VerificationRetrofitApi? = null

    override fun fetchApi(): Single<VerificationRetrofitApi> =
        Single.fromCallable {
            // Read on every subscription, so toggling the flag switches between the two cached
            // APIs without rebuilding either.
            val isPlainConnection = !appInteractor.sessionConfig.isUseGostForEbsVerification
            when {
                isPlainConnection -> getPlainApi()
                else -> getSslApi()
            }
        }

    /**
     * Returns the host setting, which differs from ebsVerificationApiUrl, the value used as the
     * Retrofit base URL.
     */
    override fun getBaseUrl(): String = appInteractor.sessionConfig.ebsVerificationApiHost

    /*SSL CONNECTION*/
    private fun createSslClient(): OkHttpClient = try {
        OkHttpClient.Builder().apply {
            connectionSpecs(listOf(appInteractor.sslDevice.getHttpClient()))
            // If getTrustManager() returns null, the !! throws, and the catch below builds the
            // fallback client instead.
            sslSocketFactory(appInteractor.sslDevice.getSslSocketFactory(), appInteractor.sslDevice.getTrustManager()!!)
            hostnameVerifier(verifier)
            // The decorator runs last, in both the configured and the fallback builders.
            okHttpConfigurator.decorate(this)
        }.build()
    } catch (e: Exception) {
        // Any exception while setting up TLS lands here; the returned client has none of the SSL
        // settings.
        timber.log.Timber.e(e)
        OkHttpClient.Builder().apply {
            addInterceptor(FailingInterceptor())
            okHttpConfigurator.decorate(this)
        }.build()
    }

    /**
     * A new verifier on each read. The host comes from the session config when the check runs and
     * is passed to CertHostVerifier with a one-element array of extra allowed names.
     */
    private val verifier: HostnameVerifier
        get() = HostnameVerifier { hostname: String, session: SSLSession ->
            val host = appInteractor.sessionConfig.ebsVerificationApiHost
            CertHostVerifier().verifyHostname(host, hostname, session, arrayOf("10.16.10.45"))
        }

    /**
     * Same as buildPlainRetrofit; the two branches differ only in the client passed in.
     */
    private fun buildRetrofit(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(appInteractor.sessionConfig.ebsVerificationApiUrl)
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(createGson()))
        .build()

    /*PLAIN CONNECTION*/
    private fun createPlainClient(): OkHttpClient = try {
        // The plain client gets only the decorator's settings on top of OkHttp's default TLS and
        // hostname checks.
        OkHttpClient.Builder().apply {
            okHttpConfigurator.decorate(this)
        }.build()
    } catch (e: Exception) {
        timber.log.Timber.e(e)
        OkHttpClient.Builder().apply {
            addInterceptor(FailingInterceptor())
            okHttpConfigurator.decorate(this)
        }.build()
    }

    private fun buildPlainRetrofit(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(appInteractor.sessionConfig.ebsVerificationApiUrl)
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(createGson()))
        .build()
    /*COMMON*/

    private fun createGson(): Gson = GsonBuilder().setLenient().create()

    /**
     * The first call builds the client and the API; later calls return the cached instance. The !!
     * relies on the field having been assigned just above.
     */
    private fun getSslApi(): VerificationRetrofitApi {
        if (sslApi == null) {
            val client = createSslClient()
            sslApi = buildRetrofit(client)
                .create(VerificationRetrofitApi::class.java)
        }
        return sslApi!!
    }

    private fun getPlainApi(): VerificationRetrofitApi {
        if (plainApi == null) {
            val client = createPlainClient()
            plainApi = buildPlainRetrofit(client)
                .create(VerificationRetrofitApi::class.java)
        }
        return plainApi!!
    }
}
