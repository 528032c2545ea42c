/*
 * Builds EbsException instances with fixed codes for app, system and verification errors, and
 * turns failed OkHttp or Retrofit responses into exceptions. The response paths read the body into
 * a string, parseErrorBody pulls a code and message pair out of JSON, and fromResponse wraps that
 * pair. When parsing yields nothing, the caller gets a fallback code with the raw body or an
 * HttpException. Reading a body consumes it, so each response can go through only one of these
 * readers.
 */
package ru.obretec.ebs.core.exception

import app.codec.StringDefaults
import okhttp3.Response
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber
import verification.base.model.VerificationInput

object EbsExceptionFactory {
    /** The factory itself, for callers that reach it as `EbsExceptionFactory.instance`. */
    @JvmStatic
    val instance: EbsExceptionFactory get() = this

    fun permissionError(permissions: String): EbsException = EbsException("APP-0101", permissions)

    fun esiaRedirectEmpty(): EbsException = systemError("Esia redirect_url is empty")

    fun locationNotFound(): EbsException = systemError("Location not found")

    fun verifyTokenEmpty(): EbsException = systemError("verify_token is empty")

    /**
     * The appError functions join their arguments with "; " inside braces: appError0107("a", null)
     * gives the message "{a; null}", and no arguments give an empty message.
     */
    fun appError0107(vararg msgs: Any?): EbsException = EbsException("APP-0107", joinMessages(msgs))

    fun appError0105(vararg msgs: Any?): EbsException = EbsException("APP-0105", joinMessages(msgs))

    fun appError0106(vararg msgs: Any?): EbsException = EbsException("APP-0106", joinMessages(msgs))

    fun appError0103(vararg msgs: Any?): EbsException = EbsException("APP-0103", joinMessages(msgs))

    fun appError0104(vararg msgs: Any?): EbsException = EbsException("APP-0104", joinMessages(msgs))

    fun appError0012(vararg msgs: Any?): EbsException = EbsException("APP-0012", joinMessages(msgs))

    fun appError0108(vararg msgs: Any?): EbsException = EbsException("APP-0108", joinMessages(msgs))

    fun skziSetupError(): EbsException = EbsException("APP-0102", "setup skzi")

    fun sendFailed(): EbsException = EbsException("SYS-MOB-001", "Возникла ошибка при отправке сообщения")

    /**
     * The number is inserted as is, so 12 gives "EBS-MOB-12" and -1 gives "EBS-MOB--1".
     */
    fun formatMobileCode(code: Int): String = "EBS-MOB-$code"

    fun systemError(message: String): EbsException = EbsException("EBS-SYS-001", message)

    /**
     * The error of a verification no service is configured for: names the input's verification
     * base and request, and the URI when one is given.
     */
    fun createException(verificationInput: VerificationInput, vararg uris: String?): EbsException =
        systemError(
            "Verification is not configured: ${verificationInput.verificationBase} " +
                verificationInput.requestId + joinMessages(uris).let { if (it.isEmpty()) "" else " $it" }
        )

    fun fromResponse(response: EbsErrorResponse): EbsException {
        return EbsException(response.errorCode, response.errorMessage)
    }

    /**
     * A null response gives a plain Exception and an unreadable body gives APP-0014. A body with a
     * code and a message becomes that EbsException, and any other body, even an empty one, is
     * returned raw under APP-0013.
     */
    fun fromRawResponse(response: Response?): Exception {
        if (response == null) {
            return Exception("Response is null")
        }
        val body = try {
            // An OkHttp body can be read only once, so this call consumes it.
            response.body?.string()?.let { StringDefaults.nullToEmpty(it) }.orEmpty()
        } catch (ex: Exception) {
            Timber.e(ex)
            return EbsException("APP-0014", "Error response")
        }
        val error = parseErrorBody(body)
        if (error != null) {
            return fromResponse(error)
        }
        return EbsException("APP-0013", body)
    }

    /**
     * Without a parsable error body, the result is Retrofit's HttpException, which carries the
     * status.
     */
    fun <T> fromRetrofitResponse(response: retrofit2.Response<T>?): Exception {
        if (response == null) {
            return Exception("Response is null")
        }
        val error = extractRetrofitErrorResponse(response)
        if (error != null) {
            return fromResponse(error)
        }
        return HttpException(response)
    }

    /**
     * Returns null for blank text, invalid JSON, or a missing code or message, because any
     * exception raised inside is swallowed.
     */
    fun parseErrorBody(errorBody: String): EbsErrorResponse? {
        return try {
            if (errorBody.isBlank()) {
                return null
            }
            val json = JSONObject(errorBody)
            // The first key wins: "code" before "error_code" and "message" before "error_message".
            // The two styles may mix, so {"code":"X","error_message":"m"} gives ("X","m").
            val errorCode = when {
                json.has("code") -> json.getString("code")
                json.has("error_code") -> json.getString("error_code")
                else -> null
            }
            val errorMessage = when {
                json.has("message") -> json.getString("message")
                json.has("error_message") -> json.getString("error_message")
                else -> null
            }
            if (errorCode != null && errorMessage != null) {
                EbsErrorResponse(errorCode = errorCode, errorMessage = errorMessage)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Read failures are logged and treated as an empty body, so they end as null.
     */
    fun extractErrorResponse(response: Response?): EbsErrorResponse? {
        if (response == null) {
            return null
        }
        val errorBody = try {
            response.body?.string()?.let { StringDefaults.nullToEmpty(it) }.orEmpty()
        } catch (ex: Exception) {
            Timber.e(ex)
            ""
        }
        return parseErrorBody(errorBody)
    }

    fun <T> extractRetrofitErrorResponse(response: retrofit2.Response<T>?): EbsErrorResponse? {
        if (response == null) {
            return null
        }
        // Retrofit keeps a non-2xx body in errorBody(), and that is what is read here.
        val errorBody = try {
            StringDefaults.nullToEmpty(response.errorBody()?.string())
        } catch (ex: Exception) {
            Timber.e(ex)
            ""
        }
        return parseErrorBody(errorBody)
    }

    private fun joinMessages(messages: Array<out Any?>): String {
        return if (messages.isNotEmpty()) {
            messages.joinToString("; ", "{", "}")
        } else {
            ""
        }
    }
}
