package ru.obretec.ebs.common.network

import okhttp3.OkHttpClient

/** Decorates the builder of an HTTP client (timeouts, redirects). */
interface RequestDecorator {
    fun decorate(builder: OkHttpClient.Builder): OkHttpClient.Builder
}
