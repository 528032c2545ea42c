package ru.obretec.ebs.core.api.app.exception

/**
 * Приложение не настроено.
 */
class NotConfiguredAppException : AppException()
