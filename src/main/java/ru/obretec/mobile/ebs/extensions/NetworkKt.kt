/*
 * Helpers for classifying WebView load errors and parsing URL strings.
 */
package ru.obretec.mobile.ebs.extensions

import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import java.net.URL
import timber.log.Timber

fun isInternetDisconnectedError(errorCode: Int, description: String?): Boolean =
    errorCode == ERROR_HOST_LOOKUP || (description?.toUpperCase()?.contains("ERR_INTERNET_DISCONNECTED") ?: false)

/**
 * One malformed entry discards the whole list: the exception is logged and an empty list returned.
 */
fun Array<String>.toUrlList(): List<URL> = try {
    map { URL(it) }
} catch (e: Exception) {
    Timber.e(e)
    emptyList()
}
