package ru.obretec.ebs.core.api.app.exception

/**
 * Повторная регистрация другой учетной записи.
 */
class DoubleRegistrationAppException : AppException()
