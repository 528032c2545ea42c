package ru.obretec.ebs.security.skzi.api

/**
 * register passes a set of these to its changeCheckSum callback.
 */
enum class CheckScope {
    /**
     * Без проверки.
     */
    NONE,
    /**
     * Проверка приложения.
     */
    APP,
    /**
     * Проверка окружения.
     */
    ENV
}
