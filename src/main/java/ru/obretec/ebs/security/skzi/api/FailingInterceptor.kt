/*
 * OkHttp interceptor that stops each call before the network by throwing instead of proceeding.
 */
package ru.obretec.ebs.security.skzi.api

import okhttp3.Response
import okhttp3.Interceptor

/**
 * Перехватчик, всегда завершающий запрос ошибкой [SetupTlsSkziException].
 */
internal class FailingInterceptor : Interceptor {

    /**
     * chain is never used, so no Response is ever returned.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        throw SetupTlsSkziException()
    }
}
