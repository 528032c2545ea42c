package verification.token

import android.net.Uri
import app.codec.StringDefaults

fun Uri.getExpiredTokenParameter(): String {
    val token = getQueryParameter("expired")
    // expired wins even when present with an empty value, because only null falls through to
    // expired_at.
    return StringDefaults.nullToEmpty(token ?: getQueryParameter("expired_at"))
}

fun Uri.getVerifyTokenParameter(): String =
    StringDefaults.nullToEmpty(getQueryParameter("verify_token"))

/** `verify_token` адреса, которым сервер биометрии отвечает на загрузку. */
fun getVerifyToken(uri: Uri): String = uri.getVerifyTokenParameter()

/** Срок действия токена (`expired`, иначе `expired_at`) из того же адреса. */
fun getExpiredToken(uri: Uri): String = uri.getExpiredTokenParameter()
