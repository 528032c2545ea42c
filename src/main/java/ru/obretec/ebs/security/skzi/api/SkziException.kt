/*
 * Open unchecked base for NotVerifySkziException and LoadCASkziException; its constructors pass
 * message and cause straight to RuntimeException.
 */
package ru.obretec.ebs.security.skzi.api

/**
 * Базовая ошибка СКЗИ.
 */
open class SkziException : RuntimeException {

    constructor() : super()

    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super(cause)

    constructor(message: String, cause: Throwable) : super(message, cause)
}
