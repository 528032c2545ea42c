package app.model.info

/**
 * Состояние сессии приложения.
 */
enum class SessionState {

    /**
     * Сессия не создана.
     */
    NONE,

    /**
     * Сессия настроена.
     */
    CONFIGURED,

    /**
     * Сессия разлогинена.
     */
    LOGOUT,

    /**
     * Сессия заблокирована.
     */
    BLOCKED,

    /**
     * Сессия не настроена (RNG_BIO).
     */
    UNCONFIGURED_RNGBIO
}
