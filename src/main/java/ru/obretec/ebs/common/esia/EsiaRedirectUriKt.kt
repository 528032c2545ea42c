package ru.obretec.ebs.common.esia

import android.net.Uri
import app.codec.nullToEmpty

/** Извлечение Redirect URI из полученного от ЕСИА URI.
 *
 * @param receiver - адрес ЕСИА.
 * @return строка с redirect uri.
 */
internal fun getRedirectUri(receiver: Uri?): String? = receiver?.getQueryParameter("redirect_uri")

/** Извлечение Redirect URI из полученной строки от ЕСИА.
 *
 * @param receiver - строка с адресом ЕСИА.
 * @return строка с redirect uri.
 */
internal fun String.getEsiaRedirectUri(): String? = getRedirectUri(this.toUri())

/** Проверка, что [uri] ведёт на схему и хост redirect uri из адреса ЕСИА [esiaUri]. */
fun isOnEsiaRedirectHost(esiaUri: String, uri: String): Boolean =
    try {
        val parsed = Uri.parse(uri)
        val expectedParsed = Uri.parse(
            esiaUri.getEsiaRedirectUri().nullToEmpty()
        )

        // Only scheme and host are compared, so any path or query on the expected host is allowed.
        parsed.host != null &&
            parsed.scheme.equals(expectedParsed.scheme, ignoreCase = true) &&
            parsed.host == expectedParsed.host
    } catch (e: Exception) {
        timber.log.Timber.e(e)
        false
    }

/** Проверка, что [uri] начинается с redirect uri из адреса ЕСИА [esiaUri]. */
fun isEsiaRedirect(esiaUri: String, uri: String): Boolean =
    try {
        val expected = esiaUri.getEsiaRedirectUri().nullToEmpty()

        // Kotlin's startsWith returns true for an empty prefix, so without the emptiness check
        // a missing redirect URI would match every uri.
        expected.isNotEmpty() && uri.startsWith(expected)
    } catch (e: Exception) {
        timber.log.Timber.e(e)
        false
    }

/** Первичная проверка URI от ЕСИА.
 *
 * @param receiver - адрес ЕСИА для проверки.
 * @return true - если в адресе найдены все ключевые поля для успешной авторизации по URI.
 */
fun isValidEsiaUri(receiver: Uri?): Boolean {
    if (receiver == null) {
        return false
    }
    return try {
        receiver.apply {
            if (host?.endsWith(".gosuslugi.ru") == false) return false
            if (getQueryParameter("client_id").isNullOrBlank()) return false
            if (getQueryParameter("client_secret").isNullOrBlank()) return false
            if (getQueryParameter("redirect_uri").isNullOrBlank()) return false
            if (getQueryParameter("timestamp").isNullOrBlank()) return false
            if (getQueryParameter("scope").isNullOrBlank()) return false
            if (getQueryParameter("state").isNullOrBlank()) return false
        }
        val redirectUri = Uri.parse(receiver.getQueryParameter("redirect_uri"))
        !redirectUri.host.isNullOrBlank()
    } catch (e: Exception) {
        false
    }
}

/** Проверка на невалидность URI от ЕСИА.
 *
 * @param receiver - адрес ЕСИА для проверки.
 * @return true - если в адресе не найден хотя бы один ключевой параметр для успешной авторизации по URI.
 */
fun isInvalidEsiaUri(receiver: Uri?)
        = !isValidEsiaUri(receiver)

/** Преобразование строки в Uri. */
fun String.toUri(): Uri = Uri.parse(this)
