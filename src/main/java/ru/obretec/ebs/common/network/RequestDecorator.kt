package ru.obretec.ebs.common.network

import okhttp3.Request

/** Decorates an outgoing request builder. */
interface RequestDecorator {
    fun decorate(builder: Request.Builder): Request.Builder
}
