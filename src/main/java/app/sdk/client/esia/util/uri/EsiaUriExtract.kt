package app.sdk.client.esia.util.uri

import android.net.Uri

/**
 * Адрес завершения из ответа адаптера (`completion_uri`), as the flow uses it: its last segment, the biometric
 * server's session (`api/v1/verifications/{sessionId}`) the app then negotiates and uploads to.
 */
fun extractCompletionUri(uri: Uri): String? = uri.getQueryParameter("completion_uri")?.let { Uri.parse(it).lastPathSegment }

/** Адрес проверки из ответа адаптера (`verification_uri`). */
fun extractVerificationUri(uri: Uri): String? = uri.getQueryParameter("verification_uri")

/** Параметр `state` адреса. */
fun extractState(uri: Uri): String? = uri.getQueryParameter("state")
