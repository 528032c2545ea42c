package ru.obretec.ebs.core.api.app.exception

/**
 * Регистрация невозможна: приложение заблокировано.
 */
class BlockedRegistrationIllegalStateException : AppException()
