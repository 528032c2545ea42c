package verification.base.model

/**
 * Подоперации верификации через адаптер банка
 */
enum class VerificationAction {
    SUB_VER_ADAPTER_VERIFY_V1,
    SUB_VER_ADAPTER_RESULT_V1
}
