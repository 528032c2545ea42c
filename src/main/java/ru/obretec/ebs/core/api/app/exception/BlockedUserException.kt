package ru.obretec.ebs.core.api.app.exception

/**
 * Учетная запись пользователя заблокирована.
 */
class BlockedUserException : AppException()
