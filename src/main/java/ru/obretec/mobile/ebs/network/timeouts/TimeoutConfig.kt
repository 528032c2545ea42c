/*
 * Turns off redirects and sets fixed timeouts on an OkHttp builder, then returns that same
 * builder; the networkManager argument is never stored.
 */
package ru.obretec.mobile.ebs.network.timeouts

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import ru.obretec.ebs.common.network.NetworkComponent
import ru.obretec.ebs.common.network.RequestDecorator

/**
 * Applies fixed client settings and timeouts to the HTTP client builder.
 */
open class TimeoutConfig(networkManager: NetworkComponent) : RequestDecorator {

    override fun decorate(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // With both turned off, redirect responses go back to the caller instead of being
        // followed.
        builder.followRedirects(false)
        builder.followSslRedirects(false)

        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(2, TimeUnit.MINUTES)
        builder.writeTimeout(5, TimeUnit.MINUTES)

        return builder
    }
}
