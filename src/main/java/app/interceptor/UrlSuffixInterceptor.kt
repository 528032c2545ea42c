package app.interceptor

import app.model.info.AppInfo
import okhttp3.Response
import okhttp3.Interceptor

/**
 * Puts the app API prefix right after the base address, e.g. https://host/rs/x becomes
 * https://host/mob/rs/x; other addresses and already prefixed ones pass unchanged.
 */
class UrlSuffixInterceptor(
    private val appInfo: AppInfo
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val url = original.url.toString()
        val request: Response
        val uri = "/" + appInfo.appApiPrefix + ""
        val base = appInfo.appApiUrl.trimEnd('/')
        request = if (url.startsWith("$base/")
            && !url.startsWith(base + uri)) {
            val newRequestBuilder = original.newBuilder()
            newRequestBuilder.url(url.replaceFirst("$base/", base + uri))
            chain.proceed(newRequestBuilder.build())
        } else {
            chain.proceed(original)
        }
        return request
    }
}
