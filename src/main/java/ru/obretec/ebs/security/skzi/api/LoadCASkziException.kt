/*
 * Extends SkziException directly, not NotVerifySkziException, and offers only no-arg and
 * message-with-cause constructors.
 */
package ru.obretec.ebs.security.skzi.api

/**
 * Ошибка загрузки корневого сертификата.
 */
class LoadCASkziException : SkziException {

    constructor() : super()

    constructor(message: String, cause: Throwable) : super(message, cause)
}
