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
