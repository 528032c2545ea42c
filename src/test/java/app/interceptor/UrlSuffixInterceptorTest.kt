/*
 * Checks that UrlSuffixInterceptor inserts the app's mob/ prefix right after the configured base
 * address. Each request goes through a real OkHttpClient whose last interceptor records the final
 * URL and answers 200 without any network I/O.
 */
package app.interceptor

import app.model.info.AppInfo
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class UrlSuffixInterceptorTest {

    private val appInfo = AppInfo(
        "id", "prod", false, false, "pkg", "pkg", "1.0", "1.0.0",
        "http://127.0.0.1:8089/", "mob/", "http://127.0.0.1:8089/", "127.0.0.1:8089", "agent",
        "application/vnd.ebs.v1.mobile.android+json", false, false, false, "ca"
    )

    /** The URL each request reaches the network with, through the interceptor as the app adds it. */
    private fun sent(url: String): String {
        var seen = ""
        // Added after UrlSuffixInterceptor, so it sees the rewritten request; returning a built
        // response ends the chain there.
        val network = Interceptor { chain ->
            seen = chain.request().url.toString()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("".toResponseBody()).build()
        }
        OkHttpClient.Builder().addInterceptor(UrlSuffixInterceptor(appInfo)).addInterceptor(network).build()
            .newCall(Request.Builder().url(url).build()).execute().close()
        return seen
    }

    @Test
    fun prefixGoesRightAfterTheBaseAddressOnce() {
        assertEquals("http://127.0.0.1:8089/mob/rs/version/android", sent("http://127.0.0.1:8089/rs/version/android"))
        // A path that already has the prefix is not prefixed a second time.
        assertEquals("http://127.0.0.1:8089/mob/rs/person/me", sent("http://127.0.0.1:8089/mob/rs/person/me"))
        // A different port does not match the base address, so the URL passes through unchanged.
        assertEquals("http://127.0.0.1:9000/rs/x", sent("http://127.0.0.1:9000/rs/x"))
    }
}
