package verification.model

/**
 * Токен результата биометрической верификации в ЕБС: verify_token и срок его действия (expired),
 * as read from the upload response's Location.
 */
data class EbsToken(
    val verifyToken: String?,
    val expiredToken: String?
)
