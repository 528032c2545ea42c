/*
 * Performs a plain OkHttp GET to a full URI with a given Cookie header, without Retrofit. fetch
 * builds the Request in one deferred step. On execution it then picks a client by the session's
 * isSecureMode flag and runs the call synchronously inside the Single. Each mode's client is built
 * on first use and then kept for the life of this object, whatever the URI. Construction works as
 * in the API provider: TLS settings come from sslDevice, the RequestDecorator is applied, and a
 * FailingInterceptor client is used instead on any exception.
 */
package app.api.provider

import timber.log.Timber
import app.auth.state.SessionState
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import ru.obretec.ebs.common.network.CertHostVerifier
import ru.obretec.ebs.common.network.RequestDecorator
import ru.obretec.ebs.security.skzi.api.FailingInterceptor
import java.util.concurrent.Callable

class ResultLoaderImpl(
        private val appInteractor: SessionState,
        private val okHttpConfigurator: RequestDecorator
) : ResultLoader {

    private var plainClient: OkHttpClient? = null
    private var sslClient: OkHttpClient? = null

    override fun fetch(uri: String, cookie: String): Single<Response> {
        return Single
                .fromCallable(ResultRequestCallable(uri, cookie))
                .flatMap {
                    Single.fromCallable {
                        val client = getClient()
                        // execute() blocks the subscribing thread, and an IOException from it
                        // becomes the Single's error; the caller receives the open Response and
                        // must close it.
                        client.newCall(it).execute()
                    }
                }
    }

    private fun getClient(): OkHttpClient {
        // The mode is read on every fetch, so changing it switches clients without rebuilding
        // either one.
        return if (appInteractor.sessionConfig.isSecureMode)
            getSslClient()
        else
            getPlainClient()
    }

    private fun createSslClient(): OkHttpClient {
        return try {
            val builder = OkHttpClient.Builder().apply {
                connectionSpecs(listOf(appInteractor.sslDevice.getHttpClient()))
                sslSocketFactory(appInteractor.sslDevice.getSslSocketFactory(), appInteractor.sslDevice.getTrustManager()!!)
                hostnameVerifier { hostname, session ->
                    CertHostVerifier().verifyHostname(
                        appInteractor.sessionConfig.host,
                        hostname,
                        session,
                        arrayOf("10.16.10.45")
                    )
                }
            }
            okHttpConfigurator.decorate(builder)
            builder.build()
        } catch (e: Exception) {
            Timber.e(e)
            // fall back to a client with FailingInterceptor
            val builder = OkHttpClient.Builder().addInterceptor(FailingInterceptor())
            okHttpConfigurator.decorate(builder)
            builder.build()
        }
    }

    private fun createPlainClient(): OkHttpClient {
        return try {
            val builder = OkHttpClient.Builder()
            okHttpConfigurator.decorate(builder)
            builder.build()
        } catch (e: Exception) {
            Timber.e(e)
            val builder = OkHttpClient.Builder().addInterceptor(FailingInterceptor())
            okHttpConfigurator.decorate(builder)
            builder.build()
        }
    }

    private fun getSslClient(): OkHttpClient {
        // There is no URI key here: once built, the client persists even if the session's TLS
        // settings change later.
        if (sslClient == null) {
            sslClient = createSslClient()
        }
        return sslClient!!
    }

    private fun getPlainClient(): OkHttpClient {
        if (plainClient == null) {
            plainClient = createPlainClient()
        }
        return plainClient!!
    }

    private class ResultRequestCallable(
            private val uri: String,
            private val cookie: String
    ) : Callable<Request> {

        override fun call(): Request {
            // An unparseable uri makes url() throw, which ends up as the Single's error before any
            // client is chosen.
            return Request.Builder()
                    .url(uri)
                    .header("Cookie", cookie)
                    .build()
        }
    }
}
