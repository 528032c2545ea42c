package app.registration.model

/**
 * Статусы регистрации
 */
enum class RegistrationResult {

    /**
     * Пользователь прошел регистрацию
     */
    COMPLETE,

    COMPLETE_UNCONFIGURED_RNG_BIO,

    /**
     * Пользователь не прошел полную регистрацию
     */
    NOT_HAS_COMPLETE,

    /**
     * Пользователь не зарегистрирован в ЕСИА
     */
    NOT_HAS_ESIA,

    /**
     * Пользователь не зарегистрирован в ЕБС
     */
    NOT_HAS_EBS,

    /**
     * Пользователь не зарегистрирован в ЕСИА и ЕБС
     */
    NOT_HAS_ESIA_AND_EBS
}
