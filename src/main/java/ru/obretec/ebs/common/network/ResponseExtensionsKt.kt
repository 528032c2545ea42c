/*
 * Extensions for OkHttp and Retrofit responses that read the Location and Set-Cookie headers,
 * giving empty text when a header is absent, and accept 301 and 302 alongside 2xx.
 */
package ru.obretec.ebs.common.network

import okhttp3.Response

fun Response.getLocationHeader(): String = headers["Location"].orEmpty()

fun <T> retrofit2.Response<T>.getLocationHeader(): String = headers()["Location"].orEmpty()

fun <T> retrofit2.Response<T>.getSetCookieHeader(): String = headers()["Set-Cookie"].orEmpty()

fun Response.isSuccessfulOrRedirect(): Boolean = isSuccessful || code in 301..302

fun <T> retrofit2.Response<T>.isSuccessfulOrRedirect(): Boolean = isSuccessful() || code() in 301..302
