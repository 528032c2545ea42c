package app.sdk.client.esia.util.uri

import android.net.Uri

/** Адрес завершения из ответа адаптера (`completion_uri`). */
fun extractCompletionUri(uri: Uri): String? = uri.getQueryParameter("completion_uri")

/** Адрес проверки из ответа адаптера (`verification_uri`). */
fun extractVerificationUri(uri: Uri): String? = uri.getQueryParameter("verification_uri")

/** Параметр `state` адреса. */
fun extractState(uri: Uri): String? = uri.getQueryParameter("state")
