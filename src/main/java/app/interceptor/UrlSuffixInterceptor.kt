package app.interceptor

import app.model.info.AppInfo
import okhttp3.Response
import okhttp3.Interceptor

class UrlSuffixInterceptor(
    private val appInfo: AppInfo
) : Interceptor {
    override fun a(chain: Interceptor.a): Response {
        val original = chain.b()
        val url = original.j().toString()
        val request: Response
        val uri = "/" + appInfo.appApiPrefix + ""
        request = if (url.startsWith("")
            && !url.startsWith(uri)) {
            val newRequestBuilder = original.h()
            val newUrl = url.replace("", uri)
            newRequestBuilder.h(newUrl)
            chain.a(newRequestBuilder.a())
        } else {
            chain.a(original)
        }
        return request
    }
}
