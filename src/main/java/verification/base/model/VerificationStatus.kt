package verification.base.model

/**
 * Статус результата верификации
 */
enum class VerificationStatus {
    SUCCESS
}
