package ru.obretec.ebs.core.api.app.exception

/**
 * Регистрация невозможна: приложение уже настроено.
 */
class ConfiguredRegistrationIllegalStateException : AppException()
