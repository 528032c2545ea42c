package verification.base.model

/**
 * Статус результата верификации
 */
enum class VerificationStatus {
    SUCCESS,
    /** The user stopped the verification. */
    CANCELLED,
    /** The verification failed; the output's errors say why. */
    FAILURE
}
