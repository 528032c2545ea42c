package verification.ebs.mapper

import verification.model.EbsToken

object EbsTokenUtils {

    /** Токена нет: пустой verify_token. */
    @JvmStatic
    fun isEmptyToken(token: EbsToken?): Boolean = token?.verifyToken.isNullOrBlank()

    /**
     * Токен непригоден: пустой или истёкший. `expired` — момент истечения в миллисекундах эпохи;
     * нечисловое значение не проверяется.
     */
    @JvmStatic
    fun isInvalid(token: EbsToken?): Boolean {
        if (isEmptyToken(token)) return true
        val expiresAt = token?.expiredToken?.toLongOrNull() ?: return false
        return expiresAt <= System.currentTimeMillis()
    }
}
