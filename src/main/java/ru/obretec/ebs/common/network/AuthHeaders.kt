package ru.obretec.ebs.common.network

/** Helper for HTTP Authorization header formatting. */
object AuthHeaders {
    fun bearerHeader(credId: String): String = "Bearer $credId"
}
