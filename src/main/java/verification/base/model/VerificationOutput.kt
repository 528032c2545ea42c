package verification.base.model

/**
 * Результат верификации, возвращаемый вызывающему приложению. ESIA results carry [code] and
 * [state], EBS results [accessToken] (verify_token) and [refreshToken] (expired); [path] names the
 * app section a demo run ends in.
 */
data class VerificationOutput(
    val verificationBase: VerificationBase = VerificationBase.VER_NONE,
    val verificationStatus: VerificationStatus? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val code: String? = null,
    val state: String? = null,
    var path: String? = null,
    /** Подшаг, которым закончился шаг адаптера (см. [VerificationAction]). */
    val action: VerificationAction? = null,
    /** Коды ошибок, с которыми закончилась проверка (`EBS-MOB-…`). */
    var errors: String? = null
)
