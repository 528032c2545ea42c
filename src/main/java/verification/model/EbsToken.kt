package verification.model

/**
 * Токен результата биометрической верификации в ЕБС: verify_token и срок его действия (expired),
 * as read from the upload response's Location.
 */
data class EbsToken(
    val verifyToken: String?,
    val expiredToken: String?
) {
    /** Токен проверки (`verify_token`), пустая строка, если его нет. */
    val token: String
        get() = verifyToken.orEmpty()
}
