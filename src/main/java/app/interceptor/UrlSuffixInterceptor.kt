package app.interceptor

import app.model.info.AppInfo
import k.g0
import k.z

class UrlSuffixInterceptor(
    private val appInfo: AppInfo
) : z {
    override fun a(chain: z.a): g0 {
        val original = chain.b()
        val url = original.j().toString()
        val request: g0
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
